/*
 * Builds a 500 by 380 calendar image for the current date and lets the user save it to the shared
 * image collection or share it through another app. The activity first shows a loading layout. A
 * two-second timer then reveals the content, wires every button to onClick, and draws the
 * background, weekday and caption bitmaps with the year, month name and padded day onto bitmap1.
 * onClick depends on that state: the save and send branches compress bitmap1 as JPEG and build
 * their file names from timeStamp, while the other buttons start other activities. The date fields
 * and timeStamp are read once, when the activity object is constructed.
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
 * Implements the click listener itself, so a single onClick serves all six buttons and tells them
 * apart by view id.
 */
public final class Image17 extends Activity implements View.OnClickListener {
    public LinearLayout layoutContent;
    public RelativeLayout relativeLayout;
    /**
     * Text forms of the date drawn on the image; dayS always has two digits and monthS comes from
     * string resources.
     */
    public String dayS,monthS,yearS;

    public ImageView getDay;
    /**
     * Source layers decoded from resources in onFinish; birth holds only the bitmap that matches
     * today's weekday.
     */
    public Bitmap backgnd, birth, ft, calz, bottomMsg;
    public Paint paint;
    public Canvas canvas;
    /**
     * Read at field initialisation, so the image shows the date on which this activity instance
     * was created, not the moment the timer fires.
     */
    public Calendar calendar = Calendar.getInstance();
    public int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    /**
     * Zero-based, so 0 is January and 11 is December; the month switch relies on this.
     */
    public int month = calendar.get(Calendar.MONTH);
    public int year = calendar.get(Calendar.YEAR);
    /**
     * Calendar numbering runs from 1 for Sunday to 7 for Saturday.
     */
    public int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    /**
     * Fixed for the life of the activity, so every save and send from one instance reuses this
     * same name.
     */
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public String imageFileName = timeStamp + ".jpg";
    public File imageFile, mediaStorage;
    public Bitmap bitmap1;
    /**
     * Content Uri of the file written for sharing; it is reset to null at the start of each send.
     */
    public Uri capturedImageURI;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image17);

        LinearLayout layoutLinear = findViewById(R.id.linearLayout);
        relativeLayout = findViewById(R.id.relativeLayout);
        layoutContent = findViewById(R.id.layoutContent);
        // An invisible view takes no clicks, so no button can be pressed before its listener is
        // set.
        layoutContent.setVisibility(View.INVISIBLE);

        // Shows the loading screen for two seconds, then builds the calendar image
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                relativeLayout.setVisibility(View.GONE);
                layoutContent.setVisibility(View.VISIBLE);

                // The buttons are bound on the main thread, and bitmap1 is drawn later in this
                // same call, so no click can run before the image exists.
                getDay = findViewById(R.id.getDay);
                ImageButton editImage = findViewById(R.id.icEdit);
                editImage.setOnClickListener(Image17.this);
                ImageButton camImage = findViewById(R.id.getCam);
                camImage.setOnClickListener(Image17.this);
                ImageButton icMenu = findViewById(R.id.icMenu);
                icMenu.setOnClickListener(Image17.this);
                ImageButton icApps = findViewById(R.id.icApps);
                icApps.setOnClickListener(Image17.this);
                ImageButton saveImage = findViewById(R.id.saveImage);
                saveImage.setOnClickListener(Image17.this);
                ImageButton sendImage = findViewById(R.id.sendImage);
                sendImage.setOnClickListener(Image17.this);

                backgnd = BitmapFactory.decodeResource(getResources(), R.drawable.img17);
                ft = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext05);
                bottomMsg = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

                // Chooses the weekday layer by Calendar day number, where 1 is Sunday; the chosen
                // bitmap is drawn at x 160.
                switch(dayOfWeek){
                    case 1:
                        birth = BitmapFactory.decodeResource(getResources(), R.drawable.dom05);
                        break;
                    case 2:
                        birth = BitmapFactory.decodeResource(getResources(), R.drawable.seg05);
                        break;
                    case 3:
                        birth = BitmapFactory.decodeResource(getResources(), R.drawable.ter05);
                        break;
                    case 4:
                        birth = BitmapFactory.decodeResource(getResources(), R.drawable.qua05);
                        break;
                    case 5:
                        birth = BitmapFactory.decodeResource(getResources(), R.drawable.qui05);
                        break;
                    case 6:
                        birth = BitmapFactory.decodeResource(getResources(), R.drawable.sex05);
                        break;
                    case 7:
                        birth = BitmapFactory.decodeResource(getResources(), R.drawable.sab05);
                }

                calz = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);

                // Pads single-digit days with a leading zero: day 7 gives "07", and day 15 gives
                // "15".
                if (dayOfMonth < 10){dayS = new StringBuilder().append('0').append(dayOfMonth).toString();} else{ dayS = new StringBuilder().append("").append(dayOfMonth).append("").toString();}
                yearS = new StringBuilder().append("").append(year).append("").toString();
                // Target of all drawing, and the image that save and send later compress;
                // ARGB_8888 stores four bytes per pixel.
                bitmap1 = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Because month is zero-based, the default branch covers 11, which is December.
                switch(month){
                    case 0:
                        monthS = getResources().getString(R.string.jan_month);
                        break;
                    case 1:
                        monthS = getResources().getString(R.string.feb_month);
                        break;
                    case 2:
                        monthS = getResources().getString(R.string.mar_month);
                        break;
                    case 3:
                        monthS = getResources().getString(R.string.apr_month);
                        break;
                    case 4:
                        monthS = getResources().getString(R.string.may_month);
                        break;
                    case 5:
                        monthS = getResources().getString(R.string.jun_month);
                        break;
                    case 6:
                        monthS = getResources().getString(R.string.jul_month);
                        break;
                    case 7:
                        monthS = getResources().getString(R.string.aug_month);
                        break;
                    case 8:
                        monthS = getResources().getString(R.string.sep_month);
                        break;
                    case 9:
                        monthS = getResources().getString(R.string.oct_month);
                        break;
                    case 10:
                        monthS = getResources().getString(R.string.nov_month);
                        break;
                    default:
                        monthS = getResources().getString(R.string.dec_month);
                }

                // One Paint is reused, so its size and colour are set again before each piece of
                // text.
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas = new Canvas(bitmap1);
                // Drawing order matters because each bitmap paints over the ones before it: the
                // background goes first, and the strips at y 320 and 323 go last among the images.
                canvas.drawBitmap(backgnd, 0, 0, paint);
                canvas.drawBitmap(calz, 0, 0, paint);
                canvas.drawBitmap(bottomMsg, 0, 320, paint);
                canvas.drawBitmap(birth, 160, 0, paint);
                canvas.drawBitmap(ft, 0, 323, paint);

                // The y values passed to drawText are baselines, so the 20px year drawn at y 16
                // sits near the top edge.
                paint.setTextSize(20);
                paint.setColor(Color.YELLOW);
                canvas.drawText(yearS, 40, 16, paint);
                paint.setColor(Color.rgb(120,130,120));
                paint.setTextSize(40);
                canvas.drawText(monthS, 28, 55, paint);
                // The day number gets a yellow tone on Sunday (dayOfWeek 1) and a blue-grey tone
                // on every other day.
                if(dayOfWeek == 1){paint.setColor(Color.rgb(200,200,0));} else{paint.setColor(Color.rgb(120,120,200));}
                paint.setTextSize(50);
                canvas.drawText(dayS, 36, 100, paint);

                // findViewById returns null when the layout has no such id; this guard only skips
                // the display, and bitmap1 is still kept for save and send.
                if (getDay != null) {
                    getDay.setImageBitmap(bitmap1);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        Intent myIntent;
        // Dispatches on the view id; the first four cases only start another activity.
        switch (v.getId()) {
            case R.id.icEdit:
                myIntent = new Intent(this, EditImage.class);
                startActivity(myIntent);
                break;
            case R.id.getCam:
                myIntent = new Intent(this, CamCapture.class);
                startActivity(myIntent);
                break;
            case R.id.icMenu:
                myIntent = new Intent(this, MenuImages.class);
                startActivity(myIntent);
                break;
            case R.id.icApps:
                myIntent = new Intent(this, MainApps.class);
                startActivity(myIntent);
                break;
            case R.id.saveImage:
                // Both branches insert a MediaStore row and stream the JPEG into it. They differ
                // only in RELATIVE_PATH, available from Android 10 (Q), which places the file
                // under Pictures.
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                OutputStream stream;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The display name is the localised prefix, an underscore and the name in
                        // the form yyyyMMdd_HHmmss.jpg.
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + imageFileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // A null insert result makes requireNonNull throw, and the catch turns
                        // that into the failure toast.
                        stream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                        if (bitmap1 != null) {
                            // JPEG at quality 90 on a scale of 0 to 100.
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                    } else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + imageFileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        stream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                        if (bitmap1 != null) {
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                    }
                    // Reached only when no earlier step threw, so the success toast appears only
                    // after the stream has closed.
                    stream.close();
                    toast.show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sendImage:
                capturedImageURI = null;
                // A failed mkdirs skips writing the file and shares nothing
                writeImageFile:
                {
                    try {
                        // App-private files directory. The FileProvider path configuration must
                        // cover this images folder, or getUriForFile throws
                        // IllegalArgumentException.
                        mediaStorage = new File(getFilesDir(), "images");
                        if (!mediaStorage.exists()) {
                            if (!mediaStorage.mkdirs()) {
                                break writeImageFile;
                            }
                        }
                        // The leading slash lets the string concatenation below form
                        // mediaStorage/timestamp.jpg. File(parent, child) resolves this same child
                        // to the same path. Because the name is fixed per instance, each send
                        // overwrites the previous file.
                        String imageName = '/' + timeStamp + ".jpg";
                        FileOutputStream sendOutputStream = new FileOutputStream(mediaStorage + imageName);

                        if (bitmap1 != null) {
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, sendOutputStream);
                        }
                        sendOutputStream.close();
                        imageFile = new File(mediaStorage, imageName);
                        // Must match the authority of the FileProvider declared for this app.
                        String authority = getPackageName() + ".fileprovider";
                        capturedImageURI = FileProvider.getUriForFile(this, authority, imageFile);
                    } catch (IOException e) {
                        // An IOException leaves capturedImageURI null, so a failed write shares
                        // nothing.
                        e.printStackTrace();
                    }
                }
                // Stays null when this send produced no Uri, and then no chooser opens.
                if (capturedImageURI != null) {
                    Intent intent = IntentFactory.create(Intent.ACTION_SEND);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);
                    UriGrantHelper.grant(capturedImageURI, this.getContentResolver(), capturedImageURI, intent, capturedImageURI);
                    intent.putExtra(Intent.EXTRA_STREAM, capturedImageURI);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Putting the Uri in ClipData lets the read and write grant flags below apply
                    // to it when the chooser starts the chosen app.
                    intent.setClipData(ClipData.newRawUri("", capturedImageURI));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Wrapping the intent in a chooser makes the system show the app list, with
                    // the app title, on every send.
                    Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.app_title));
                    startActivity(chooser);
                }
                break;
        }
    }
}
