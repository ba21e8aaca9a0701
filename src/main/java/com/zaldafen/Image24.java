/*
 * Builds a 500×380 calendar card for the current date and shows it after a two-second splash. It
 * also lets the user save the card to the shared image collection, share it through a content URI,
 * or open other screens. The date fields are captured once, when the activity object is
 * constructed. A CountDownTimer started in onCreate later decodes the drawable layers, draws them
 * and the date text onto resultBitmap, and attaches the button listeners. onClick reads
 * resultBitmap, timeStamp and fileName to write the JPEG for saving or sharing, so it depends on
 * that timer callback having run first.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import formatting.DateFormatHelper;
import formatting.StringBuilderFactory;
import strings.StringAppender;

/**
 * Acts as the click listener for its own six buttons; onClick picks the action by view id.
 */
public final class Image24 extends Activity implements View.OnClickListener {
    /**
     * Day-of-month text drawn at size 50 near the top-left; set only in the timer callback.
     */
    public String dayText;
    public String fileName;
    /**
     * imagesDir and imageFile are set only by the share branch of onClick.
     */
    public File imageFile;
    public File imagesDir;
    /**
     * Content URI of the most recently shared file; the share branch resets it to null before
     * writing, so a failed write cannot reuse an older URI.
     */
    public Uri imageUri;
    public String monthText;
    /**
     * Fixed for the lifetime of the activity, so every share click writes and overwrites the same
     * file, and every save uses the same display name.
     */
    public String timeStamp;
    public String yearText;
    /**
     * The background, bottom, calendar, day and text bitmaps are decoded from resources in the
     * timer callback and layered onto resultBitmap.
     */
    public Bitmap backgroundBitmap;
    public Bitmap bottomBitmap;
    public Bitmap calendarBitmap;
    public Canvas canvas;
    public Bitmap dayBitmap;
    /**
     * Follows Calendar numbering, where 1 is Sunday and 7 is Saturday.
     */
    public int dayOfMonth;
    public int dayOfWeek;
    public LinearLayout contentLayout;
    public Paint paint;
    /**
     * Composite card, 500 by 380 ARGB_8888; stays null until the timer callback has run.
     */
    public Bitmap resultBitmap;
    public RelativeLayout splashLayout;
    public Bitmap textBitmap;
    public ImageView dayView;
    public Calendar calendar;
    public int year;
    /**
     * Zero-based as in Calendar: 0 is January and 11 is December.
     */
    public int month;

