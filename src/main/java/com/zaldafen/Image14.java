/*
 * Builds a dated calendar card as a 500 by 380 bitmap and lets the user save or share it. The
 * weekday, day, month and year are read once, when the activity instance is created. onCreate
 * shows a splash view. When a two-second timer ends, it reveals the content, wires the buttons and
 * composes resultBitmap from drawable layers and drawn text. onClick then opens other screens,
 * writes resultBitmap as a JPEG through MediaStore, or writes it to app-private storage and shares
 * it through a FileProvider URI.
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
 * Image14.java
 * Lendo dia, mes e ano do sistema.
 */

public final class Image14 extends Activity implements View.OnClickListener {
    /**
     * Holds the buttons and the card, and stays invisible until the splash timer finishes.
     */
    public LinearLayout contentLayout;
    /**
     * Splash view, set to GONE after the timer so it no longer takes layout space.
     */
    public RelativeLayout splashLayout;

    /**
     * imageFile, imagesDir and imageUri are set only by the share branch of onClick.
     */
    public File imageFile;
    public File imagesDir;
    public Uri imageUri;

    /**
     * Layer bitmaps are decoded in the timer callback. resultBitmap is the composed card that both
     * save and share read, and it is null until the timer has finished.
     */
    public Bitmap dayBitmap, backgroundBitmap, resultBitmap;
    public Bitmap textBitmap, bottomBitmap, calendarBackBitmap;

