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

/**
 * Shows a loading screen, then composes a 500 × 380 card for today's date from image layers and
 * text. The buttons save the card to the gallery, share it, or open other screens.
 */
public final class Image08 extends Activity implements View.OnClickListener {
    public Bitmap backgroundBitmap;
    public Bitmap bottomBitmap;
    public Bitmap composedBitmap;
    public Bitmap calendarBackBitmap;
    public Bitmap dayBitmap;
    public Bitmap textBitmap;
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
    public String timeStamp, fileName;
    public Uri shareUri;
    public File savedFile;
    public File imagesDir;

    public Image08() {
        Calendar e = Calendar.getInstance();
        NullChecks.checkExpression(e, "getInstance()");
        this.calendar = e;
        // DAY_OF_WEEK runs from 1 = Sunday through 7 = Saturday and MONTH counts from 0 (January
        // = 0). The date is read once here, so an instance left open past midnight keeps showing
        // the day it was created.
        this.weekDay = this.calendar.get(Calendar.DAY_OF_WEEK);
        this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.month = this.calendar.get(Calendar.MONTH);
        this.year = this.calendar.get(Calendar.YEAR);
        // The stamp is fixed when the activity is constructed, so every save and share from this
        // instance uses the same name. The pattern yields 15 characters: eight date digits, an
        // underscore and six time digits.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        this.timeStamp = DateFormatHelper.format(s, "SimpleDateFormat(\"yyyyMM…Default()).format(Date())");
        this.fileName = this.timeStamp + ".jpg";
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.image08);

        View iv9 = (LinearLayout)this.findViewById(R.id.linearLayout);
        this.loadingLayout = (RelativeLayout)this.findViewById(R.id.relativeLayout);
        this.contentLayout = (LinearLayout)this.findViewById(R.id.layoutContent);
        NullChecks.checkNotNull(this.contentLayout);
        // The content stays hidden until the timer's onFinish, which also attaches the click
        // listeners and builds composedBitmap in the same pass. No button click is handled before
        // the card exists.
        this.contentLayout.setVisibility(View.INVISIBLE);
        // Show the loading screen for two seconds, then compose the calendar image.
        new CountDownTimer(2000L, 2000L){

            @Override
            public final void onTick(long l) {
            }

            @Override
            public final void onFinish() {
                NullChecks.checkNotNull(Image08.this.loadingLayout);
                // GONE also gives up the loading screen's layout space.
                Image08.this.loadingLayout.setVisibility(View.GONE);
                NullChecks.checkNotNull(Image08.this.contentLayout);
                Image08.this.contentLayout.setVisibility(View.VISIBLE);
                Image08.this.dayImage = (ImageView)Image08.this.findViewById(R.id.getDay);

                View iv  = (ImageButton)Image08.this.findViewById(R.id.icEdit);
                NullChecks.checkNotNull(iv);
                iv.setOnClickListener(Image08.this);

                View iv8  = (ImageButton)Image08.this.findViewById(R.id.getCam);
                NullChecks.checkNotNull(iv8);
                iv8.setOnClickListener(Image08.this);

                View iv2 = (ImageButton)Image08.this.findViewById(R.id.icMenu);
                NullChecks.checkNotNull(iv2);
                iv2.setOnClickListener(Image08.this);

                View iv3  = (ImageButton)Image08.this.findViewById(R.id.icApps);
                NullChecks.checkNotNull(iv3);
                iv3.setOnClickListener(Image08.this);

                View iv4  = (ImageButton)Image08.this.findViewById(R.id.saveImage);
                NullChecks.checkNotNull(iv4);
                iv4.setOnClickListener(Image08.this);

                View iv5  = (ImageButton)Image08.this.findViewById(R.id.sendImage);
                NullChecks.checkNotNull(iv5);
                iv5.setOnClickListener(Image08.this);
                Image08.this.backgroundBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.img08);
                Image08.this.textBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.imgtext08);
                Image08.this.bottomBitmap = BitmapFactory.decodeResource(Image08.this.getResources(), R.drawable.bottom_all);

                // DAY_OF_WEEK is always 1 to 7, so exactly one case assigns dayBitmap. The last
                // case needs no break.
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