    {
        // An instance initializer runs once per activity object before onCreate, so all date
        // fields hold the construction moment and do not change if the date rolls over while the
        // screen is open.
        this.calendar = Calendar.getInstance();
        this.dayOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK);
        this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.month = this.calendar.get(Calendar.MONTH);
        this.year = this.calendar.get(Calendar.YEAR);
        // The pattern has one-second resolution, so the timestamp, and the names built from it, is
        // the same within one activity instance.
        this.timeStamp = DateFormatHelper.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()), "SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())");
        // fileName is built from timeStamp and ".jpg"; only the save branch uses it, as part of
        // the display name.
        this.fileName = StringAppender.concat(new StringBuilder(), this.timeStamp, ".jpg");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Intent target;
        // The navigation cases only choose an explicit target and fall through to startActivity
        // after the switch; save, a share with no URI, and unknown ids return without starting
        // anything.
        switch (v.getId()) {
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
            case R.id.saveImage: {
                // Saves the card as a new MediaStore image row and writes the JPEG into the stream
                // the resolver opens for it.
                ContentValues values = new ContentValues();
                ContentResolver contentResolver = this.getContentResolver();
                // The success toast is built up front but shown only after the stream has been
                // written and closed without an exception.
                Toast toast = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream outputStream;
                    Uri uri;
                    // From Android Q on, relative_path places the image under the Pictures
                    // directory of shared storage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put("_display_name", this.getResources().getString(R.string.savedImage) + "_" + this.fileName);
                        values.put("mime_type", "image/jpeg");
                        values.put("relative_path", Environment.DIRECTORY_PICTURES);
                        // The inserted row's URI is opened for writing, and the card is compressed
                        // into it as JPEG at quality 90.
                        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        outputStream = contentResolver.openOutputStream(uri);
                        if (this.resultBitmap != null) {
                            this.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    } else {
                        // Below Q, no relative path is set, so MediaStore picks the storage
                        // location itself.
                        values.put("_display_name", this.getResources().getString(R.string.savedImage) + "_" + this.fileName);
                        values.put("mime_type", "image/jpeg");
                        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        outputStream = contentResolver.openOutputStream(uri);
                        if (this.resultBitmap != null) {
                            this.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    }
                    // Closed after compress; if resultBitmap were null, the row would still be
                    // created with nothing written to it.
                    outputStream.close();

                    toast.show();
                } catch (Exception e) {
                    // Any exception thrown while inserting, opening, writing or closing ends here
                    // and shows the failure message instead.
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                // Saving starts no activity, so the branch returns before the shared startActivity
                // call.
                return;
            }
            case R.id.sendImage:
                this.imageUri = null;
                // Writes the image into the app's files dir; a failed mkdirs skips straight to the share check
                createFile: {
                    try {
                        // Writes into an "images" folder under the app's internal files directory,
                        // which the FileProvider below exposes.
                        this.imagesDir = new File(this.getFilesDir(), "images");
                        if (!this.imagesDir.exists()) {
                            if (!this.imagesDir.mkdirs()) {
                                break createFile;
                            }
                        }

                        // The name starts with "/", so string concatenation yields imagesDir + "/"
                        // + timeStamp + ".jpg", and new File(imagesDir, name) resolves to the same
                        // path.
                        String name = "/" + this.timeStamp + ".jpg";
                        FileOutputStream fileStream = new FileOutputStream(this.imagesDir + name);
                        if (this.resultBitmap != null) {
                            this.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileStream);
                        }
                        // An IOException from opening, writing or closing skips getUriForFile,
                        // leaving imageUri null so the share check below returns.
                        fileStream.close();

                        this.imageFile = new File(this.imagesDir, name);
                        // The authority must match a FileProvider declared for this package, and
                        // that provider's paths must cover the images folder, or getUriForFile
                        // rejects the file.
                        String authority = this.getPackageName() + ".fileprovider";
                        this.imageUri = FileProvider.getUriForFile(this, authority, this.imageFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // imageUri is cleared above, so it is null when this share produced no URI.
                if (this.imageUri != null) {
                    // The send intent carries the URI three ways: as the STREAM extra, as
                    // ClipData, and through the read and write grant flags, so the chosen app can
                    // open the content URI.
                    target = IntentFactory.create("android.intent.action.SEND");
                    target.putExtra("output", this.imageUri);
                    UriGrantHelper.grant(this.imageUri, this.getContentResolver(), this.imageUri, target, this.imageUri);
                    target.putExtra("android.intent.extra.STREAM", this.imageUri);
                    target.setType("image/*");
                    target.putExtra("android.intent.extra.TITLE", this.getResources().getString(R.string.app_title));
                    target.setClipData(ClipData.newRawUri("", this.imageUri));
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Wrapping the intent in a chooser lets the user pick the receiving app; break
                    // reaches the shared startActivity call with the chooser intent.
                    intent = Intent.createChooser(target, this.getResources().getString(R.string.app_title));
                    break;
                } else {
                    return;
                }
            default:
                // Ids not handled above do nothing.
                return;
        }

        // Reached only by the four navigation cases and by a share that produced a URI.
        this.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds both the splash layout and the content layout.
        this.setContentView(R.layout.image24);
        LinearLayout rootLayout = (LinearLayout)this.findViewById(R.id.linearLayout);
        this.splashLayout = (RelativeLayout)this.findViewById(R.id.relativeLayout);
        this.contentLayout = this.findViewById(R.id.layoutContent);
        // The content stays hidden until the timer's onFinish swaps it in for the splash.
        this.contentLayout.setVisibility(View.INVISIBLE);
        // Shows the splash layout for two seconds, then draws the calendar image
        new CountDownTimer(2000L, 2000L) {
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            @Override
            public final void onFinish() {
                // onFinish runs on the main thread after 2000 ms; onTick does nothing.
                Image24.this.splashLayout.setVisibility(View.GONE);
                Image24.this.contentLayout.setVisibility(View.VISIBLE);
                Image24.this.dayView = (ImageView) Image24.this.findViewById(R.id.getDay);
                // Listeners are attached here, not in onCreate, so clicks can only arrive after
                // this callback returns, by which time resultBitmap has been drawn.
                ImageButton button = (ImageButton) Image24.this.findViewById(R.id.icEdit);
                button.setOnClickListener(Image24.this);
                button = (ImageButton)Image24.this.findViewById(R.id.getCam);
                button.setOnClickListener(Image24.this);
                button = (ImageButton)Image24.this.findViewById(R.id.icMenu);
                button.setOnClickListener(Image24.this);
                button = (ImageButton)Image24.this.findViewById(R.id.icApps);
                button.setOnClickListener(Image24.this);
                button = (ImageButton)Image24.this.findViewById(R.id.saveImage);
                button.setOnClickListener(Image24.this);
                button = (ImageButton)Image24.this.findViewById(R.id.sendImage);
                button.setOnClickListener(Image24.this);
                Image24.this.backgroundBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.img24);
                Image24.this.textBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.imgtext12);
                Image24.this.bottomBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.bottom_all);
                // Cases 1 through 7 cover every value Calendar gives for DAY_OF_WEEK, each with
                // its own weekday image.
                switch(Image24.this.dayOfWeek) {
                    case 1:
                        Image24.this.dayBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.dom06);
                        break;
                    case 2:
                        Image24.this.dayBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.seg06);
                        break;
                    case 3:
                        Image24.this.dayBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.ter06);
                        break;
                    case 4:
                        Image24.this.dayBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.qua06);
                        break;
                    case 5:
                        Image24.this.dayBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.qui06);
                        break;
                    case 6:
                        Image24.this.dayBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.sex06);
                        break;
                    case 7:
                        Image24.this.dayBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.sab06);
                        break;
                    default:
                }

                Image24.this.calendarBitmap = BitmapFactory.decodeResource(Image24.this.getResources(), R.drawable.back_cal);
                StringBuilder builder;
                // Single-digit days get a builder from StringBuilderFactory.create('0'); for
                // example, day 15 takes the other branch and yields "15".
                if (Image24.this.dayOfMonth < 10) {
                    builder = StringBuilderFactory.create('0');
                    builder.append(Image24.this.dayOfMonth);
                    Image24.this.dayText = builder.toString();
                } else {
                    builder = new StringBuilder("");
                    builder.append(Image24.this.dayOfMonth);
                    builder.append("");
                    Image24.this.dayText = builder.toString();
                }

                // Year text is drawn at size 20 in the top-left corner.
                Image24.this.yearText = TextFormatter.format(new StringBuilder(""), Image24.this.year, "");
                // All drawing coordinates below assume this 500×380 canvas.
                Image24.this.resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                String monthName;
                // The default branch covers 11, December, along with any other value.
                switch(Image24.this.month) {
                    case 0:
                        monthName = Image24.this.getResources().getString(R.string.jan_month);
                        break;
                    case 1:
                        monthName = Image24.this.getResources().getString(R.string.feb_month);
                        break;
                    case 2:
                        monthName = Image24.this.getResources().getString(R.string.mar_month);
                        break;
                    case 3:
                        monthName = Image24.this.getResources().getString(R.string.apr_month);
                        break;
                    case 4:
                        monthName = Image24.this.getResources().getString(R.string.may_month);
                        break;
                    case 5:
                        monthName = Image24.this.getResources().getString(R.string.jun_month);
                        break;
                    case 6:
                        monthName = Image24.this.getResources().getString(R.string.jul_month);
                        break;
                    case 7:
                        monthName = Image24.this.getResources().getString(R.string.aug_month);
                        break;
                    case 8:
                        monthName = Image24.this.getResources().getString(R.string.sep_month);
                        break;
                    case 9:
                        monthName = Image24.this.getResources().getString(R.string.oct_month);
                        break;
                    case 10:
                        monthName = Image24.this.getResources().getString(R.string.nov_month);
                        break;
                    default:
                        monthName = Image24.this.getResources().getString(R.string.dec_month);
                }

                Image24.this.monthText = monthName;
                // This single paint is reused for every bitmap
                // and text draw.
                Image24.this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Draw order sets the stacking: background, calendar, bottom strip, weekday image,
                // then the text strip, with the date text drawn last on top of all bitmaps.
                Image24.this.canvas = new Canvas(Image24.this.resultBitmap);
                Image24.this.canvas.drawBitmap(Image24.this.backgroundBitmap, 0.0F, 0.0F, Image24.this.paint);
                if (Image24.this.canvas != null) {
                    Image24.this.canvas.drawBitmap(Image24.this.calendarBitmap, 0.0F, 0.0F, Image24.this.paint);
                }

                if (Image24.this.canvas != null) {
                    // The bottom image starts at y 320, 60 px above the 380 px bottom edge, and
                    // the text strip is drawn over it 3 px lower, at y 323.
                    Image24.this.canvas.drawBitmap(Image24.this.bottomBitmap, 0.0F, 320.0F, Image24.this.paint);
                }

                if (Image24.this.canvas != null) {
                    // The weekday image starts at x 160, right of the date text, which is drawn
                    // from x 28 to 40.
                    Image24.this.canvas.drawBitmap(Image24.this.dayBitmap, 160.0F, 0.0F, Image24.this.paint);
                }

                if (Image24.this.canvas != null) {
                    Image24.this.canvas.drawBitmap(Image24.this.textBitmap, 0.0F, 323.0F, Image24.this.paint);
                }

                if (Image24.this.paint != null) {
                    // Color and size set on the shared paint carry over to every later draw until
                    // changed again, so each text draw must be preceded by its own settings.
                    Image24.this.paint.setTextSize(20.0F);
                }

                if (Image24.this.paint != null) {
                    Image24.this.paint.setColor(-256);
                }

                if (Image24.this.canvas != null) {
                    // y is the text baseline, so size 20 text at y 16 sits against the top edge.
                    Image24.this.canvas.drawText(Image24.this.yearText, 40.0F, 16.0F, Image24.this.paint);
                }

                if (Image24.this.paint != null) {
                    // The month name is drawn in grey at size 40 on baseline 55.
                    Image24.this.paint.setColor(Color.rgb(120, 130, 120));
                }

                if (Image24.this.paint != null) {
                    Image24.this.paint.setTextSize(40.0F);
                }

                if (Image24.this.canvas != null) {
                    Image24.this.canvas.drawText(Image24.this.monthText, 28.0F, 55.0F, Image24.this.paint);
                }

                // Sundays (value 1) get a yellowish day number, and every other day gets a bluish
                // one.
                if (Image24.this.dayOfWeek == 1) {
                    if (Image24.this.paint != null) {
                        Image24.this.paint.setColor(Color.rgb(200, 200, 0));
                    }
                } else if (Image24.this.paint != null) {
                    Image24.this.paint.setColor(Color.rgb(120, 120, 200));
                }

                if (Image24.this.paint != null) {
                    Image24.this.paint.setTextSize(50.0F);
                }

                if (Image24.this.canvas != null) {
                    // The day number is drawn at size 50 on baseline 100, below the month name.
                    Image24.this.canvas.drawText(Image24.this.dayText, 36.0F, 100.0F, Image24.this.paint);
                }

                if (Image24.this.dayView != null) {
                    // Shows the finished composite; the save and share buttons write this same
                    // bitmap.
                    Image24.this.dayView.setImageBitmap(Image24.this.resultBitmap);
                }

            }
        }.start();
    }
}
