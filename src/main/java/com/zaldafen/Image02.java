/*
 * Builds a 500x380 calendar card for the current date once a two-second splash ends, layering
 * drawable bitmaps and drawing the year, month name and zero-padded day of month with one Paint,
 * then shows the card in an ImageView. The date fields and the timestamp are read when the
 * activity object is constructed, so the card and the file names reflect that moment rather than
 * the time of a click. One click handler serves six buttons: four open other activities, one saves
 * composedBitmap as a JPEG through MediaStore, and one writes it to app-private storage and shares
 * it through a FileProvider URI. The buttons get their listener only in the timer's onFinish,
 * after composedBitmap is built, so save and share cannot run before the card exists.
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

/**
 * The activity is its own click listener, and every button's id is dispatched in onClick.
 */
public final class Image02 extends Activity implements View.OnClickListener {

    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;

    public Canvas canvas;
    public Paint paint;
    public ImageView dayImage;

    public String monthName;
    public String dayText;
    public String yearText;

    /**
     * Field initializers run in declaration order, so calendar exists before the four get calls
     * read it; MONTH is zero-based (0 is January) and DAY_OF_WEEK runs from 1 (Sunday) to 7
     * (Saturday).
     */
    public Calendar calendar = Calendar.getInstance();
    public int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    public int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    public int month = calendar.get(Calendar.MONTH);
    public int year = calendar.get(Calendar.YEAR);

    public Bitmap backgroundBitmap;
    public Bitmap bottomBitmap;
    public Bitmap textBitmap;
    public Bitmap dayBitmap;
    public Bitmap calendarBackBitmap;
    public Bitmap composedBitmap;

