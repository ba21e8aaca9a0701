/*
 * Builds a 500 by 380 picture for today's date by layering drawable resources and drawn text, then
 * lets the user save it to the shared image store, share it through a chooser, or open other
 * screens. The constructor captures the date fields and a timestamp once, when the instance is
 * created. onCreate shows a splash layout, and a two-second CountDownTimer then reveals the
 * content, wires the buttons, composes outputBitmap and shows it in dayImage. onClick reads
 * outputBitmap, timeStamp and fileName, which that timer callback and the constructor set up.
 */
package com.zaldafen;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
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
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import sharing.UriGrantHelper;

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
 * The activity is its own click listener, and its public fields are the state shared by the
 * constructor, the timer callback and onClick.
 */
public final class Image11 extends Activity implements OnClickListener {
    /**
     * The calendar is read only in the constructor, so the picture shows the date when the
     * instance was created, not when the timer fires.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Holds a zero-padded string in dayText form only after the timer runs; the raw value is a day
     * of month from 1 to 31.
     */
    public int dayOfMonth;
    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and it picks both the day
     * artwork and the colour of the day number.
     */
    public int dayOfWeek;
    public ImageView dayImage;
    public String dayText;
    public Bitmap dayBitmap;
    public Bitmap backgroundBitmap;
    /**
     * The composed picture: it is null until the splash timer finishes, and the save and share
     * paths compress it as JPEG at quality 90.
     */
    public Bitmap outputBitmap;
    public Bitmap bottomBitmap;
    public Bitmap calendarBackgroundBitmap;
    public Bitmap textOverlayBitmap;
    /**
     * Calendar months are zero-based, so 0 is January and 11 is December.
     */
    public int month;
    public String monthText;
    public Canvas canvas;
    public Paint paint;
    public LinearLayout contentLayout;
    /**
     * Fixed at construction, so every save and share from one instance reuses the same name, and a
     * second share overwrites the earlier file.
     */
    public String timeStamp;
    public String fileName;
    public File imageFile;
    public File imagesDir;
    public RelativeLayout splashLayout;
    public Uri imageUri;
    public int year;
    public String yearText;

    /**
     * The pattern yyyyMMdd_HHmmss gives eight date digits, an underscore and six time digits, and
     * fileName is that string plus ".jpg".
     */
    public Image11() {
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        timeStamp = simpleDateFormat.format(new Date());
        fileName = timeStamp + ".jpg";
    }

