/*
 * Builds a 500 by 380 calendar card for the current date by layering bundled drawables and drawn
 * text onto one bitmap after a two second splash, then lets the user save it, share it or open
 * other screens. onCreate starts a timer. The timer's onFinish swaps the splash for the content,
 * makes this activity the click listener of six buttons, composes the card into canvasBitmap and
 * shows it in dayImage. onClick reads the shared canvasBitmap, timeStamp and filename fields. The
 * save button writes a JPEG through MediaStore, the send button writes one to app-private storage
 * and offers it through a chooser, and the other four buttons start activities.
 */
package com.zaldafen;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import sharing.UriGrantHelper;

import intents.IntentFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * The activity is its own click listener. Listeners are registered only inside the timer's
 * onFinish, in the same UI-thread callback that then draws the card, so onClick never runs before
 * canvasBitmap is set.
 */
public final class Image20 extends Activity implements android.view.View.OnClickListener {
    public LinearLayout contentLayout;

    public RelativeLayout splashLayout;

    public ImageView dayImage;

    public Bitmap canvasBitmap, backgroundBitmap, dayBitmap, textBitmap,
            calendarBackBitmap, bottomBitmap;

    public Paint paint;
    public Canvas canvas;


    public String dayText;
    public String yearText;
    public String monthText;
    /**
     * The date fields are read once, when the activity object is constructed, so the card shows
     * that day even if the activity stays open past midnight. DAY_OF_WEEK runs from 1 (Sunday) to
     * 7 and MONTH from 0 (January) to 11, which the two switches below rely on.
     */
    public Calendar c = Calendar.getInstance();
    public int dayWeek = c.get(Calendar.DAY_OF_WEEK);
    public int day = c.get(Calendar.DAY_OF_MONTH);
    public int month = c.get(Calendar.MONTH);
    public int year = c.get(Calendar.YEAR);

    public Uri photoUri;
    /**
     * The timestamp is fixed at construction in year-month-day_hour-minute-second form. Both the
     * saved display name and the shared file name reuse it, so repeated saves or shares in one
     * instance use the same name.
     */
    public String timeStamp =
            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public File file, photoFile;

