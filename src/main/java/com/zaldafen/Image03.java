/*
 * Builds a 500×380 date card once per activity instance, two seconds after the screen opens, then
 * lets the user save or share it or move to other screens. The date is read when the instance is
 * constructed. A timer started in onCreate later hides the base layout, wires the buttons and
 * draws layered drawables plus year, month and day text onto resultBitmap. onClick reads that same
 * resultBitmap for the save and share buttons. The buttons only get their listeners inside the
 * timer's finish callback, so no click is handled before the card has been drawn.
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

import formatting.TextFormatter;

import formatting.DateFormatHelper;
import formatting.StringBuilderFactory;

import strings.StringAppender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class Image03 extends Activity implements View.OnClickListener {
    // Variables declaration
    public Calendar cal;
    /**
     * Content layout holding the finished card; it is invisible until the timer finishes.
     */
    public LinearLayout layoutCont;
    public ImageView imgDay;
    public RelativeLayout layoutBase;
    /**
     * Drawables decoded in the timer callback and layered onto resultBitmap. The order they are
     * drawn in decides which one covers which.
     */
    public Bitmap imgBackground;
    public Bitmap imgText;
    public Bitmap imgBottom;
    public Bitmap imgDayS;
    public Bitmap imgCal;
    public String curDay;
    public String curMonth;
    public String curYear;
    /**
     * Date parts captured in the instance initializer. They are used both for the drawn text and
     * for choosing which day-of-week image to use.
     */
    public int iYear;
    public int iMonth;
    public int iDay;
    public int iDia;
    /**
     * Finished card. It stays null until the timer fires, and both save and share compress it to
     * JPEG at quality 90.
     */
    public Bitmap resultBitmap;
    public Canvas canvas;
    public Paint pText;
    public File photoFile;
    public File path;
    public Uri photoURI;
    /**
     * Timestamp shared by the gallery file name and the private share file name. It is set once,
     * so every save or share from one instance reuses it.
     */
    public String captureTime;

    public String photoName;

    {
        this.cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 = Sunday to 7 = Saturday and MONTH is zero-based (0 = January).
        // They are read once per activity instance, so the image keeps this date for as long as
        // the activity lives.
        this.iDay = cal.get(Calendar.DAY_OF_WEEK);
        // Day of the month, 1 to 31. It is later drawn as text; values below 10 take a separate
        // branch.
        this.iDia = cal.get(Calendar.DAY_OF_MONTH);
        this.iMonth = cal.get(Calendar.MONTH);
        this.iYear = cal.get(Calendar.YEAR);
        // Formats the current moment with the pattern yyyyMMdd_HHmmss through DateFormatHelper.
        // This gives a name that sorts by capture time.
        this.captureTime = DateFormatHelper.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()), "SimpleDateFormat(\"yyyyMM…Default()).format(Date())");
        // Gallery file name: captureTime followed by the .jpg extension.
        this.photoName = StringAppender.concat(new StringBuilder(), this.captureTime, ".jpg");
    }

    /**
     * Dispatches on the clicked view's id. Save and send handle their own output and return or
     * fall through to a chooser. The four navigation ids each build an explicit intent, and any
     * other id returns without starting anything.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.saveImage:
                // saving image in format jpg
                ContentValues contentValues = new ContentValues();
                // MediaStore inserts go through this resolver; it returns a content URI that the
                // JPEG is streamed into.
                ContentResolver resolver = getContentResolver();

                // The success toast is prepared up front but shown only after the stream closes
                // without an exception.
                Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream fos;
                    // For Android 10 (API 29) or later
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Display name is the savedImage string, an underscore, then photoName.
                        // With savedImage "card" and photoName 20240101_093000.jpg, the result is
                        // card_20240101_093000.jpg.
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + this.photoName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        // RELATIVE_PATH is only available from API 29, which is why the older
                        // branch below leaves it out.
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // Indicate the image is saved in external storage
                        Uri imageUri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // The stream writes straight into the new MediaStore row. The bitmap is
                        // compressed into it and it is closed after the if/else.
                        fos = resolver.openOutputStream(imageUri);
                        if (this.resultBitmap != null)
                            this.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        // Below Android 10
                    } else {
                        // Same name and MIME type as the newer branch but with no relative path,
                        // so the media provider decides where the file goes.
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + this.photoName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        // Indicate the image is saved in external storage
                        Uri imageUri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        fos = resolver.openOutputStream(imageUri);
                        if (this.resultBitmap != null)
                            this.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    }
                    // Closing finishes the write. Only after this succeeds does the success toast
                    // appear.
                    fos.close();

                    t.show();
                } catch (Exception ignored) {
                    // Any exception while inserting, opening, compressing or closing ends up here,
                    // and the nosaveImage toast is shown instead.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.sendImage:
                // Cleared first, so a failed write below leaves it null and nothing is shared.
                this.photoURI = null;
                // Share image
                try {
                    // Share copy goes into an images folder in app-private storage. The
                    // FileProvider's path configuration must cover this folder for getUriForFile
                    // to work.
                    this.path = new File(this.getFilesDir(), "images");
                    // Continues if the folder already exists or could be created; otherwise no
                    // file is written and photoURI stays null.
                    if (this.path.exists() || this.path.mkdirs()) {
                        // File name is captureTime plus .jpg. Sharing twice from the same instance
                        // therefore overwrites the same file.
                        OutputStream fos = new FileOutputStream(this.path + "/" + this.captureTime + ".jpg");
                        if (this.resultBitmap != null)
                            this.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.close();
                        // Points at the file just written, so the URI built next refers to it.
                        this.photoFile = new File(this.path, "/" + this.captureTime + ".jpg");
                        // Authority is the package name plus .fileprovider. It must match the
                        // provider declared for the app, or no content URI is produced.
                        this.photoURI = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", photoFile);
                    }
                } catch (IOException e) {
                    // Only IOException is caught here. A write failure leaves photoURI null, and
                    // the method returns below without opening a chooser.
                    e.printStackTrace();
                }

                // photoURI is cleared above, so a failed write shares nothing.
                if (photoURI != null) {
                    Intent shareIntent = IntentFactory.create(Intent.ACTION_SEND);
                    // The URI is also placed under EXTRA_OUTPUT, in addition to EXTRA_STREAM
                    // below.
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    UriGrantHelper.grant(photoURI, getContentResolver(), photoURI, shareIntent, photoURI);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Putting the URI into ClipData lets the read/write grant flags added next
                    // apply to it when the chooser hands the intent on.
                    ClipData clipData = ClipData.newRawUri("", this.photoURI);
                    shareIntent.setClipData(clipData);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Wraps the send intent in a system chooser titled with app_title; it is
                    // started after the switch.
                    intent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                } else {
                    // No URI means the file could not be written, so no activity is launched.
                    return;
                }
                break;
            case R.id.icEdit:
                // The navigation cases only choose a target screen; the shared startActivity call
                // below launches it.
                intent = new Intent(this, EditImage.class);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainApps.class);
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCapture.class);
                break;
            case R.id.icMenu:
                intent = new Intent(this, MenuImages.class);
                break;
            default:
                return;
        }
        // Reached only by the cases that break out of the switch, each of which has assigned
        // intent.
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the base and content layouts are configured here; the rest of the setup waits for
        // the timer.
        setContentView(R.layout.image03);

        // Initializing layout variables
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        this.layoutBase = (RelativeLayout) findViewById(R.id.relativeLayout);
        this.layoutCont = (LinearLayout) findViewById(R.id.layoutContent);
        // Hidden until the timer finishes, so only the base layout is visible for the first two
        // seconds.
        this.layoutCont.setVisibility(View.INVISIBLE);

        // Starting count down. This switches the base layout to the image content
        CountDownTimer countDownTimer = new CountDownTimer(2000, 2000) {
            // Interval equals the total length of 2000 ms, so all the work happens in onFinish.
            @Override
            public void onTick(long millisUntilFinished) {}

            // Runs on the main thread after two seconds. It swaps the layouts, attaches click
            // listeners, then draws the whole card before onClick can run.
            @Override
            public void onFinish() {
                // Base layout is hidden
                layoutBase.setVisibility(View.GONE);

                // Image is shown
                layoutCont.setVisibility(View.VISIBLE);

                imgDay = findViewById(R.id.getDay);
                ImageButton icEdit = (ImageButton) findViewById(R.id.icEdit);
                // Listeners are attached only now, and onFinish finishes drawing before any click
                // is handled, so save and share always see a finished resultBitmap.
                icEdit.setOnClickListener(Image03.this);
                ImageButton getCam = (ImageButton) findViewById(R.id.getCam);
                getCam.setOnClickListener(Image03.this);
                ImageButton icMenu = (ImageButton) findViewById(R.id.icMenu);
                icMenu.setOnClickListener(Image03.this);
                ImageButton icApps = (ImageButton) findViewById(R.id.icApps);
                icApps.setOnClickListener(Image03.this);
                ImageButton saveImage = (ImageButton) findViewById(R.id.saveImage);
                saveImage.setOnClickListener(Image03.this);
                ImageButton sendImage = (ImageButton) findViewById(R.id.sendImage);
                sendImage.setOnClickListener(Image03.this);

                imgBackground = BitmapFactory.decodeResource(getResources(), R.drawable.img03);
                imgText = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext03);
                imgBottom = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

                // Covers every DAY_OF_WEEK value from 1 to 7, so imgDayS is always assigned before
                // it is drawn.
                switch (iDay) {
                    case 1:
                        imgDayS = BitmapFactory.decodeResource(getResources(), R.drawable.dom03);
                        break;
                    case 2:
                        imgDayS = BitmapFactory.decodeResource(getResources(), R.drawable.seg03);
                        break;
                    case 3:
                        imgDayS = BitmapFactory.decodeResource(getResources(), R.drawable.ter03);
                        break;
                    case 4:
                        imgDayS = BitmapFactory.decodeResource(getResources(), R.drawable.qua03);
                        break;
                    case 5:
                        imgDayS = BitmapFactory.decodeResource(getResources(), R.drawable.qui03);
                        break;
                    case 6:
                        imgDayS = BitmapFactory.decodeResource(getResources(), R.drawable.sex03);
                        break;
                    case 7:
                        imgDayS = BitmapFactory.decodeResource(getResources(), R.drawable.sab03);
                        break;
                }

                imgCal = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);

                // Single-digit days go through a builder created from the '0' character before the
                // day is appended; days 10 to 31 are appended alone.
                if (iDia < 10)
                    curDay = StringBuilderFactory.create('0').append(iDia).toString();
                else
                    curDay = new StringBuilder("").append(iDia).append("").toString();

                curYear = TextFormatter.format(new StringBuilder(""), iYear, "");
                // Fixed 500×380 ARGB canvas; every draw offset below is in these pixels.
                resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // MONTH is zero-based, so cases 0 to 10 map January to November and default takes
                // 11, December.
                switch (iMonth) {
                    case 0:
                        curMonth = getResources().getString(R.string.jan_month);
                        break;
                    case 1:
                        curMonth = getResources().getString(R.string.feb_month);
                        break;
                    case 2:
                        curMonth = getResources().getString(R.string.mar_month);
                        break;
                    case 3:
                        curMonth = getResources().getString(R.string.apr_month);
                        break;
                    case 4:
                        curMonth = getResources().getString(R.string.may_month);
                        break;
                    case 5:
                        curMonth = getResources().getString(R.string.jun_month);
                        break;
                    case 6:
                        curMonth = getResources().getString(R.string.jul_month);
                        break;
                    case 7:
                        curMonth = getResources().getString(R.string.aug_month);
                        break;
                    case 8:
                        curMonth = getResources().getString(R.string.sep_month);
                        break;
                    case 9:
                        curMonth = getResources().getString(R.string.oct_month);
                        break;
                    case 10:
                        curMonth = getResources().getString(R.string.nov_month);
                        break;
                    default:
                        curMonth = getResources().getString(R.string.dec_month);
                        break;
                }
                // This one Paint is reused for every drawText, so
                // its size and color must be set again before each draw.
                pText = new Paint(Paint.ANTI_ALIAS_FLAG);

                // Creates canvas for caption text
                canvas = new Canvas(resultBitmap);

                // Draws the background
                canvas.drawBitmap(imgBackground, 0, 0, pText);

                // Draws the calendar back
                if (canvas != null)

                {
                    // Drawn after the background at the same origin, so it covers the background
                    // wherever it is opaque.
                    canvas.drawBitmap(imgCal, 0, 0, pText);
                }
                // Draws lower bar with text
                if (canvas != null)

                {
                    // Bottom bar starts at y 320, leaving a 60-pixel band at the foot of the
                    // 380-pixel card.
                    canvas.drawBitmap(imgBottom, 0, 320, pText);
                }
                // Draws day of the week image
                if (canvas != null)

                {
                    // Day-of-week image is drawn at x 160, to the right of the date text drawn
                    // later at x 28 to 40.
                    canvas.drawBitmap(imgDayS, 160, 0, pText);
                }
                // Draws text image
                if (canvas != null)

                {
                    // Text image sits 3 pixels below the bar's top edge, on top of the bar.
                    canvas.drawBitmap(imgText, 0, 323, pText);
                }
                // Write year numbers in the image and sizing it
                if (pText != null)

                {
                    // Text size 20 applies to the year only; it is changed again before the month
                    // and the day.
                    pText.setTextSize(20);
                }
                // Changing color of year numbers
                if (pText != null)

                {
                    pText.setColor(Color.YELLOW);
                }
                // Writing year A.D
                if (canvas != null)

                {
                    // Y is the text baseline, so 16 keeps the 20-pixel year close to the top edge.
                    canvas.drawText(curYear, 40, 16, pText);
                }
                // Changing color of months text
                if (pText != null)

                {
                    // Gray is set before the month's size; both settings are in place before the
                    // month is drawn.
                    pText.setColor(Color.rgb(120, 130, 120));
                }
                // Write month text and sizing it
                if (pText != null)
                {
                    pText.setTextSize(40);
                }
                // Writing month
                if (canvas != null)

                {
                    // Month name at size 40 with its baseline at y 55, below the year.
                    canvas.drawText(curMonth, 28, 55, pText);
                }
                // Changing color of Sundays
                if (iDay == 1) {
                    // Sunday (iDay 1) gets the yellow tone and every other day gets the blue one.
                    if (pText != null)
                    {
                        pText.setColor(Color.rgb(200, 200, 0));
                    }
                } else {
                    if (pText != null)
                    {
                        pText.setColor(Color.rgb(120, 120, 200));
                    }
                }
                // Write actual day of the month and sizing it
                if (pText != null)

                {
                    // Largest size is used for the day number, which is drawn last so it sits on
                    // top of every layer.
                    pText.setTextSize(50);
                }
                // Writing actual day of the month
                if (canvas != null)

                {
                    // Baseline 100 puts the day below the month. Its color depends on whether the
                    // day is Sunday.
                    canvas.drawText(curDay, 36, 100, pText);
                }
                // Showing image into screen canvas
                if (imgDay != null)

                {
                    // Shows the finished bitmap; the save and share buttons later reuse this same
                    // object.
                    imgDay.setImageBitmap(resultBitmap);
                }
            }
        };
        // Starts the two-second delay; until it fires, the buttons have no listeners.
        countDownTimer.start();
    }
}
