/*
 * Shows a splash layout for two seconds, then builds a 500 by 380 calendar picture for the current
 * date and lets buttons save it, share it or open other screens. The date fields and the timestamp
 * are read once, when the instance is created, so each save and share from one instance uses that
 * same date and file name. The picture is drawn from several drawable layers plus year, month and
 * day text onto one Canvas that wraps resultBitmap, and it is shown in an ImageView. Click
 * listeners are attached in the same timer callback that builds resultBitmap, and onClick reads
 * that bitmap when writing JPEG output to the media store or to a private file exposed through a
 * FileProvider.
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

public final class Image23 extends Activity implements View.OnClickListener {

    /**
     * One Paint is shared by every draw call, and its size and colour are changed between text
     * draws, so the order of those changes decides how each string looks.
     */
    public Paint paint;
    /**
     * All decoded in onFinish; resultBitmap is the composite that onFinish displays and that
     * onClick compresses for saving or sharing.
     */
    public Bitmap backgroundBitmap, calendarBackBitmap, bottomBitmap, textBitmap, dayBitmap, resultBitmap;
    /**
     * dayText is always two digits, and fileName is the timestamp plus a .jpg suffix.
     */
    public String yearText, monthText, dayText, timestamp, fileName;
    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;

    /**
     * Read at construction with the default time zone and locale, so a screen left open past
     * midnight still shows and saves the earlier date.
     */
    public Calendar calendar = Calendar.getInstance();
    public int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    public int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    /**
     * Calendar months are zero-based, which is why the month switch compares against the
     * Calendar.JANUARY to Calendar.NOVEMBER constants rather than 1 to 12.
     */
    public int month = calendar.get(Calendar.MONTH);
    public int year = calendar.get(Calendar.YEAR);

    public ImageView dayImage;
    public Canvas canvas;
    /**
     * Set only by the share branch of onClick, which clears imageUri before each attempt.
     */
    public File imagesDir, imageFile;
    public Uri imageUri;

    {
        // The pattern yields eight date digits, an underscore and six time digits, fixed for the
        // life of this instance.
        timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        fileName = timestamp + ".jpg";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image23);

        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE keeps the content's space in the layout while the splash covers the screen.
        contentLayout.setVisibility(View.INVISIBLE);

        // After two seconds, hide the splash and compose the calendar image
        new CountDownTimer(2000, 2000) {

            @Override
            public final void onFinish() {

                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                dayImage = findViewById(R.id.getDay);

                ImageButton saveImage, editImage, getCamera, imgMenu, imgApps;

                editImage = findViewById(R.id.icEdit);
                editImage.setOnClickListener(Image23.this);
                getCamera = findViewById(R.id.getCam);
                getCamera.setOnClickListener(Image23.this);
                imgMenu = findViewById(R.id.icMenu);
                imgMenu.setOnClickListener(Image23.this);
                imgApps = findViewById(R.id.icApps);
                imgApps.setOnClickListener(Image23.this);
                saveImage = findViewById(R.id.saveImage);
                saveImage.setOnClickListener(Image23.this);
                ImageButton sendImage = findViewById(R.id.sendImage);
                sendImage.setOnClickListener(Image23.this);

                // decodeResource scales each drawable by screen density, so layer sizes can differ
                // between devices while the draw offsets below stay fixed pixel values.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img23);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext11);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);
                // The seven cases cover every value Calendar returns for DAY_OF_WEEK, so dayBitmap
                // is always set before it is drawn.
                switch (dayOfWeek) {
                    case Calendar.SUNDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom05);
                        break;
                    case Calendar.MONDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg05);
                        break;
                    case Calendar.TUESDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter05);
                        break;
                    case Calendar.WEDNESDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua05);
                        break;
                    case Calendar.THURSDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui05);
                        break;
                    case Calendar.FRIDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex05);
                        break;
                    case Calendar.SATURDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab05);
                        break;
                }
                calendarBackBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.back_cal);
                // Pads single digits, so day 7 gives "07" while day 23 stays "23".
                if (dayOfMonth < 10) {
                    StringBuilder sb = new StringBuilder();
                    sb.append('0');
                    sb.append(dayOfMonth);
                    dayText = sb.toString();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append(dayOfMonth);
                    sb.append("");
                    dayText = sb.toString();
                }
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(year);
                sb.append("");
                yearText = sb.toString();

                // Fixed output size; anything a layer draws beyond 500 by 380 is clipped.
                resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // The eleven cases cover January to November, and the default handles the
                // remaining value, DECEMBER.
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
                // Draw order sets stacking: background, calendar back, bottom strip at y 320, day
                // image at x 160, then the text image at y 323, which overlaps the strip drawn
                // just before it.
                canvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, paint);
                if (canvas != null) {
                    canvas.drawBitmap(calendarBackBitmap, 0.0f, 0.0f, paint);
                }

                if (canvas != null) {
                    canvas.drawBitmap(bottomBitmap, 0.0f, 320f, paint);
                }
                if (canvas != null) {
                    canvas.drawBitmap(dayBitmap, 160f, 0.0f, paint);
                }
                if (canvas != null) {
                    canvas.drawBitmap(textBitmap, 0.0f, 323f, paint);
                }
                if (paint != null) {
                    // drawText places text by its baseline, so the year at size 20 and baseline 16
                    // sits against the top edge.
                    paint.setTextSize(20.0f);
                }
                if (paint != null) {
                    paint.setColor(Color.YELLOW);
                }
                if (canvas != null) {
                    canvas.drawText(yearText, 40.0f, 16.0f, paint);
                }
                if (paint != null) {
                    // The month at size 40 has its baseline at 55, below the year.
                    paint.setColor(Color.rgb(120, 130, 120));
                }
                if (paint != null) {
                    paint.setTextSize(40.0f);
                }
                if (canvas != null) {
                    canvas.drawText(monthText, 28f, 55f, paint);
                }
                // Sunday gets its own day-number colour; the other six days share one colour.
                if (dayOfWeek == Calendar.SUNDAY) {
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
                    // The day number at size 50 has its baseline at 100, under the month.
                    canvas.drawText(dayText, 36f, 100f, paint);
                }

                if (dayImage != null) {
                    // The view shows the same bitmap object that save and share later compress.
                    dayImage.setImageBitmap(resultBitmap);
                }
            }

            @Override
            public final void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    @Override
    public void onClick(View v) {

        Intent intent;

        int id = v.getId();

        if (id == R.id.saveImage) {
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = getContentResolver();
            // Built before the write but shown only after the stream closes without an exception.
            Toast myToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
            try {
                OutputStream outputStream;
                Uri uri;
                // RELATIVE_PATH exists only from API 29, so older versions insert just the name
                // and type and leave the location to the media store.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The display name is the savedImage string, an underscore and fileName, so
                    // repeated saves from one instance ask for the same name.
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    assert imageUri != null;
                    outputStream = contentResolver.openOutputStream(imageUri);
                    assert outputStream != null;
                    if (resultBitmap != null) {
                        // JPEG at quality 90, written straight into the media store entry.
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                } else {
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    assert uri != null;
                    outputStream = contentResolver.openOutputStream(uri);
                    assert outputStream != null;
                    if (resultBitmap != null) {
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                }
                // Closing flushes the compressed bytes; any exception from insert, open, compress
                // or close goes to the catch instead.
                outputStream.close();
                myToast.show();
            } catch (Exception e) {
                // Catches every Exception, so any failure while saving shows this message instead
                // of crashing.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.sendImage) {
            // Cleared so that a URI from an earlier share is never sent again after a failed
            // write.
            imageUri = null;
            // The label lets a failed mkdirs skip the write; imageUri then stays null.
            writeFile:
            try {
                // Uses an images folder under the app's private files directory, which needs a
                // FileProvider URI before another app can read it.
                if (!(imagesDir = new File(getFilesDir(), "images")).exists()) {
                    assert imagesDir != null;
                    if (!imagesDir.mkdirs()) {
                        break writeFile;
                    }
                }
                // The leading slash lets plain concatenation with imagesDir form a path, and new
                // File(imagesDir, fileName) later resolves the same child, for example images plus
                // "/" plus the timestamp and .jpg.
                final String fileName = "/" + timestamp + ".jpg";
                OutputStream fileOutputStream;
                // Since the timestamp is fixed, a second share from the same instance overwrites
                // the earlier file.
                fileOutputStream = new FileOutputStream(imagesDir + fileName);
                if (resultBitmap != null) {
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                }
                fileOutputStream.close();
                imageFile = new File(imagesDir, fileName);

                // The authority is the package name plus .fileprovider, and it must match the
                // FileProvider declared for this app or getUriForFile fails.
                imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // imageUri is cleared above, so a share whose write fails sends nothing.
            if (imageUri == null) {
                return;
            }
            Intent intentShare = IntentFactory.create(Intent.ACTION_SEND);
            intentShare.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            UriGrantHelper.grant(imageUri, getContentResolver(),
                    imageUri, intentShare, imageUri);
            intentShare.putExtra(Intent.EXTRA_STREAM, imageUri);
            intentShare.setType("image/*");
            intentShare.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
            // Placing the URI in ClipData as well lets the grant flags below apply to it when the
            // chooser starts the target.
            intentShare.setClipData(ClipData.newRawUri("", imageUri));
            // Grants the receiving app read and write access to this one content URI only.
            intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Wrapping in a chooser lets the user pick the target app each time, titled with the
            // app title string.
            intent = Intent.createChooser(intentShare, getResources().getString(R.string.app_title));
            startActivity(intent);
        } else {
            // The four navigation buttons each open their screen; the default returns so
            // startActivity never sees an unset intent.
            switch (id) {
                case R.id.getCam:
                    intent = new Intent(this, CamCapture.class);
                    break;
                case R.id.icEdit:
                    intent = new Intent(this, EditImage.class);
                    break;
                case R.id.icApps:
                    intent = new Intent(this, MainApps.class);
                    break;
                case R.id.icMenu:
                    intent = new Intent(this, MenuImages.class);
                    break;
                default:
                    return;
            }
            startActivity(intent);
        }
    }
}
