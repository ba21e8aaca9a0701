/*
 * Builds a 500 by 380 calendar picture for the current date and shows it after a two-second
 * splash. It also saves that picture to the shared image collection, shares it through a
 * FileProvider, or opens other screens. The constructor captures the date and a time stamp. The
 * timer's onFinish wires the buttons, stacks the drawable layers and text onto composedBitmap, and
 * shows the result. onClick then reads composedBitmap and the time stamp. The buttons are wired
 * only in onFinish, in the same main-thread call that draws the picture, so no click can reach
 * onClick before that method has run.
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
 * Listens for the clicks of its own buttons, so one onClick serves all six buttons.
 */
public final class Image07 extends Activity implements View.OnClickListener {
    public Calendar calendar;
    public int dayOfWeek;
    public int dayOfMonth;
    public int month;
    public int year;
    /**
     * The decoded layers below are kept only to be painted onto composedBitmap in onFinish.
     */
    public Bitmap backgroundBitmap;
    public Bitmap bottomBitmap;
    public Bitmap textBitmap;
    public Bitmap dayBitmap;
    public Bitmap calendarBackBitmap;
    /**
     * Starts null. It holds the finished picture once onFinish has run, and both save and share
     * compress it.
     */
    public Bitmap composedBitmap;
    public Canvas canvas;
    public Paint paint;
    public ImageView dayImage;
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    /**
     * Fixed when the instance is built, so every save and share from one activity instance reuses
     * the same name.
     */
    public String timeStamp;
    public String fileName;
    public File savedFile;
    /**
     * Set on each share attempt. It stays null when the folder can't be made or writing fails.
     */
    public Uri shareUri;
    public File imagesDir;
    public String dayText;
    public String monthText;
    public String yearText;