    /**
     * Read once per activity instance, so the date fields below keep their values even if the
     * screen stays open past midnight.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7).
     */
    public int dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK));
    public int dayOfMonth = (calendar.get(Calendar.DAY_OF_MONTH));
    /**
     * MONTH is zero-based: January is 0 and December is 11.
     */
    public int month = (calendar.get(Calendar.MONTH));
    public int year = (calendar.get(Calendar.YEAR));

    /**
     * Texts drawn onto the card, filled in the timer callback just before drawing.
     */
    public String dayText;
    public String monthText;
    public String yearText;

    public ImageView dayImageView;

    /**
     * Both are created in the timer callback, and the canvas draws directly into resultBitmap.
     */
    public Paint paint;
    public Canvas canvas;
    /**
     * Formatted once at construction, so every save and share from this instance uses the same
     * name.
     */
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
            Locale.getDefault()).format(new Date());
    /**
     * Used only in the MediaStore display name; the share branch builds its own path from
     * timeStamp.
     */
    public String fileName = timeStamp + ".jpg";

        /**
         * Inflates the layout and shows the splash. All decoding and composing waits for the
         * timer's onFinish, so resultBitmap and the button listeners exist only after about two
         * seconds.
         */
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.image14);

            LinearLayout linearLayout = findViewById(R.id.linearLayout);
            splashLayout = findViewById(R.id.relativeLayout);
            contentLayout = findViewById(R.id.layoutContent);
            // INVISIBLE keeps the content's space in the layout while the splash shows.
            contentLayout.setVisibility(View.INVISIBLE);

            // The interval equals the total duration, so onTick has nothing to do and onFinish
            // runs once after two seconds.
            new CountDownTimer(2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    splashLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    dayImageView = findViewById(R.id.getDay);

                    //ACTIONS BUTTONS
                    ImageButton editImage = findViewById(R.id.icEdit);
                    // Listeners are attached only after composing is scheduled here, so no button
                    // reaches onClick before the splash has gone.
                    editImage.setOnClickListener(Image14.this);
                    ImageButton getCamera = findViewById(R.id.getCam);
                    getCamera.setOnClickListener(Image14.this);
                    ImageButton getMenu = findViewById(R.id.icMenu);
                    getMenu.setOnClickListener(Image14.this);
                    ImageButton getApps = findViewById(R.id.icApps);
                    getApps.setOnClickListener(Image14.this);
                    ImageButton saveImage = findViewById(R.id.saveImage);
                    saveImage.setOnClickListener(Image14.this);
                    ImageButton sendImage = findViewById(R.id.sendImage);
                    sendImage.setOnClickListener(Image14.this);

                    //BACKGROUND
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img14);

                    //TEXTS
                    textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext02);
                    // The bottom strip and text overlay are drawn near the foot of the card, at y
                    // 320 and 323.
                    bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

                    // CALENDAR
                    switch (dayOfWeek) {
                        // DAY_OF_WEEK always holds one of these seven constants, so dayBitmap is
                        // always assigned before it is drawn.
                        case Calendar.MONDAY:
                            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg02);
                            break;
                        case Calendar.TUESDAY:
                            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter02);
                            break;
                        case Calendar.WEDNESDAY:
                            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua02);
                            break;
                        case Calendar.THURSDAY:
                            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui02);
                            break;
                        case Calendar.FRIDAY:
                            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex02);
                            break;
                        case Calendar.SATURDAY:
                            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab02);
                            break;
                        case Calendar.SUNDAY:
                            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom02);
                            break;
                    }
                    calendarBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);
                    // Pads single-digit days to two characters: day 7 becomes "07", while day 23
                    // stays "23".
                    dayText = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
                    yearText = "" + year + "";
                    // Fixed 500 by 380 card. Layers are drawn at fixed offsets, and any part of a
                    // layer outside these bounds is clipped.
                    resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                    // The default branch covers DECEMBER, the only month value left after the
                    // eleven cases.
                    switch (month) {
                        case Calendar.JANUARY:
                            monthText = getResources().getString(R.string.jan_month);
                            break;
                        case Calendar.FEBRUARY:
                            monthText = getResources().getString(R.string.feb_month);
                            break;
                        case Calendar.MARCH:
                            monthText = getResources().getString(R.string.mar_month);
                            break;
                        case Calendar.APRIL:
                            monthText = getResources().getString(R.string.apr_month);
                            break;
                        case Calendar.MAY:
                            monthText = getResources().getString(R.string.may_month);
                            break;
                        case Calendar.JUNE:
                            monthText = getResources().getString(R.string.jun_month);
                            break;
                        case Calendar.JULY:
                            monthText = getResources().getString(R.string.jul_month);
                            break;
                        case Calendar.AUGUST:
                            monthText = getResources().getString(R.string.aug_month);
                            break;
                        case Calendar.SEPTEMBER:
                            monthText = getResources().getString(R.string.sep_month);
                            break;
                        case Calendar.OCTOBER:
                            monthText = getResources().getString(R.string.oct_month);
                            break;
                        case Calendar.NOVEMBER:
                            monthText = getResources().getString(R.string.nov_month);
                            break;
                        default:
                            monthText = getResources().getString(R.string.dec_month);
                            break;
                    }

                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    canvas = new Canvas(resultBitmap);
                    // Drawing order sets stacking: each later layer covers earlier ones where they
                    // overlap, so the background goes first and the text overlay last.
                    canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                    if (canvas != null)
                        canvas.drawBitmap(calendarBackBitmap, 0, 0, paint);
                    if (canvas != null)
                        canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                    // The weekday image starts at x 160, to the right of the calendar block.
                    if (canvas != null)
                        canvas.drawBitmap(dayBitmap, 160, 0, paint);
                    if (canvas != null)
                        canvas.drawBitmap(textBitmap, 0, 323, paint);

                    // drawText takes y as the text baseline, so the 20-pixel year at y 16 sits
                    // along the top edge.
                    if (paint != null) paint.setTextSize(20);
                    if (paint != null) paint.setColor(Color.YELLOW);
                    if (canvas != null) canvas.drawText(yearText, 40 ,16, paint);
                    if (paint != null) paint.setColor(Color.rgb(120, 130, 120));
                    if (paint != null) paint.setTextSize(40);
                    // The month name is 40 pixels high with its baseline at 55, under the year.
                    if (canvas != null) canvas.drawText(monthText, 28 ,55, paint);
                    // Sundays get a yellow day number, and all other days get a blue one.
                    if(dayOfWeek == Calendar.SUNDAY){
                        if (paint != null) paint.setColor(Color.rgb(200, 200, 0));
                    } else {
                        if (paint != null) paint.setColor(Color.rgb(120, 120, 200));
                    }
                    if (paint != null) paint.setTextSize(50);
                    // The day number is 50 pixels high with its baseline at 100, under the month.
                    if (canvas != null) canvas.drawText(dayText, 36,100, paint);

                    // The view shows the same bitmap object that save and share later compress.
                    if (dayImageView != null)
                        dayImageView.setImageBitmap(resultBitmap);
                }
            }.start();
    }
    /**
     * Dispatches by the clicked view's id. Four ids open other activities, and the other two save
     * or share resultBitmap.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.icEdit:
                intent = new Intent(Image14.this, EditImage.class);
                startActivity(intent);
                break;
            case R.id.getCam:
                intent = new Intent(Image14.this, CamCapture.class);
                startActivity(intent);
                break;
            case R.id.icMenu:
                intent = new Intent(Image14.this, MenuImages.class);
                startActivity(intent);
                break;
            case R.id.icApps:
                intent = new Intent(Image14.this, MainApps.class);
                startActivity(intent);
                break;
            case R.id.saveImage:
                // Save writes the card to shared images as a quality-90 JPEG. Any exception,
                // including the NullPointerException from requireNonNull when insert or
                // openOutputStream returns null, shows the failure toast instead of the success
                // one.
                final ContentValues values = new ContentValues();

                ContentResolver resolver = this.getContentResolver();

                Toast savedToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                try {
                    OutputStream outputStream = null;

                    // RELATIVE_PATH is a MediaStore column from Android 10 (Q) on. Earlier
                    // versions make the same insert without requesting a folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        // This local variable shadows the imageUri field, so saving never changes
                        // what the share branch sends.
                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        outputStream = Objects.requireNonNull(resolver.openOutputStream(Objects.requireNonNull(imageUri)));
                        if (resultBitmap != null)
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG,90, outputStream);
                    }
                    else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        outputStream = Objects.requireNonNull(resolver.openOutputStream(Objects.requireNonNull(imageUri)));
                        if (resultBitmap != null)
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG,90, outputStream);
                    }
                    // The success toast shows only after close returns. An exception from close
                    // goes to the failure toast.
                    outputStream.close();
                    savedToast.show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sendImage:
                // Cleared first, so a failed write below leaves it null and the send is skipped.
                imageUri = null;
                try {
                    // The app-private files directory; other apps reach files here only through
                    // the FileProvider URI built below.
                    imagesDir = new File(getFilesDir(), "images");
                    // When the folder can't be created, nothing is sent
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        String pathName = "/" + timeStamp + ".jpg";
                        // FileOutputStream truncates an existing file, so a second share from the
                        // same instance replaces the earlier JPEG of the same name.
                        FileOutputStream fos = new FileOutputStream(imagesDir + pathName);
                        if (resultBitmap != null)
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.close();
                        // File(parent, child) resolves the leading slash of pathName under
                        // imagesDir, so this names the file just written.
                        imageFile = new File(imagesDir, pathName);
                        // The authority must match a FileProvider declared in the manifest;
                        // otherwise getUriForFile throws IllegalArgumentException.
                        String authority = getPackageName() + ".fileprovider";
                        imageUri = FileProvider.getUriForFile(this, authority, imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Does nothing if this share produced no URI.
                if (imageUri != null) {
                    Intent imageIntent = IntentFactory.create(Intent.ACTION_SEND);
                    imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    UriGrantHelper.grant(imageUri, this.getContentResolver(), imageUri, imageIntent, imageUri);
                    imageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    imageIntent.setType("image/*");
                    imageIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    imageIntent.setClipData(ClipData.newRawUri("", imageUri));
                    // The read and write grant flags apply to URIs held in the intent's ClipData,
                    // which gives the chosen app temporary access to the private file.
                    imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser lets the user pick the receiving app and is titled with the app
                    // title string.
                    Intent chooser = (Intent.createChooser(imageIntent, getResources().getString(R.string.app_title)));
                    startActivity(chooser);
                }
                break;
        }
    }
}