                StringBuilder v;
                // Pads single-digit days to two characters: 5 becomes "05", while 12 stays "12".
                if(Image08.this.dayOfMonth < 10) {
                    v = StringBuilderFactory.create('0');
                    v.append(Image08.this.dayOfMonth);
                }
                else {
                    v = new StringBuilder("");
                    v.append(Image08.this.dayOfMonth);
                    v.append("");
                }
                Image08.this.dayText = v.toString();
                Image08.this.yearText = TextFormatter.format(new StringBuilder(""), Image08.this.year, "");
                // At 4 bytes per pixel, 500 × 380 pixels comes to 760,000 bytes for the composed
                // card.
                Image08.this.composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // MONTH is 0 to 11, so the default branch covers only December (11).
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
                Bitmap composed = Image08.this.composedBitmap;
                NullChecks.checkNotNull(composed);
                Image08.this.canvas = new Canvas(composed);
                // Layers are painted in this order, and each one covers the previous: background,
                // calendar back, bottom strip, weekday image, text strip. Moving a step changes
                // what ends up on top.
                Canvas c2 = Image08.this.canvas;
                if(c2 != null) {
                    Bitmap b2 = Image08.this.backgroundBitmap;
                    NullChecks.checkNotNull(b2);
                    Paint p = Image08.this.paint;
                    c2.drawBitmap(b2, 0.0f, 0.0f, p);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    Bitmap b = Image08.this.calendarBackBitmap;
                    NullChecks.checkNotNull(b);
                    Paint p = Image08.this.paint;
                    c2.drawBitmap(b, 0.0f, 0.0f, p);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    Bitmap bottom = Image08.this.bottomBitmap;
                    NullChecks.checkNotNull(bottom);
                    Paint p = Image08.this.paint;
                    // The bottom strip starts at y = 320, leaving a 60 px band at the foot of the
                    // 380 px card. The text strip at y = 323 sits 3 px inside that band.
                    c2.drawBitmap(bottom, 0.0f, 320.0f, p);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    Bitmap b = Image08.this.dayBitmap;
                    NullChecks.checkNotNull(b);
                    Paint p = Image08.this.paint;
                    c2.drawBitmap(b, 160.0f, 0.0f, p);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    Bitmap b = Image08.this.textBitmap;
                    NullChecks.checkNotNull(b);
                    Paint p = Image08.this.paint;
                    c2.drawBitmap(b, 0.0f, 323.0f, p);
                }

                Paint p = Image08.this.paint;
                if(p != null) {
                    p.setTextSize(20.0f);
                }

                p = Image08.this.paint;
                if(p != null) {
                    // -256 is 0xFFFFFF00, opaque yellow, used for the year.
                    p.setColor(-256);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    String s = Image08.this.yearText;
                    NullChecks.checkNotNull(s);
                    Paint textPaint = Image08.this.paint;
                    NullChecks.checkNotNull(textPaint);
                    // drawText takes y as the text baseline, so with 20 px text the year's glyphs
                    // rise above y = 16 toward the top edge.
                    c2.drawText(s, 40.0f, 16.0f, textPaint);
                }

                p = Image08.this.paint;
                if(p != null) {
                    p.setColor(Color.rgb(120, 130, 120));
                }

                p = Image08.this.paint;
                if(p != null) {
                    p.setTextSize(40.0f);
                }

                c2 = Image08.this.canvas;
                if(c2 != null) {
                    String s = Image08.this.monthText;
                    NullChecks.checkNotNull(s);
                    Paint textPaint = Image08.this.paint;
                    NullChecks.checkNotNull(textPaint);
                    c2.drawText(s, 28.0f, 55.0f, textPaint);
                }