    /**
     * Formatted once per activity instance, so every save and share from this instance reuses the
     * same name: repeated saves insert entries with the same display name and repeated shares
     * overwrite the same file.
     */
    public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).
            format(new Date());
    public String fileName = timestamp + ".jpg";

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image02);

        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE hides the content while keeping its place in the layout; onFinish later hides
        // the splash with GONE and reveals this layout.
        contentLayout.setVisibility(View.INVISIBLE);

        // Show the splash for two seconds, then compose the calendar image
        new CountDownTimer(2 * 1000, 2 * 1000) {
            // The tick interval equals the whole duration, so no tick is needed and all work
            // happens in onFinish on the main thread.
            public void onTick(final long millisUntilFinished) {
            }

            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                dayImage = findViewById(R.id.getDay);

                ImageButton imgEdit = findViewById(R.id.icEdit);
                imgEdit.setOnClickListener(Image02.this);

                ImageButton camEdit = findViewById(R.id.getCam);
                camEdit.setOnClickListener(Image02.this);

                ImageButton optCal = findViewById(R.id.icMenu);
                optCal.setOnClickListener(Image02.this);

                ImageButton optApp = findViewById(R.id.icApps);
                optApp.setOnClickListener(Image02.this);

                ImageButton savImg = findViewById(R.id.saveImage);
                savImg.setOnClickListener(Image02.this);

                ImageButton sndImg = findViewById(R.id.sendImage);
                sndImg.setOnClickListener(Image02.this);

                // Each layer is decoded from resources here, on the main thread, before anything
                // is drawn.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img02);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext02);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

                // All seven DAY_OF_WEEK values have a case, so dayBitmap is always set; 1 is
                // Sunday and 2 through 7 are Monday through Saturday.
                switch (dayOfWeek) {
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
                    case 1:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom02);
                        break;
                }

                calendarBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);
                // Pads single digits to two characters, e.g. day 7 gives "07" and day 23 gives
                // "23"; the empty strings only turn the int into a String.
                dayText = dayOfMonth < 10 ? "" + "0" + dayOfMonth + "" : "" + "" + dayOfMonth + "";
                yearText = "" + "" + year + "";

                // The target size is fixed, and all layers and text below are placed at fixed
                // pixel offsets inside it.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Months 0 to 11 each have a case, so monthName is set before drawText reads it.
                switch (month) {
                    case 0:
                        monthName = getResources().getString(R.string.jan_month);
                        break;
                    case 1:
                        monthName = getResources().getString(R.string.feb_month);
                        break;
                    case 2:
                        monthName = getResources().getString(R.string.mar_month);
                        break;
                    case 3:
                        monthName = getResources().getString(R.string.apr_month);
                        break;
                    case 4:
                        monthName = getResources().getString(R.string.may_month);
                        break;
                    case 5:
                        monthName = getResources().getString(R.string.jun_month);
                        break;
                    case 6:
                        monthName = getResources().getString(R.string.jul_month);
                        break;
                    case 7:
                        monthName = getResources().getString(R.string.aug_month);
                        break;
                    case 8:
                        monthName = getResources().getString(R.string.sep_month);
                        break;
                    case 9:
                        monthName = getResources().getString(R.string.oct_month);
                        break;
                    case 10:
                        monthName = getResources().getString(R.string.nov_month);
                        break;
                    case 11:
                        monthName = getResources().getString(R.string.dec_month);
                        break;
                }

                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas = new Canvas(composedBitmap);
                // Layers are painted back to front, and each later draw covers earlier ones where
                // they overlap: background and calendar back at the origin, the bottom strip at y
                // 320, the weekday image at x 160, then the text strip at y 323.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                if (canvas != null) {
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
                if (paint != null) {
                    // The shared Paint is mutated between drawText calls, so each size and colour
                    // must be set before the text that uses it; the year is drawn at 20px in
                    // yellow with its baseline at y 16.
                    paint.setTextSize(20);
                }
                if (paint != null) {
                    paint.setColor(Color.YELLOW);
                }
                if (canvas != null) {
                    canvas.drawText(yearText, 40, 16, paint);
                }
                if (paint != null) {
                    // The month name uses a grey-green colour at 40px, baseline at (28, 55).
                    paint.setColor(Color.rgb(120, 130, 120));
                }
                if (paint != null) {
                    paint.setTextSize(40);
                }
                if (canvas != null) {
                    canvas.drawText(monthName, 28, 55, paint);
                }
                // Sunday (1) draws the day number in yellow and any other day in blue, both at
                // 50px with the baseline at (36, 100).
                if (dayOfWeek == 1) {
                    if (paint != null) {
                        paint.setColor(Color.rgb(200, 200, 0));
                    }
                } else {
                    if (paint != null) {
                        paint.setColor(Color.rgb(120, 120, 200));
                    }
                }
                if (paint != null) {
                    paint.setTextSize(50);
                }
                if (canvas != null) {
                    canvas.drawText(dayText, 36, 100, paint);
                }
                // The ImageView shows the same bitmap object that the save and share buttons later
                // compress.
                if (dayImage != null) {
                    dayImage.setImageBitmap(composedBitmap);
                }
            }
        }.start();
    }

    /**
     * These are set only by the share branch and keep their values after the click ends.
     */
    public File imagesDir;
    public File imageFile;
    public Uri imageUri;

    @Override
    public void onClick(final View v) {
        Intent intent = null;
        // The navigation cases only start another activity; the last two cases compress
        // composedBitmap at JPEG quality 90.
        switch (v.getId()) {
            case R.id.icEdit:
                intent = new Intent(this, EditImage.class);
                startActivity(intent);
                break;

            case R.id.getCam:
                intent = new Intent(this, CamCapture.class);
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

            // From Android Q on, RELATIVE_PATH puts the entry under Pictures; the older branch
            // omits that column, so MediaStore chooses the location.
            case R.id.saveImage:
                ContentValues values = new ContentValues();
                ContentResolver resolver = this.getContentResolver();
                Uri uri;

                // The success toast is built up front but shown only after the stream closes; any
                // exception from insert, openOutputStream, compress or close in either branch goes
                // to the catch and shows the failure message instead.
                Toast toast = Toast.makeText(getApplicationContext(), getResources().
                        getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream outputStream;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().
                                getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        assert uri != null;
                        outputStream = resolver.openOutputStream(uri);
                        assert outputStream != null;
                        // When composedBitmap is null the entry is still inserted and the stream
                        // closed with no image data written.
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                        toast.show();
                    } else {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().
                                getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        assert uri != null;
                        outputStream = resolver.openOutputStream(uri);
                        assert outputStream != null;
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                        toast.show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getResources().
                            getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sendImage:
                // Cleared on every click so a URI from an earlier share is never reused when this
                // attempt fails.
                imageUri = null;
                OutputStream outputStream;
                try {
                    // getFilesDir is app-private storage, so the file can only be handed to other
                    // apps through the FileProvider URI built below.
                    imagesDir = new File(getFilesDir(), "images");
                    // The image is only written when the folder exists or could be created
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        // The leading slash is needed because the name is joined to the directory
                        // path by string concatenation on the next line.
                        String imageFileName = "/" + timestamp + ".jpg";
                        outputStream = new FileOutputStream(imagesDir + imageFileName);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();

                        // imageFile names the file just written and is the file the FileProvider
                        // maps to a content URI.
                        imageFile = new File(imagesDir, imageFileName);

                        // The authority is the package name plus ".fileprovider"; getUriForFile
                        // needs a provider registered under that authority whose paths include the
                        // images folder.
                        String authority = getPackageName() + ".fileprovider";
                        assert imageFile != null;
                        imageUri = FileProvider.getUriForFile(this, authority, imageFile);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                // imageUri is cleared above, so sharing runs only when this click produced a URI.
                if (imageUri != null) {
                    Intent shareIntent = IntentFactory.create(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    UriGrantHelper.grant(imageUri, getContentResolver(), imageUri, shareIntent, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));

                    // Putting the URI into ClipData as well lets the grant flags below cover it
                    // when the intent passes through the chooser.
                    ClipData clipData = ClipData.newRawUri("", imageUri);
                    shareIntent.setClipData(clipData);

                    // These flags give the receiving app temporary read and write access to the
                    // URIs carried in the intent's data and ClipData.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // The chooser is titled with app_title and reuses the intent variable declared
                    // at the top of onClick.
                    intent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    startActivity(intent);
                }
                break;
        }
    }

}