    /**
     * Runs before onCreate, so the drawn date is the date on which the activity object was
     * created.
     */
    public Image07() {
        calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 = Sunday through 7 = Saturday, and MONTH is zero-based (0 =
        // January). They are read once here, so an activity left open past midnight keeps drawing
        // the earlier date.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        // The pattern gives eight date digits, an underscore and six time digits, 15 characters in
        // all, with ".jpg" added next.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        fileName = timeStamp + ".jpg";
    }

    @Override
    public void onClick(View view) {
        // MainApps is the starting value, but every navigation case sets cls itself. Save, send
        // and any other id return before the startActivity call at the end.
        Class cls = MainApps.class;
        switch (view.getId()) {
            case (R.id.icApps) -> {
                cls = MainApps.class;
            }
            case (R.id.icMenu) -> {
                cls = MenuImages.class;
            }
            case (R.id.icEdit) -> {
                cls = EditImage.class;
            }
            case (R.id.getCam) -> {
                cls = CamCapture.class;
            }
            case (R.id.saveImage) -> {
                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                // The success toast is built before the try but shown only after the stream is
                // closed without an exception.
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream outputStream;
                    // API 29 (Q) and later can set relative_path, which places the row under the
                    // Pictures directory. The older branch inserts the same name and type without
                    // that column.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.put("_display_name", getResources().getString(R.string.savedImage) + '_' + fileName);
                        contentValues.put("mime_type", "image/jpeg");
                        contentValues.put("relative_path", Environment.DIRECTORY_PICTURES);
                        // insert creates the media store row, and openOutputStream returns a
                        // stream into the file behind that new content URI.
                        Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        outputStream = contentResolver.openOutputStream(imageUri);
                        if (composedBitmap != null) {
                            // JPEG quality is 90 on the 0 to 100 scale. If composedBitmap is null,
                            // nothing is written and the empty entry is still reported as saved.
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    } else {
                        contentValues.put("_display_name", getResources().getString(R.string.savedImage) + '_' + fileName);
                        contentValues.put("mime_type", "image/jpeg");
                        Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        outputStream = contentResolver.openOutputStream(imageUri);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    }
                    outputStream.close();
                    toast.show();
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case R.id.sendImage -> {
                // Write the image to the app's files and expose it through the FileProvider
                shareUri = null;
                // Labels the try so a failed mkdirs can leave it with break and fall through to
                // the shareUri check.
                writeFile:
                try {
                    // Uses the app's internal files directory, so the picture isn't placed in
                    // shared storage.
                    imagesDir = new File(getFilesDir(), "images");
                    if (!imagesDir.exists()) {
                        if (!imagesDir.mkdirs()) {
                            // Leaving the labelled block skips writing and leaves shareUri
                            // null, so nothing is shared.
                            break writeFile;
                        }
                    }
                    // The leading '/' makes the string concatenation below a valid path. new
                    // File(imagesDir, imageName) resolves to the same child file.
                    String imageName = '/' + timeStamp + ".jpg";
                    // The File's path string plus imageName gives the full path, e.g. images
                    // directory + "/" + stamp + ".jpg".
                    FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + imageName);
                    if (composedBitmap != null) {
                        composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    }
                    fileOutputStream.close();
                    savedFile = new File(imagesDir, imageName);
                    // The authority has to match the FileProvider declared for this package, or
                    // getUriForFile can't map the file to a content URI.
                    String authority = getPackageName() + ".fileprovider";
                    this.shareUri = FileProvider.getUriForFile(this, authority, savedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a successful write and URI lookup reach the share. Otherwise the click ends
                // quietly, with only the stack trace printed.
                if (shareUri != null) {
                    Intent shareIntent = IntentFactory.create("android.intent.action.SEND");
                    // "output" is the key string that MediaStore uses for its output extra, so
                    // receivers that read that key get the same URI.
                    shareIntent.putExtra("output", shareUri);
                    UriGrantHelper.grant(shareUri, getContentResolver(), shareUri, shareIntent, shareUri);
                    // EXTRA_STREAM is the key that send targets read the attachment from, and
                    // setType announces it as an image.
                    shareIntent.putExtra("android.intent.extra.STREAM", shareUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.app_title));
                    // The empty label is allowed, because the ClipData exists only to carry the
                    // URI for the grant flags.
                    shareIntent.setClipData(ClipData.newRawUri("", this.shareUri));
                    // The ClipData set just above lets these grants reach whichever app is picked
                    // from the chooser.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser makes the user pick a target each time, titled with the app
                    // title.
                    Intent chooser = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    startActivity(chooser);
                    return;
                }
                return;
            }
            default -> {
                return;
            }
        }
        // Reached only by the four navigation buttons. It starts the chosen activity without
        // finishing this one.
        startActivity(new Intent(this, cls));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.image07);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        this.splashLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        this.contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE keeps the content's layout space while it is hidden behind the splash.
        contentLayout.setVisibility(View.INVISIBLE);

        // Show the splash for two seconds, then compose and show the calendar image
        new CountDownTimer(2000, 2000) {
            @Override
            public final void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                dayImage = findViewById(R.id.getDay);
                ImageButton editButton = findViewById(R.id.icEdit);
                editButton.setOnClickListener(Image07.this);
                ImageButton cameraButton = findViewById(R.id.getCam);
                cameraButton.setOnClickListener(Image07.this);
                ImageButton menuButton = findViewById(R.id.icMenu);
                menuButton.setOnClickListener(Image07.this);
                ImageButton appsButton = findViewById(R.id.icApps);
                appsButton.setOnClickListener(Image07.this);
                ImageButton saveButton = findViewById(R.id.saveImage);
                saveButton.setOnClickListener(Image07.this);
                ImageButton sendButton = findViewById(R.id.sendImage);
                sendButton.setOnClickListener(Image07.this);
                // decodeResource scales each bitmap for the screen density by default, so the
                // fixed pixel offsets below apply to the scaled sizes.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img07);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext07);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);
                // DAY_OF_WEEK only ever returns 1 to 7, so each day selects one weekday layer.
                // Case 1 is Sunday.
                switch (dayOfWeek) {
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
                calendarBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);
                // Pads single digits to two characters: 7 becomes "07", while 15 stays "15".
                dayText = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                yearText = year + "";
                // ARGB_8888 gives a mutable canvas target of 500 by 380 pixels with full alpha.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Cases 0 to 10 are explicit. The default covers 11, the last month, since MONTH
                // is zero-based.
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
                        break;
                }
                // The same paint is reused for every draw below, so
                // each colour and size change carries over to the later drawText calls.
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas = new Canvas(composedBitmap);
                // Draw order sets the stacking: background, calendar back, bottom strip at y 320,
                // weekday layer at x 160, and the text strip at y 323, with each later layer
                // painting over the earlier ones.
                canvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, paint);
                if (canvas != null) {
                    canvas.drawBitmap(calendarBackBitmap, 0.0f, 0.0f, paint);
                }
                if (canvas != null) {
                    canvas.drawBitmap(bottomBitmap, 0.0f, 320.0f, paint);
                }
                if (canvas != null) {
                    canvas.drawBitmap(dayBitmap, 160.0f, 0.0f, paint);
                }
                if (canvas != null) {
                    canvas.drawBitmap(textBitmap, 0.0f, 323.0f, paint);
                }
                if (paint != null) {
                    paint.setTextSize(20.0f);
                }
                if (paint != null) {
                    paint.setColor(-256);
                }
                if (canvas != null) {
                    // drawText places the text baseline at y, so the year at size 20 and y 16 sits
                    // right at the top edge.
                    canvas.drawText(yearText, 40.0f, 16.0f, paint);
                }
                if (paint != null) {
                    paint.setColor(Color.rgb(120, 130, 120));
                }
                if (paint != null) {
                    // Size 40 and the grey set just above apply to the month name at baseline 55.
                    paint.setTextSize(40.0f);
                }
                if (canvas != null) {
                    canvas.drawText(monthText, 28.0f, 55.0f, paint);
                }
                // Sunday (1) gets its own colour for the day number, and every other weekday
                // shares the second colour.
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
                    paint.setTextSize(50.0f);
                }
                if (canvas != null) {
                    // The day number is the largest text, size 50, at baseline 100, below the year
                    // and the month.
                    canvas.drawText(dayText, 36.0f, 100.0f, paint);
                }
                // Shows the finished picture. The same bitmap object is what save and share
                // compress later.
                if (dayImage != null) {
                    dayImage.setImageBitmap(composedBitmap);
                }
            }

            @Override
            public final void onTick(long j) {
            }
        }.start();
    }
}