                // Sunday (1) gets a yellow-green day number; every other weekday gets blue.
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
                    String s = Image08.this.dayText;
                    NullChecks.checkNotNull(s);
                    Paint textPaint = Image08.this.paint;
                    NullChecks.checkNotNull(textPaint);
                    c2.drawText(s, 36.0f, 100.0f, textPaint);
                }

                ImageView dayView = Image08.this.dayImage;
                if(dayView != null) {
                    dayView.setImageBitmap(Image08.this.composedBitmap);
                    return;
                }
            }
        }.start();
    }

    /**
     * Navigation buttons start their screen. Save writes the card through MediaStore. Send writes
     * a private JPEG and opens a share chooser for it.
     */
    @Override
    public void onClick(View v) {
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

            // This case does not set it, so no activity is started after a save.
            case R.id.saveImage:{
                ContentValues cv = new ContentValues();
                ContentResolver cr = this.getContentResolver();
                NullChecks.checkExpression(cr, "this.contentResolver");
                // The success toast is built up front but shown only after the write. Any
                // exception thrown in the block shows the failure text instead.
                Toast to = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream os;

                    // From API 29 the entry also gets relative_path, so the image lands under
                    // Pictures. Older versions get only the name and type here.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        cv.put("_display_name", this.getResources().getString(R.string.savedImage) + '_' + this.fileName);
                        cv.put("mime_type", "image/jpeg");
                        cv.put("relative_path", Environment.DIRECTORY_PICTURES);

                        Uri u = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

                        NullChecks.checkNotNull(u);
                        os = cr.openOutputStream(u);
                        NullChecks.checkNotNull(os);

                        Bitmap b = this.composedBitmap;
                        if(b != null) {
                            Bitmap.CompressFormat f = Bitmap.CompressFormat.JPEG;
                            // JPEG quality 90 of 100, the same setting used for sharing.
                            b.compress(f, 90, os);
                        }
                    }
                    else {
                        cv.put("_display_name", this.getResources().getString(R.string.savedImage) + '_' + this.fileName);
                        cv.put("mime_type", "image/jpeg");

                        Uri u2 = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

                        NullChecks.checkNotNull(u2);
                        os = cr.openOutputStream(u2);
                        NullChecks.checkNotNull(os);

                        Bitmap b2 = this.composedBitmap;
                        if(b2 != null) {
                            Bitmap.CompressFormat f2 = Bitmap.CompressFormat.JPEG;
                            b2.compress(f2, 90, os);
                        }
                    }
                    os.close();

                    to.show();
                }
                catch(Exception e) {
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.sendImage:{
                this.shareUri = null;
                writeFile: {
                    try {
                        this.imagesDir = new File(this.getFilesDir(), "images");
                        File f = this.imagesDir;
                        if(!f.exists()) {
                            File d = this.imagesDir;
                            NullChecks.checkNotNull(d);
                            // If the directory cannot be created, the write is skipped and the
                            // shareUri check below finds none.
                            if(!d.mkdirs()) {
                                break writeFile;
                            }
                        }

                        String s = '/' + this.timeStamp + ".jpg";
                        FileOutputStream f2 = new FileOutputStream(this.imagesDir + s);
                        Bitmap bitmap = this.composedBitmap;
                        if(bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, f2);
                        }
                        f2.close();

                        this.savedFile = new File(this.imagesDir, s);
                        // The authority must match a FileProvider declared for this package. The
                        // images directory must also be among its shared paths, or getUriForFile
                        // rejects the file.
                        String s2 = this.getPackageName() + ".fileprovider";
                        File file = this.savedFile;
                        NullChecks.checkNotNull(file);
                        this.shareUri = FileProvider.getUriForFile(this, s2, file);
                    }
                    catch(IOException ex) {
                        ex.printStackTrace();
                    }
                }

                // Without a Uri there is nothing to share, and no chooser opens.
                if(this.shareUri == null) {
                    return;
                }

                Intent i = IntentFactory.create("android.intent.action.SEND");
                i.putExtra("output", this.shareUri);
                UriGrantHelper.grant(this.shareUri, this.getContentResolver(), this.shareUri, i, this.shareUri);
                i.putExtra("android.intent.extra.STREAM", this.shareUri);
                i.setType("image/*");
                i.putExtra("android.intent.extra.TITLE", this.getResources().getString(R.string.app_title));
                // Placing the Uri in ClipData as well as in EXTRA_STREAM lets the grant flags
                // below reach the receiving app.
                i.setClipData(ClipData.newRawUri("", this.shareUri));
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                it = Intent.createChooser(i, this.getResources().getString(R.string.app_title));
                break;
            }
        }
        // Only the navigation buttons and a share with a Uri set it. Save and any other id leave
        // it null, so nothing is started.
        if(it != null) {
            this.startActivity(it);
        }
    }

}
