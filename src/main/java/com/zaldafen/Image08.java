/*
 * Shows a two-second loading screen, then composes a 500 by 380 calendar card for the current date
 * and offers buttons to open other screens, save the card or share it. The constructor reads the
 * date and a timestamp once. onCreate starts a timer whose onFinish decodes the layer bitmaps,
 * picks the weekday overlay and month name, draws layers and text onto composedBitmap through one
 * shared Canvas and Paint, then wires the buttons. onClick reads composedBitmap and the timestamp:
 * saving writes a JPEG through MediaStore, and sharing writes it under the app's files directory
 * and hands a FileProvider URI to a chooser.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import checks.NullChecks;

import sharing.UriGrantHelper;

import intents.IntentFactory;

import formatting.TextFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import formatting.DateFormatHelper;
import formatting.StringBuilderFactory;

public final class Image08 extends Activity implements View.OnClickListener {
    /**
     * Source layers are decoded from drawables in onFinish. composedBitmap is the finished card
     * that is displayed, saved and shared, and it stays null until the timer fires.
     */
    public Bitmap backgroundBitmap;
    public Bitmap bottomBitmap;
    public Bitmap composedBitmap;
    public Bitmap calendarBackBitmap;
    public Bitmap dayBitmap;
    public Bitmap textBitmap;
    /**
     * Date fields are captured in the constructor and read by onFinish to choose the overlay, the
     * month name and the number texts.
     */
    public int year;
    public int month;
    public int weekDay;
    public int dayOfMonth;
    public String monthText;
    public String dayText;
    public String yearText;
    public Canvas canvas;
    public Paint paint;
    public RelativeLayout loadingLayout;
    public LinearLayout contentLayout;
    public ImageView dayImage;
    public Calendar calendar;
    /**
     * Both are fixed at construction, so every save and share from one instance reuses the same
     * name, and a second share overwrites the same file.
     */
    public String timeStamp, fileName;
    /**
     * Reset to null at the start of each share so that a failed write is caught by the null check
     * before the chooser is built.
     */
    public Uri shareUri;
    public File savedFile;
    public File imagesDir;

    /**
     * Builds the calendar and timestamp eagerly because onFinish and onClick read these fields
     * without recomputing them.
     */
    public Image08() {
        Calendar now = Calendar.getInstance();
        NullChecks.checkExpression(now, "getInstance()");
        this.calendar = now;
        // DAY_OF_WEEK runs from 1 = Sunday through 7 = Saturday and MONTH counts from 0 (January
        // = 0). The date is read once here, so an instance left open past midnight keeps showing
        // the day it was created.
        this.weekDay = this.calendar.get(Calendar.DAY_OF_WEEK);
        this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.month = this.calendar.get(Calendar.MONTH);
        this.year = this.calendar.get(Calendar.YEAR);
        // The pattern gives year, month and day digits, an underscore, then 24-hour hour, minute
        // and second digits, all fixed width, so names sort by creation time.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        this.timeStamp = DateFormatHelper.format(format, "SimpleDateFormat(\"yyyyMM…Default()).format(Date())");
        // fileName feeds the MediaStore display name, while the share path rebuilds the same name
        // from timeStamp with a leading slash.
        this.fileName = this.timeStamp + ".jpg";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image08);

        this.loadingLayout = this.findViewById(R.id.relativeLayout);
        this.contentLayout = this.findViewById(R.id.layoutContent);
        NullChecks.checkNotNull(this.contentLayout);
        this.contentLayout.setVisibility(View.INVISIBLE);
        // Show the loading screen for two seconds, then compose the calendar image.
        new CountDownTimer(2000L, 2000L){

            // Because the interval equals the total length there is no useful tick, so all work
            // waits for onFinish.
            @Override
            public final void onTick(long l) {
            }

            // Runs on the main thread after the delay. Buttons get their listeners before the card
            // is composed, but clicks are dispatched on this same thread, so none can be handled
            // until this method returns with composedBitmap set.
            @Override
            public final void onFinish() {
                NullChecks.checkNotNull(Image08.this.loadingLayout);
                // GONE also gives up the loading screen's layout space.
                Image08.this.loadingLayout.setVisibility(View.GONE);
                NullChecks.checkNotNull(Image08.this.contentLayout);
                Image08.this.contentLayout.setVisibility(View.VISIBLE);
                Image08.this.dayImage = Image08.this.findViewById(R.id.getDay);

                View editButton = Image08.this.findViewById(R.id.icEdit);
                NullChecks.checkNotNull(editButton);
                editButton.setOnClickListener(Image08.this);

                View cameraButton = Image08.this.findViewById(R.id.getCam);
                NullChecks.checkNotNull(cameraButton);
                cameraButton.setOnClickListener(Image08.this);

                View menuButton = Image08.this.findViewById(R.id.icMenu);
                NullChecks.checkNotNull(menuButton);
                menuButton.setOnClickListener(Image08.this);

                View appsButton = Image08.this.findViewById(R.id.icApps);
                NullChecks.checkNotNull(appsButton);
                appsButton.setOnClickListener(Image08.this);

                View saveButton = Image08.this.findViewById(R.id.saveImage);
                NullChecks.checkNotNull(saveButton);
                saveButton.setOnClickListener(Image08.this);

                View sendButton = Image08.this.findViewById(R.id.sendImage);
                NullChecks.checkNotNull(sendButton);
                sendButton.setOnClickListener(Image08.this);
                Image08.this.backgroundBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.img08);
                Image08.this.textBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.imgtext08);
                Image08.this.bottomBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.bottom_all);

                // Calendar.DAY_OF_WEEK only yields 1 to 7, so every value picks one overlay
                // drawable and dayBitmap is never left null. Case 7 needs no break because it is
                // the last case.
                switch(Image08.this.weekDay) {
                    case 1:{
                        Image08.this.dayBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.dom02);
                        break;
                    }

                    case 2:{
                        Image08.this.dayBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.seg02);
                        break;
                    }

                    case 3:{
                        Image08.this.dayBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.ter02);
                        break;
                    }

                    case 4:{
                        Image08.this.dayBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.qua02);
                        break;
                    }

                    case 5:{
                        Image08.this.dayBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.qui02);
                        break;
                    }

                    case 6:{
                        Image08.this.dayBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.sex02);
                        break;
                    }

                    case 7: {
                        Image08.this.dayBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.sab02);
                    }
                }
                Image08.this.calendarBackBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.back_cal);

                StringBuilder dayBuilder;
                // Days 1 to 9 take their builder from StringBuilderFactory.create('0') before the
                // number is appended. Days 10 to 31 use a plain builder, so for day 23 the text is
                // "23".
                if(Image08.this.dayOfMonth < 10) {
                    dayBuilder = StringBuilderFactory.create('0');
                    dayBuilder.append(Image08.this.dayOfMonth);
                }
                else {
                    dayBuilder = new StringBuilder("");
                    dayBuilder.append(Image08.this.dayOfMonth);
                    dayBuilder.append("");
                }
                Image08.this.dayText = dayBuilder.toString();
                Image08.this.yearText = TextFormatter.format(new StringBuilder(""), Image08.this.year, "");
                // ARGB_8888 uses four bytes per pixel, so this card takes 500 × 380 × 4 = 760,000
                // bytes. All draw offsets below assume this size.
                Image08.this.composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // MONTH is 0-based, so 0 is January and the default branch handles 11, December.
                switch(Image08.this.month) {
                    case 0:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.jan_month);
                        break;
                    }

                    case 1:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.feb_month);
                        break;
                    }

                    case 2:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.mar_month);
                        break;
                    }

                    case 3:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.apr_month);
                        break;
                    }

                    case 4:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.may_month);
                        break;
                    }

                    case 5:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.jun_month);
                        break;
                    }

                    case 6:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.jul_month);
                        break;
                    }

                    case 7:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.aug_month);
                        break;
                    }

                    case 8:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.sep_month);
                        break;
                    }

                    case 9:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.oct_month);
                        break;
                    }

                    case 10:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.nov_month);
                        break;
                    }

                    default:{
                        Image08.this.monthText = Image08.this.getResources().getString(R.string.dec_month);
                    }
                }

                // This one Paint is reused for every layer and every
                // text, so each size and colour change below must stay before the drawText it is
                // meant for.
                Image08.this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                NullChecks.checkNotNull(Image08.this.composedBitmap);
                // The Canvas draws straight into composedBitmap. Each drawBitmap paints over the
                // ones before it, so the call order below is the stacking order from back to
                // front.
                Image08.this.canvas = new Canvas(Image08.this.composedBitmap);
                Canvas c2 = Image08.this.canvas;
                if(c2 != null) {
                    NullChecks.checkNotNull(Image08.this.backgroundBitmap);
                    c2.drawBitmap(Image08.this.backgroundBitmap, 0.0f, 0.0f, Image08.this.paint);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    NullChecks.checkNotNull(Image08.this.calendarBackBitmap);
                    // Drawn at the same origin as the background, so it covers the background
                    // wherever it has opaque pixels.
                    c2.drawBitmap(Image08.this.calendarBackBitmap, 0.0f, 0.0f, Image08.this.paint);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    NullChecks.checkNotNull(Image08.this.bottomBitmap);
                    // The canvas is 380 pixels tall, so a strip starting at y 320 has 60 rows
                    // before the bottom edge, and anything taller is clipped.
                    c2.drawBitmap(Image08.this.bottomBitmap, 0.0f, 320.0f, Image08.this.paint);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    NullChecks.checkNotNull(Image08.this.dayBitmap);
                    // The weekday overlay sits 160 pixels from the left edge, on top of the
                    // calendar back.
                    c2.drawBitmap(Image08.this.dayBitmap, 160.0f, 0.0f, Image08.this.paint);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    NullChecks.checkNotNull(Image08.this.textBitmap);
                    // Placed at y 323, three rows below the top of the bottom strip, so it is
                    // drawn over that strip.
                    c2.drawBitmap(Image08.this.textBitmap, 0.0f, 323.0f, Image08.this.paint);
                }

                Paint p = Image08.this.paint;
                if(p != null) {
                    p.setTextSize(20.0f);
                }

                p = Image08.this.paint;
                if(p != null) {
                    p.setColor(-256);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    NullChecks.checkNotNull(Image08.this.yearText);
                    NullChecks.checkNotNull(Image08.this.paint);
                    // The y value of drawText is the text baseline, not the top, so the year's
                    // glyphs rise above y 16 toward the top edge.
                    c2.drawText(Image08.this.yearText, 40.0f, 16.0f, Image08.this.paint);
                }

                p = Image08.this.paint;
                if(p != null) {
                    // The month name's colour and size must be set before its drawText. The year
                    // is already drawn, so changing the Paint now does not alter it.
                    p.setColor(Color.rgb(120, 130, 120));
                }

                p = Image08.this.paint;
                if(p != null) {
                    p.setTextSize(40.0f);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    NullChecks.checkNotNull(Image08.this.monthText);
                    NullChecks.checkNotNull(Image08.this.paint);
                    c2.drawText(Image08.this.monthText, 28.0f, 55.0f, Image08.this.paint);
                }

                // weekDay 1 is Calendar.SUNDAY, so the day number uses one colour on Sundays and
                // another on every other day.
                if(Image08.this.weekDay == 1) {
                    p = Image08.this.paint;
                    if(p != null) {
                        p.setColor(Color.rgb(200, 200, 0));
                    }
                }
                else {
                    p = Image08.this.paint;
                    if(p != null) {
                        p.setColor(Color.rgb(120, 120, 200));
                    }
                }

                p = Image08.this.paint;
                if(p != null) {
                    p.setTextSize(50.0f);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    NullChecks.checkNotNull(Image08.this.dayText);
                    NullChecks.checkNotNull(Image08.this.paint);
                    // Drawn last, so the day number sits above every bitmap layer and the other
                    // texts.
                    c2.drawText(Image08.this.dayText, 36.0f, 100.0f, Image08.this.paint);
                }

                // If the ImageView is missing, the card is still composed and remains usable by
                // save and share; it is just not shown.
                ImageView dayView = Image08.this.dayImage;
                if(dayView != null) {
                    dayView.setImageBitmap(Image08.this.composedBitmap);
                    return;
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Navigation buttons only build an explicit Intent here. Save does its work in place and
        // leaves it null, and share sets it to a chooser, so only the cases that assign it start
        // an activity.
        NullChecks.checkParameter(v, "v");
        Intent it = null;
        switch(v.getId()) {
            case R.id.getCam:{
                it = new Intent(this, CamCapture.class);
                break;
            }

            case R.id.icApps:{
                it = new Intent(this, MainApps.class);
                break;
            }

            case R.id.icEdit:{
                it = new Intent(this, EditImage.class);
                break;
            }

            case R.id.icMenu:{
                it = new Intent(this, MenuImages.class);
                break;
            }

            // The success Toast is built up front but shown only after the stream closes. Any
            // exception along the way shows the failure message instead.
            case R.id.saveImage:{
                ContentValues cv = new ContentValues();
                ContentResolver cr = this.getContentResolver();
                NullChecks.checkExpression(cr, "this.contentResolver");
                Toast toast = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream os;

                    // From Android 10 (Q) the row can name a relative folder, so the image goes
                    // under Pictures. Older versions insert the row without one.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        cv.put("_display_name", this.getResources().getString(R.string.savedImage) + '_' + this.fileName);
                        cv.put("mime_type", "image/jpeg");
                        cv.put("relative_path", Environment.DIRECTORY_PICTURES);

                        // insert creates the media row and returns its content URI, and the bytes
                        // are then written through openOutputStream on that URI.
                        Uri imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

                        NullChecks.checkNotNull(imageUri);
                        os = cr.openOutputStream(imageUri);
                        NullChecks.checkNotNull(os);

                        if(this.composedBitmap != null) {
                            // JPEG at quality 90 of 100. JPEG has no alpha channel, so any
                            // transparency in the ARGB card is not kept.
                            this.composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                        }
                    }
                    else {
                        cv.put("_display_name", this.getResources().getString(R.string.savedImage) + '_' + this.fileName);
                        cv.put("mime_type", "image/jpeg");

                        Uri imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

                        NullChecks.checkNotNull(imageUri);
                        os = cr.openOutputStream(imageUri);
                        NullChecks.checkNotNull(os);

                        if(this.composedBitmap != null) {
                            this.composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                        }
                    }
                    // Closing flushes the stream, and only after it returns is the success Toast
                    // shown.
                    os.close();

                    toast.show();
                }
                catch(Exception e) {
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Sharing writes a private copy because other apps cannot read the files directory
            // directly. FileProvider hands out a content URI for that copy instead.
            case R.id.sendImage:{
                this.shareUri = null;
                writeFile: {
                    try {
                        // The images subfolder under getFilesDir() must be covered by the
                        // FileProvider's path configuration, or getUriForFile will refuse the
                        // file.
                        this.imagesDir = new File(this.getFilesDir(), "images");
                        if(!this.imagesDir.exists()) {
                            NullChecks.checkNotNull(this.imagesDir);
                            // If the directory cannot be created, the write is skipped and the
                            // shareUri check below finds none.
                            if(!this.imagesDir.mkdirs()) {
                                break writeFile;
                            }
                        }

                        // The leading slash lets the name be appended to the directory path as a
                        // string. File(imagesDir, imageName) below resolves to the same path.
                        String imageName = '/' + this.timeStamp + ".jpg";
                        FileOutputStream fileOutputStream = new FileOutputStream(this.imagesDir + imageName);
                        if(this.composedBitmap != null) {
                            this.composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.close();

                        // The File object is rebuilt for FileProvider and points at the file just
                        // written.
                        this.savedFile = new File(this.imagesDir, imageName);
                        // The authority must match the provider declared for this package. It is
                        // built from getPackageName(), so it follows the application ID.
                        String authority = this.getPackageName() + ".fileprovider";
                        NullChecks.checkNotNull(this.savedFile);
                        this.shareUri = FileProvider.getUriForFile(this, authority, this.savedFile);
                    }
                    catch(IOException ex) {
                        ex.printStackTrace();
                    }
                }

                // Either the directory could not be made or an IOException hit the write. In both
                // cases no chooser is shown and nothing starts.
                if(this.shareUri == null) {
                    return;
                }

                Intent i = IntentFactory.create("android.intent.action.SEND");
                i.putExtra("output", this.shareUri);
                UriGrantHelper.grant(this.shareUri, this.getContentResolver(), this.shareUri, i, this.shareUri);
                i.putExtra("android.intent.extra.STREAM", this.shareUri);
                i.setType("image/*");
                i.putExtra("android.intent.extra.TITLE", this.getResources().getString(R.string.app_title));
                // Putting the URI in ClipData together with the read and write grant flags is what
                // lets the chosen app open it, since the flags apply to URIs in the ClipData.
                i.setClipData(ClipData.newRawUri("", this.shareUri));
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The chooser wrapper makes the user pick a target each time. It is assigned to it
                // so that the shared startActivity call at the end launches it.
                it = Intent.createChooser(i, this.getResources().getString(R.string.app_title));
                break;
            }
        }
        // Save and any share that failed leave it null, so nothing is started for them.
        if(it != null) {
            this.startActivity(it);
        }
    }

}
