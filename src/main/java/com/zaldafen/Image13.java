/*
 * Builds a dated picture and lets the user save or share it. When the screen opens it shows a
 * loading layout for two seconds. After that it reveals the content, attaches the click listeners
 * and draws several resource bitmaps plus year, month and day text into one 500x380 bitmap, which
 * it shows in an ImageView. Clicks either open other activities, save that bitmap as a JPEG
 * through MediaStore, or write it to app-private storage and share it through a FileProvider URI.
 * The save and share paths read the outputBitmap and timestamp fields. Listeners are only attached
 * once the bitmap exists, so those paths never run before drawing is done.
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

public final class Image13 extends Activity implements View.OnClickListener {

    /**
     * Hidden until the timer fires; loadingLayout is shown during that time and then removed with
     * GONE.
     */
    public LinearLayout contentLayout;
    public RelativeLayout loadingLayout;

    /**
     * Holds Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday); it picks the weekday
     * image and the day-text colour.
     */
    public int weekday;
    public Calendar calendar;
    public Paint paint;
    public Canvas canvas;
    public File imageFile, imageDir;
    /**
     * outputBitmap is the 500x380 composite that save and share write out; the other bitmaps are
     * layers decoded from resources when the timer finishes.
     */
    public Bitmap dayBitmap, outputBitmap, textBitmap, bottomBitmap, calendarBackBitmap, backgroundBitmap;
    public String dayText, monthText, yearText;
    public ImageView dayImage;
    /**
     * month is zero-based as Calendar returns it, so 0 is January and 11 is December.
     */
    public int month, year;
    public String fileName;
    /**
     * Set once per activity instance, so every save and share from this screen reuses the same
     * name.
     */
    public String timestamp;
    public Uri imageUri;
    public int dayOfMonth;

    /**
     * The date is read once here, so the drawn date is the one from when the activity was created,
     * even if it stays open past midnight.
     */
    public Image13() {
        super();
        this.calendar = Calendar.getInstance();
        this.weekday = this.calendar.get(Calendar.DAY_OF_WEEK);
        this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.month = this.calendar.get(Calendar.MONTH);
        this.year = this.calendar.get(Calendar.YEAR);
        this.timestamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
        // fileName is the timestamp plus ".jpg" and becomes part of the MediaStore display name
        // when saving.
        this.fileName = this.timestamp.toString() + ".jpg";
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image13);

        LinearLayout linearLayout = findViewById(R.id.linearLayout);

        loadingLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE rather than GONE keeps the content's space in the layout while the loading
        // view is shown.
        contentLayout.setVisibility(View.INVISIBLE);

        // With a duration and interval both of 2000 ms, the timer fires onFinish once after about
        // two seconds; all view wiring and drawing happen there, so the buttons do nothing before
        // then.
        new CountDownTimer(2000, 2000){ // timer
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish(){
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                dayImage             =          findViewById(R.id.getDay);

                ImageButton iconEdit        =          findViewById(R.id.icEdit);
                iconEdit.setOnClickListener(Image13.this);

                ImageButton iconCam         =          findViewById(R.id.getCam);
                iconCam.setOnClickListener(Image13.this);

                ImageButton iconMenu        =          findViewById(R.id.icMenu);
                iconMenu.setOnClickListener(Image13.this);

                ImageButton iconApps          =          findViewById(R.id.icApps);
                iconApps.setOnClickListener(Image13.this);

                ImageButton saveImage         =          findViewById(R.id.saveImage);
                saveImage.setOnClickListener(Image13.this);

                ImageButton sendImage         =          findViewById(R.id.sendImage);
                sendImage.setOnClickListener(Image13.this);

                // The background, text strip and bottom strip layers are decoded before the
                // weekday image that goes on top of them.
                backgroundBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.img13);
                textBitmap = BitmapFactory.decodeResource(getResources(),  R.drawable.imgtext01);
                bottomBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);
                // DAY_OF_WEEK is always 1 to 7, so one of these cases always sets dayBitmap before
                // it is drawn.
                switch (weekday) {
                    case 1:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom01);
                        break;
                    case 2:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg01);
                        break;
                    case 3:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter01);
                        break;
                    case 4:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua01);
                        break;
                    case 5:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui01);
                        break;
                    case 6:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex01);
                        break;
                    case 7:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab01);
                        break;
                }
                calendarBackBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);

                // Pads single digits to two characters. For day 7, '0' + "7" joins as strings and
                // gives "07"; day 15 stays "15".
                if(dayOfMonth < 10)
                    dayText = '0' + String.valueOf(dayOfMonth);
                else
                    dayText = String.valueOf(dayOfMonth) + "";

                yearText = String.valueOf(year) +  "";

                // The canvas size is fixed, and every layer below is placed at hard-coded
                // coordinates inside this 500x380 area.
                outputBitmap = Bitmap.createBitmap(500,380, Bitmap.Config.ARGB_8888);

                // Cases 0 to 10 match January to November; default catches 11, so monthText is
                // always set.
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

                // One Paint is reused for every layer and text run. Each setTextSize/setColor call
                // only affects the drawText calls that follow it, so their order matters.
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // Layers are drawn in order, and later ones cover earlier ones. The background
                // goes first, the bottom strip at y=320, the weekday image at x=160, and the text
                // strip at y=323 over the bottom strip.
                canvas = new Canvas(outputBitmap);
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

                if(canvas != null) canvas.drawBitmap(calendarBackBitmap, 0, 0, paint);
                if(canvas != null) canvas.drawBitmap(bottomBitmap,  0.0f, 320.0f, paint);
                if(canvas != null) canvas.drawBitmap(dayBitmap, 160.0f, 0, paint);
                if(canvas != null) canvas.drawBitmap(textBitmap, 0.0f, 323.0f, paint);
                if(paint != null) paint.setTextSize(20);
                if(paint != null) paint.setColor(Color.YELLOW);
                // The y value of drawText is the text baseline. The year is drawn in 20px yellow
                // at (40,16), the month in 40px grey at (28,55), and the day in 50px at (36,100).
                if(canvas != null) canvas.drawText(yearText, 40.0f, 16.0f, paint);
                if(paint != null) paint.setColor(Color.rgb(120,130,120));
                if(paint != null) paint.setTextSize(40);
                if(canvas != null) canvas.drawText(monthText, 28.0f, 55.0f, paint);
                // Sunday gets its own day colour
                if(weekday == 1) {
                    if(paint != null) paint.setColor(Color.rgb(200,200,0));
                } else {
                    if(paint != null) paint.setColor(Color.rgb(120,120,200));
                }
                if(paint != null) paint.setTextSize(50);
                if(canvas != null) canvas.drawText(dayText, 36.0f, 100.0f, paint);

                // The same outputBitmap shown here is the one later compressed by the save and
                // share branches.
                if(dayImage != null) dayImage.setImageBitmap(outputBitmap);

            }

        }.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case compares against a view id. The four navigation cases only start another
        // activity without passing any extras.
        switch (v.getId()) {
            case R.id.icEdit:
                intent = new Intent(this, EditImage.class);
                startActivity(intent);
                break;
            case R.id.icMenu:
                intent = new Intent(this, MenuImages.class);
                startActivity(intent);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainApps.class);
                startActivity(intent);
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCapture.class);
                startActivity(intent);
                break;
            /**  S A V E    P H O T O */
            case R.id.saveImage: {
                final ContentValues values = new ContentValues();
                final ContentResolver resolver = getContentResolver();
                // The success toast is built first but only shown after the stream has been
                // written and closed; any exception shows the failure toast instead.
                Toast toast  = Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    final OutputStream stream;
                    Uri uris;
                    // On Android 10 and later, RELATIVE_PATH puts the file under Pictures. The
                    // older branch does not set it and leaves placement to MediaStore's default
                    // for external images.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The display name is the savedImage string, an underscore, then the
                        // timestamp file name.
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImage)+"_"+fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // If insert returns no row, the openOutputStream call that follows fails
                        // and the catch below shows the nosaveImage toast.
                        uris = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        stream = resolver.openOutputStream(uris);
                        if (outputBitmap != null) {
                            // JPEG at quality 90; the bitmap is drawn when the timer finishes,
                            // before the listeners are attached.
                            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                    }else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImage)+"_"+fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        uris = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        stream = resolver.openOutputStream(uris);
                        if (outputBitmap != null) {
                            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                    }
                    stream.close();
                    toast.show();
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            /**  S H A R E    I M A G E   */
            case R.id.sendImage: {
                // Cleared first so a URI from an earlier share is never reused when this attempt
                // fails.
                imageUri = null;
                try {
                    // The images folder sits in app-private internal storage; the share goes
                    // through a FileProvider URI built from it.
                    imageDir = new File(getFilesDir(), "images");
                    FileOutputStream stream;
                    // The folder is created on first use. If it neither exists nor can be made,
                    // imageUri stays null and the share is skipped below.
                    if (imageDir.exists() || imageDir.mkdirs()) {
                        // yyyyMMdd_HHmmss.jpg - FILENAME FOR SAVE FILE
                        String imgname = "/" + "" + timestamp + ".jpg";
                        // Because timestamp is fixed, repeated shares from one activity instance
                        // overwrite the same file.
                        stream = new FileOutputStream(imageDir + imgname);
                        if (outputBitmap != null) {
                            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                        stream.close();
                        // we create a file, we give the directory and filename
                        imageFile = new File(imageDir, imgname);
                        // we get the authority of the application
                        String authority = getPackageName() + ".fileprovider";
                        // we generate a URI that points to the image in the FileProvider
                        imageUri = FileProvider.getUriForFile(this, authority, imageFile);;

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stays null when the directory cannot be created or an IOException occurs.
                // Sharing is then skipped.
                if (imageUri == null) {
                    return;
                }
                // Sharing the photo with external applications;
                Intent iShare = IntentFactory.create(Intent.ACTION_SEND);
                iShare.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                UriGrantHelper.grant(imageUri, getContentResolver(), imageUri, iShare, imageUri);
                iShare.putExtra(Intent.EXTRA_STREAM, imageUri);
                iShare.setType("image/*");
                iShare.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                // Putting the URI in ClipData lets the read/write grant flags below apply to it
                // for whichever app is picked, including through the chooser.
                iShare.setClipData(ClipData.newRawUri("", imageUri));
                iShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The chooser wraps iShare, so the user picks the target app each time, and the
                // chooser title comes from the app_title string.
                intent = Intent.createChooser(iShare, getResources().getString(R.string.app_title));
                startActivity(intent);
                break;
            }
        }

    }

}