    public String filename = timeStamp + ".jpg";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image20);

        LinearLayout linearLayout =
                findViewById(R.id.linearLayout);

        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout =  findViewById(R.id.layoutContent);
        // INVISIBLE rather than GONE keeps the content's layout space reserved while the splash is
        // shown.
        contentLayout.setVisibility(View.INVISIBLE);
        // show the splash for two seconds, then draw the calendar image
        new CountDownTimer(2000, 2000) {
            // The tick interval equals the total time, so ticks carry no work and only onFinish
            // matters.
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            @Override
            public final void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // find views and attach click listeners
                dayImage = findViewById(R.id.getDay);
                ImageButton edit = findViewById(R.id.icEdit);

                edit.setOnClickListener(Image20.this);
                ImageButton capture = findViewById(R.id.getCam);

                capture.setOnClickListener(Image20.this);
                ImageButton menu = findViewById(R.id.icMenu);

                menu.setOnClickListener(Image20.this);
                ImageButton apps = findViewById(R.id.icApps);

                apps.setOnClickListener(Image20.this);
                ImageButton save = findViewById(R.id.saveImage);

                save.setOnClickListener(Image20.this);

                ImageButton shareImage = findViewById(R.id.sendImage);

                shareImage.setOnClickListener(Image20.this);

                backgroundBitmap =
                        BitmapFactory.decodeResource(getResources(),R.drawable.img20);
        textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext08);
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

                // Calendar numbers Sunday as 1, so case 1 picks the Sunday artwork. DAY_OF_WEEK
                // never leaves 1..7, so dayBitmap is always set before it is drawn.
                switch (dayWeek) {
                    case 1: 
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom02);
                        break;
                    case 2:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg02);
                        break;
                    case 3:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter02);
                        break;
                    case 4:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua02);
                        break;
                    case 5:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui02);
                        break;
                    case 6:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex02);
                        break;
                    case 7:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab02);
                        break;
                }

        calendarBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);

                // Pads the day to two digits, so day 7 becomes "07" and day 15 stays "15".
                if (day < 10)
                    dayText = "0" + day + "";
                else
                    dayText = day + "";
                
                yearText = new StringBuilder().append(year).append("").toString();
                // The target bitmap fixes the card at 500 by 380 pixels, and every draw offset
                // below is in this space.
                canvasBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                
                // MONTH is zero-based, so 0 is January and the default branch covers 11, December.
                switch (month) {
                    case 0:
                        monthText = getResources().getString(R.string.jan_month);
                        break;
                    case 1:
                        monthText = getResources().getString(R.string.feb_month);
                        break;
                    case 2:
                        monthText = getResources().getString(R.string.mar_month);
                        break;
                    case 3:
                        monthText = getResources().getString(R.string.apr_month);
                        break;
                    case 4:
                        monthText = getResources().getString(R.string.may_month);
                        break;
                    case 5:
                        monthText = getResources().getString(R.string.jun_month);
                        break;
                    case 6:
                        monthText = getResources().getString(R.string.jul_month);
                        break;
                    case 7:
                        monthText = getResources().getString(R.string.aug_month);
                        break;
                    case 8:
                        monthText = getResources().getString(R.string.sep_month);
                        break;
                    case 9:
                        monthText = getResources().getString(R.string.oct_month);
                        break;
                    case 10:
                        monthText = getResources().getString(R.string.nov_month);
                        break;
                    default:
                        monthText = getResources().getString(R.string.dec_month);
                }

                // Layers are painted in order, and each later one covers the earlier ones:
                // background and calendar back at the origin, the bottom strip at y 320, the
                // weekday artwork at x 160, then the text strip at y 323.
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas = new Canvas(canvasBitmap);
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                if (canvas != null){
                    canvas.drawBitmap(calendarBackBitmap, 0, 0, paint);
}
            if (canvas != null) {
                     canvas.drawBitmap(bottomBitmap, 0, 320, paint);
}
            if (canvas != null) {
                     canvas.drawBitmap(dayBitmap, 160, 0, paint);
}
            if (canvas != null) {
                    canvas.drawBitmap(textBitmap, 0, 323, paint);
}

                    // The one Paint is reused, so each size and color change applies to every
                    // later drawText until it is changed again. The y values passed to drawText
                    // are text baselines.
                    if (paint != null) {
                    paint.setTextSize(20);
}
                    if (paint != null) {
                    paint.setColor(Color.YELLOW);
}
            if (canvas != null) {
                     canvas.drawText(yearText, 40, 16, paint);
 }
                     if (paint != null) {
paint.setColor(Color.rgb(120, 130, 120));
}
                if (paint != null) {
                    paint.setTextSize(40);
}

            if (canvas != null) {
                canvas.drawText(monthText, 28, 55, paint);
 }
 // The day number is drawn in (200,200,0) on Sundays and in (120,120,200) on other days.
 if (dayWeek == 1) {
if (paint != null) {paint.setColor(Color.rgb(200, 200, 00));}
        } else {
            if (paint != null) {paint.setColor(Color.rgb(120, 120, 200));
        }
}
if (paint != null) {paint.setTextSize(50);}
        if (canvas != null) {
            canvas.drawText(dayText, 36, 100, paint);
        }
        // The composed card appears on screen only after this call.
        if (dayImage != null) {
            dayImage.setImageBitmap(canvasBitmap);
        }
            }
        }.start();
    }

    @Override
    public final void onClick(View v) {
        Intent intent;

        // Navigation cases break to the shared startActivity at the end. Save and any unknown view
        // return early. Share either breaks with a chooser or returns when no file URI was made.
        int id = v.getId();

        switch (id) {
            case R.id.getCam:
                intent = new Intent(this, CamCapture.class);
                break;

            case R.id.icApps:
                intent = new Intent(this, MainApps.class);
                break;

            case R.id.icEdit:
                intent = new Intent(this, EditImage.class);
                break;

            case R.id.icMenu:
                intent = new Intent(this, MenuImages.class);
                break;

            case R.id.saveImage:
                // Both branches insert a JPEG entry and compress the card into it at quality 90.
                // On Android 10 (Q) and later, the entry is also placed under Pictures through
                // RELATIVE_PATH, a column those versions support.
                ContentValues values = new ContentValues();
                ContentResolver resolver = this.getContentResolver();

                Toast savedToast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);


                try {
                    OutputStream stream;
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                                getResources().getString(R.string.savedImage)+"_" + filename);

                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        imageUri = resolver.
                                insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        //noinspection ConstantConditions
                    stream = resolver.openOutputStream(imageUri);
                        // A null stream becomes an exception here, so the catch below shows the
                        // failure toast instead of the success one.
                        Objects.requireNonNull(stream);
                        if (canvasBitmap != null) {
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
}
                    }

                     else {
                                    values.put(MediaStore.Images.Media.DISPLAY_NAME,
                                            getResources().getString(R.string.savedImage)+"_" + filename);

                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                                    imageUri = resolver.
                                            insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    //noinspection ConstantConditions
                                    stream = resolver.openOutputStream(imageUri);
                                    Objects.requireNonNull(stream);
                                    if (canvasBitmap != null) {
                                        canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                    }

                    }
                    // The success toast is reached only when no step above threw.
                    stream.close();
                savedToast.show();
                } catch (Exception err) {
                    // Any exception, including a failed insert or write, ends in this failure
                    // message, and no activity is started.
                    Toast nosave = Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT);
                    nosave.show();
                }

                return;

            case R.id.sendImage:
                photoUri = null;
                // An IOException while writing leaves photoUri null, and the check below turns
                // that into an early return without a chooser.
                try {
                    // Files go in an images folder under the app-private files directory.
                    // FileProvider can hand out a URI only if that folder lies within the paths
                    // configured for the provider.
                    file = new File(getFilesDir(), "images");
                    // The file is written only if the "images" folder already exists or can be
                    // created. If it cannot, photoUri stays null.
                    if (file.exists() || file.mkdirs()) {

                    // FileOutputStream truncates an existing file, so a second share in the same
                    // instance overwrites the first image under the same timestamp name.
                    String imageName = "/" + timeStamp + ".jpg";
                        FileOutputStream fileOutputStream =
                                new FileOutputStream(file + imageName);

                                if (canvasBitmap != null) {
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90 , fileOutputStream);
                }
                fileOutputStream.close();

                photoFile = new File(file, imageName);
                // The authority, package name plus ".fileprovider", must equal the one declared
                // for the FileProvider in the manifest. Other apps receive the resulting content
                // URI instead of a file path.
                photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                    }
                } catch (IOException io)
                {io.printStackTrace();}

                             // photoUri is cleared above, so it is set only by this share.
                             if (photoUri != null) {
                                Intent shareIntent = IntentFactory.create(Intent.ACTION_SEND);
                                shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                UriGrantHelper.grant(photoUri,
                                        getContentResolver(), photoUri, shareIntent, photoUri);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                                shareIntent.setClipData(ClipData.newRawUri("",photoUri));
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The chooser wraps the share intent and is launched by the common startActivity
                // below.
                intent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                            } else {
                    return;
                }
                    break;

            default:
                return;
        }
        // Reached only by the four navigation cases and by a share that produced a URI.
        startActivity(intent);
    }
}