    @Override
    public void onClick(View view) {
        Intent intentShare;
        Intent chooser;
        Toast toast;
        // Only the six ids below are handled, and a click on any other view does nothing.
        switch (view.getId()) {
            case R.id.icEdit:
                startActivity(new Intent(this, EditImage.class));
                break;
            case R.id.getCam:
                startActivity(new Intent(this, CamCapture.class));
                break;
            case R.id.sendImage:
                imageUri = null;
                // The labelled block lets a failed folder creation jump straight to the null check
                // without throwing.
                writeImage:
                {
                    try {
                        // The folder sits in app-private storage, so sharing works only through
                        // the FileProvider URI built below.
                        imagesDir = new File(this.getFilesDir(), "images");
                        // If the folder cannot be created, writing is skipped and imageUri stays
                        // null.
                        if (!imagesDir.exists() && !imagesDir.mkdirs()) {
                            break writeImage;
                        }
                        // The leading slash is needed because the name is appended to the folder
                        // path as a string on the next line, and new File(imagesDir, imageName)
                        // later resolves to the same file.
                        String imageName = "/" + timeStamp + ".jpg";
                        FileOutputStream fos2 = new FileOutputStream(imagesDir + imageName);
                        // With no composed bitmap, the stream is still opened and closed, so an
                        // empty file is created and shared.
                        if ((outputBitmap) != null) {
                            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos2);
                        }
                        fos2.close();
                        imageFile = new File(imagesDir, imageName);
                        // getUriForFile needs a provider declared with this authority whose
                        // configured paths cover the images folder.
                        String authority = this.getPackageName() + ".fileprovider";
                        imageUri = FileProvider.getUriForFile(this, authority, imageFile);
                    } catch (IOException e) {
                        // If the exception comes before the URI is built, imageUri stays null and
                        // the share below is skipped.
                        e.printStackTrace();
                    }
                }

                // A null URI means no file was written on this click, and the share is
                // silently skipped.
                if (imageUri != null) {
                    intentShare = new Intent("android.intent.action.SEND");
                    intentShare.putExtra("output", imageUri);
                    UriGrantHelper.grant(imageUri, this.getContentResolver(), imageUri, intentShare, imageUri);
                    intentShare.putExtra("android.intent.extra.STREAM", imageUri);
                    intentShare.setType("image/*");
                    intentShare.putExtra("android.intent.extra.TITLE", this.getResources().getString(R.string.app_title));
                    // Read and write grants also apply to URIs carried in the intent's ClipData,
                    // so the URI is placed there as well as in the extras.
                    ClipData clipData = ClipData.newRawUri("", imageUri);
                    intentShare.setClipData(clipData);
                    // The grants let the receiving app open the FileProvider URI.
                    intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser wraps the share intent and uses the app title as its heading.
                    chooser = Intent.createChooser(intentShare, this.getResources().getString(R.string.app_title));
                    startActivity(chooser);
                }
                break;
            case R.id.saveImage:
                // Saving inserts a new MediaStore row and then streams the JPEG into it, so each
                // successful tap adds one more entry.
                ContentValues contentValues = new ContentValues();

                ContentResolver resolver = this.getContentResolver();
                Toast savedToast = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    // RELATIVE_PATH exists only from Android 10 (Q), so only that branch places
                    // the file under Pictures; the older branch leaves the location to the media
                    // store.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.put("_display_name", this.getResources().getString(R.string.savedImage) + "_" + fileName);
                        contentValues.put("mime_type", "image/jpeg");
                        contentValues.put("relative_path", Environment.DIRECTORY_PICTURES);

                        // requireNonNull turns a failed insert into a NullPointerException, which
                        // the catch below reports with the failure toast.
                        Uri contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Objects.requireNonNull(contentUri);
                        OutputStream fos2 = resolver.openOutputStream(contentUri);
                        Objects.requireNonNull(fos2);
                        // A null outputBitmap leaves the new entry empty, yet the success toast
                        // still shows.
                        if ((outputBitmap) != null) {
                            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos2);
                        }
                        fos2.close();
                    } else {
                        contentValues.put("_display_name", this.getResources().getString(R.string.savedImage) + "_" + fileName);
                        contentValues.put("mime_type", "image/jpeg");

                        Uri contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Objects.requireNonNull(contentUri);
                        OutputStream fos2 = resolver.openOutputStream(contentUri);
                        Objects.requireNonNull(fos2);
                        if ((outputBitmap) != null) {
                            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos2);
                        }
                        fos2.close();
                    }
                    // The success toast is reached only if no step above threw.
                    savedToast.show();
                } catch (Exception e) {
                    toast = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.icMenu:
                // The intentShare variable is reused here as a plain navigation intent to another
                // screen.
                intentShare = new Intent(this, MenuImages.class);
                startActivity(intentShare);
                break;
            case R.id.icApps:
                intentShare = new Intent(this, MainApps.class);
                startActivity(intentShare);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The same value is used for the total time and the tick interval, so the timer does its
        // work only in onFinish, about two seconds after start.
        final long mPreviewDelayMs = 2000L;

        super.onCreate(bundle);
        setContentView(R.layout.image11);
        LinearLayout mMainLayout = this.findViewById(R.id.linearLayout);
        splashLayout = this.findViewById(R.id.relativeLayout);
        contentLayout = this.findViewById(R.id.layoutContent);
        LinearLayout linearLayout = contentLayout;
        Objects.requireNonNull(linearLayout);
        // INVISIBLE hides the content during the splash but keeps its layout space.
        linearLayout.setVisibility(View.INVISIBLE);

        // The timer's callbacks run on the main thread, which lets onFinish touch views and fields
        // directly.
        CountDownTimer splashTimer = new CountDownTimer(mPreviewDelayMs, mPreviewDelayMs) {
            @Override
            public final void onTick(long mTimer) {
            }

            @Override
            public final void onFinish() {
                //switch screen
                RelativeLayout splashLayout = Image11.this.splashLayout;
                // The views came from setContentView in onCreate, so these checks fail only if the
                // layout lacks the ids.
                Objects.requireNonNull(splashLayout);
                // GONE and VISIBLE swap the splash for the content.
                splashLayout.setVisibility(View.GONE);
                LinearLayout linearLayout = Image11.this.contentLayout;
                Objects.requireNonNull(linearLayout);
                linearLayout.setVisibility(View.VISIBLE);
                Resources resources2;

                // Buttons get listeners only after the splash, so taps during the splash do
                // nothing. Because wiring and composing happen in this same callback, outputBitmap
                // is already set by the time any click is handled.
                dayImage = findViewById(R.id.getDay);
                ImageButton mButtonEditImage = findViewById(R.id.icEdit);
                Objects.requireNonNull(mButtonEditImage);
                mButtonEditImage.setOnClickListener(Image11.this);
                ImageButton mButtonCam = findViewById(R.id.getCam);
                Objects.requireNonNull(mButtonCam);
                mButtonCam.setOnClickListener(Image11.this);
                ImageButton mButtonMenu = findViewById(R.id.icMenu);
                Objects.requireNonNull(mButtonMenu);
                mButtonMenu.setOnClickListener(Image11.this);
                ImageButton mButtonApp = findViewById(R.id.icApps);
                Objects.requireNonNull(mButtonApp);
                mButtonApp.setOnClickListener(Image11.this);
                ImageButton mButtonSave = findViewById(R.id.saveImage);
                Objects.requireNonNull(mButtonSave);
                mButtonSave.setOnClickListener(Image11.this);
                ImageButton mButtonShare = findViewById(R.id.sendImage);
                Objects.requireNonNull(mButtonShare);
                mButtonShare.setOnClickListener(Image11.this);
                // decodeResource scales each image to the screen density, so its pixel size can
                // vary by device while the canvas stays fixed at 500 by 380.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img11);
                textOverlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext11);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);
                // There is no default branch because DAY_OF_WEEK is always 1 to 7; for example 1
                // (Sunday) selects dom05.
                switch (dayOfWeek) {
                    case 1:
                        resources2 = Image11.this.getResources();
                        dayBitmap = BitmapFactory.decodeResource(resources2, R.drawable.dom05);
                        break;
                    case 2:
                        resources2 = Image11.this.getResources();
                        dayBitmap = BitmapFactory.decodeResource(resources2, R.drawable.seg05);
                        break;
                    case 3:
                        resources2 = Image11.this.getResources();
                        dayBitmap = BitmapFactory.decodeResource(resources2, R.drawable.ter05);
                        break;
                    case 4:
                        resources2 = Image11.this.getResources();
                        dayBitmap = BitmapFactory.decodeResource(resources2, R.drawable.qua05);
                        break;
                    case 5:
                        resources2 = Image11.this.getResources();
                        dayBitmap = BitmapFactory.decodeResource(resources2, R.drawable.qui05);
                        break;
                    case 6:
                        resources2 = Image11.this.getResources();
                        dayBitmap = BitmapFactory.decodeResource(resources2, R.drawable.sex05);
                        break;
                    case 7:
                        resources2 = Image11.this.getResources();
                        dayBitmap = BitmapFactory.decodeResource(resources2, R.drawable.sab05);
                        break;
                }
                calendarBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);
                String day;
                // Padding keeps the day number two characters wide: 7 becomes "07" and 23 stays
                // "23".
                if (dayOfMonth < 10) {
                    StringBuilder sb = new StringBuilder();
                    sb.append('0');
                    sb.append(dayOfMonth);
                    day = String.valueOf(sb.toString());
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("");
                    sb2.append(dayOfMonth);
                    sb2.append("");
                    day = String.valueOf(sb2.toString());
                }
                dayText = day;

                // The year is written as plain decimal digits, with empty strings added around it.
                StringBuilder yearString = new StringBuilder();
                yearString.append("");
                yearString.append(year);
                yearString.append("");

                yearText = String.valueOf(yearString.toString());
                // ARGB_8888 uses four bytes per pixel, so this canvas holds 500 × 380 × 4 =
                // 760,000 bytes.
                outputBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Cases 0 to 10 are listed, and the default covers 11, December.
                switch (month) {
                    case 0:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.jan_month);
                        break;
                    case 1:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.feb_month);
                        break;
                    case 2:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.mar_month);
                        break;
                    case 3:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.apr_month);
                        break;
                    case 4:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.may_month);
                        break;
                    case 5:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.jun_month);
                        break;
                    case 6:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.jul_month);
                        break;
                    case 7:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.aug_month);
                        break;
                    case 8:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.sep_month);
                        break;
                    case 9:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.oct_month);
                        break;
                    case 10:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.nov_month);
                        break;
                    default:
                        resources2 = Image11.this.getResources();
                        monthText = resources2.getString(R.string.dec_month);
                        break;
                }
                // Anti-aliasing smooths the drawn text and bitmap edges.
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Bitmap bitmap = outputBitmap;
                Objects.requireNonNull(bitmap);
                // Draw order sets what shows: each later bitmap or text covers earlier ones where
                // they overlap.
                canvas = new Canvas(bitmap);
                Bitmap bitmap2 = backgroundBitmap;
                Objects.requireNonNull(bitmap2);
                // The layers go in this order: background and calendar backing at the origin, the
                // bottom strip at y 320, the day artwork at x 160, the text overlay at y 323, then
                // the year, month and day text.
                canvas.drawBitmap(bitmap2, 0.0f, 0.0f, paint);
                if (canvas != null) {
                    Bitmap backgroundBitmapTwo = calendarBackgroundBitmap;
                    Objects.requireNonNull(backgroundBitmapTwo);
                    canvas.drawBitmap(backgroundBitmapTwo, 0.0f, 0.0f, paint);
                }
                if (canvas != null) {
                    Bitmap bottomBitmapTwo = bottomBitmap;
                    Objects.requireNonNull(bottomBitmapTwo);
                    canvas.drawBitmap(bottomBitmapTwo, 0.0f, 320.0f, paint);
                }
                if (canvas != null) {
                    Bitmap dayBitmapTwo = dayBitmap;
                    Objects.requireNonNull(dayBitmapTwo);
                    canvas.drawBitmap(dayBitmapTwo, 160.0f, 0.0f, paint);
                }
                if (canvas != null) {
                    Bitmap textOverlayTwo = textOverlayBitmap;
                    Objects.requireNonNull(textOverlayTwo);
                    canvas.drawBitmap(textOverlayTwo, 0.0f, 323.0f, paint);
                }
                // Paint keeps its size and colour between calls, so each text item sets both
                // before it is drawn.
                if (paint != null) {
                    paint.setTextSize(20.0f);
                }
                if (paint != null) {
                    // As an ARGB int, -256 is 0xFFFFFF00: full alpha, full red and green, no blue,
                    // so the year is opaque yellow.
                    paint.setColor(-256);
                }
                if (canvas != null) {
                    Objects.requireNonNull(yearText);
                    Objects.requireNonNull(paint);
                    // drawText's y is the text baseline, so the glyphs of the 20-pixel year rise
                    // above y 16.
                    canvas.drawText(yearText, 40.0f, 16.0f, paint);
                }
                if (paint != null) {
                    paint.setColor(Color.rgb(120, 130, 120));
                }
                if (paint != null) {
                    paint.setTextSize(40.0f);
                }
                if (canvas != null) {
                    Objects.requireNonNull(monthText);
                    Objects.requireNonNull(paint);
                    canvas.drawText(monthText, 28.0f, 55.0f, paint);
                }
                // Sunday (1) gets a yellow day number, rgb(200, 200, 0), and every other day gets
                // blue-grey, rgb(120, 120, 200).
                if (Image11.this.dayOfWeek == 1) {
                    if (paint != null) {
                        int rgb = Color.rgb(200, 200, 0);
                        paint.setColor(rgb);
                    }
                } else if (paint != null) {
                    int rgb2 = Color.rgb(120, 120, 200);
                    paint.setColor(rgb2);
                }
                if (paint != null) {
                    paint.setTextSize(50.0f);
                }
                if (canvas != null) {
                    Objects.requireNonNull(dayText);
                    Objects.requireNonNull(paint);
                    // The day number is the largest text, 50 pixels, with its baseline at y 100
                    // below the month at y 55.
                    canvas.drawText(dayText, 36.0f, 100.0f, paint);
                }
                // Only the on-screen preview depends on this view; save and share use outputBitmap
                // even if the view is missing.
                if (dayImage != null) {
                    dayImage.setImageBitmap(outputBitmap);
                }
            }
        }.start();
    }
}
