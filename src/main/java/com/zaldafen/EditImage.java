/*
 * Builds a 500 by 380 calendar card for the current date over a chosen background picture and
 * shows it in an ImageView. The user can save the card to the shared image collection or share it
 * through a chooser. onCreate shows a loading layout for three seconds, then looks up the views,
 * wires the click handlers and draws a first preview. Each background button replaces
 * backgroundBitmap and calls composeImage, which rebuilds resultBitmap from the date fields, the
 * weekday picture from loadDayBitmap and the typed message. Saving and sharing both compress
 * whatever resultBitmap holds at that moment as JPEG, so they use the latest composed card, or the
 * initial preview if nothing was composed yet.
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
import android.widget.Button;
import android.widget.EditText;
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
 * Acts as the single click listener for the ten background buttons and the four image buttons, and
 * onClick dispatches on the clicked view's id.
 */
public final class EditImage extends Activity implements View.OnClickListener
{
    /**
     * resultBitmap is the card that the preview, save and send all read. composeImage replaces it
     * with a new bitmap on every call, and the other fields hold the layers it is drawn from.
     */
    public Bitmap resultBitmap, backgroundBitmap, dayBitmap, bottomBitmap, textBitmap;
    public Canvas canvas;
    public Paint drawPaint;
    public Uri imageUri;
    public File imageFile, imagesDir;
    public ImageView dayImageView;
    public LinearLayout rootLayout, contentLayout;
    public RelativeLayout loadingLayout;

    /**
     * The date parts below are read once, when the activity object is constructed, so the card
     * shows that date even if the activity stays open into the next day.
     */
    public Calendar calendar = Calendar.getInstance();

    public String monthName, dayText, yearText, inputText;
    public int year = calendar.get(Calendar.YEAR);
    /**
     * month is zero-based as Calendar defines it, and weekDay runs from 1 for Sunday to 7 for
     * Saturday.
     */
    public int month = calendar.get(Calendar.MONTH);
    public int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    public int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    /**
     * The timestamp is fixed at construction as eight date digits, an underscore and six time
     * digits. Every save and send from the same activity instance reuses it, so repeated sends
     * write to the same file name.
     */
    public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * fileName is used in the MediaStore display name, after the savedImage string and an
     * underscore.
     */
    public String fileName = timestamp + ".jpg";

    /**
     * messageEdit is only looked up in the timer's onFinish. composeImage reads it, so
     * composeImage must not run earlier; clicks cannot trigger it sooner because the listeners are
     * attached in that same callback.
     */
    public EditText messageEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_image);
        rootLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // Content stays hidden while the loading layout shows, and the timer below swaps them.
        contentLayout.setVisibility(View.INVISIBLE);

        // With both the total and the interval at 3000 ms, onTick does nothing useful and onFinish
        // runs once, after three seconds, on the thread that started the timer.
        new CountDownTimer(3000, 3000)
        {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish()
            {
                loadingLayout.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.color.back);
                contentLayout.setVisibility(View.VISIBLE);
                dayImageView = findViewById(R.id.getDay);
                messageEdit = findViewById(R.id.editText);

                // requireNonNull makes a button id missing from the layout fail right here with a
                // NullPointerException rather than leaving that button silently dead.
                Objects.requireNonNull(((Button) findViewById(R.id.paint1))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((Button) findViewById(R.id.paint2))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((Button) findViewById(R.id.paint3))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((Button) findViewById(R.id.paint4))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((Button) findViewById(R.id.paint5))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((Button) findViewById(R.id.paint6))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((Button) findViewById(R.id.paint7))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((Button) findViewById(R.id.paint8))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((Button) findViewById(R.id.paint9))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((Button) findViewById(R.id.paint10))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((ImageButton) findViewById(R.id.getHome))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((ImageButton) findViewById(R.id.icMenu))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((ImageButton) findViewById(R.id.saveImage))).setOnClickListener(EditImage.this);
                Objects.requireNonNull(((ImageButton) findViewById(R.id.sendImage))).setOnClickListener(EditImage.this);
                // The preview draws dayBitmap, so loadDayBitmap must run before the draws below.
                // The img10 background set on the next line is also what composeImage uses until a
                // background button is pressed.
                loadDayBitmap();
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img10);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext12);

                // The preview layout differs from composeImage: it puts the weekday picture at the
                // origin, lays the text image at y 323 over the bottom strip at y 320, and draws
                // no date text.
                resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // Initial preview is drawn on a local canvas; the field is set once an image is composed
                Canvas previewCanvas = new Canvas(Objects.requireNonNull(resultBitmap));
                previewCanvas.drawBitmap(Objects.requireNonNull(backgroundBitmap), 0, 0, drawPaint);
                previewCanvas.drawBitmap(Objects.requireNonNull(dayBitmap), 0, 0, drawPaint);
                previewCanvas.drawBitmap(Objects.requireNonNull(bottomBitmap), 0, 320, drawPaint);
                previewCanvas.drawBitmap(Objects.requireNonNull(textBitmap), 0, 323, drawPaint);
                if(dayImageView != null)
                {
                    dayImageView.setImageBitmap(resultBitmap);
                }
            }
        }.start();
    }
    /**
     * Decodes the weekday picture that matches weekDay into dayBitmap. There is no default branch,
     * but DAY_OF_WEEK is always 1 to 7, so every value reaches a case. Each call decodes a fresh
     * bitmap even though weekDay never changes after construction.
     */
    public final void loadDayBitmap()
    {
        switch (weekDay)
        {
            case Calendar.SUNDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom01);
                break;
            case Calendar.MONDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg01);
                break;
            case Calendar.TUESDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter01);
                break;
            case Calendar.WEDNESDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua01);
                break;
            case Calendar.THURSDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui01);
                break;
            case Calendar.FRIDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex01);
                break;
            case Calendar.SATURDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab01);
        }
    }
    /**
     * Rebuilds resultBitmap from scratch in a fixed draw order, with later draws covering earlier
     * ones: background, back_cal overlay, year, month name, day number, weekday picture at x 160,
     * bottom strip at y 320, then the centred message. It uses backgroundBitmap as the caller left
     * it and reads messageEdit. As side effects it sets canvas, drawPaint and the text fields.
     */
    public final void composeImage()
    {
        loadDayBitmap();
        inputText = (messageEdit.getText()).toString();
        Bitmap backCal = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

        resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
        // A fresh Paint each call resets the alignment to left. Without it, the CENTER alignment
        // set for the message at the end would carry over and shift the date text on the next
        // compose.
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas = new Canvas(Objects.requireNonNull(resultBitmap));

        canvas.drawBitmap(Objects.requireNonNull(backgroundBitmap), 0, 0, drawPaint);

        // Zero-pads the day so it always has two digits at the same position: 7 becomes "07",
        // while 15 stays "15".
        if(dayOfMonth < 10) dayText = "0" + dayOfMonth;
        else dayText = dayOfMonth + "";
        yearText = year + "";

        // Maps the zero-based month to a localized name from string resources. The default branch
        // covers December.
        switch (month)
        {
            case Calendar.JANUARY:
                monthName = getResources().getString(R.string.jan_month);
                break;
            case Calendar.FEBRUARY:
                monthName = getResources().getString(R.string.feb_month);
                break;
            case Calendar.MARCH:
                monthName = getResources().getString(R.string.mar_month);
                break;
            case Calendar.APRIL:
                monthName = getResources().getString(R.string.apr_month);
                break;
            case Calendar.MAY:
                monthName = getResources().getString(R.string.may_month);
                break;
            case Calendar.JUNE:
                monthName = getResources().getString(R.string.jun_month);
                break;
            case Calendar.JULY:
                monthName = getResources().getString(R.string.jul_month);
                break;
            case Calendar.AUGUST:
                monthName = getResources().getString(R.string.aug_month);
                break;
            case Calendar.SEPTEMBER:
                monthName = getResources().getString(R.string.sep_month);
                break;
            case Calendar.OCTOBER:
                monthName = getResources().getString(R.string.oct_month);
                break;
            case Calendar.NOVEMBER:
                monthName = getResources().getString(R.string.nov_month);
                break;
            default:
                monthName = getResources().getString(R.string.dec_month);
        }
        if(canvas != null) canvas.drawBitmap(Objects.requireNonNull(backCal), 0, 0, drawPaint);
        if(drawPaint != null) drawPaint.setTextSize(20);
        if(drawPaint != null) drawPaint.setColor(Color.YELLOW);
        // Text coordinates are baselines: the year at (40,16) in size 20, the month at (28,55) in
        // size 40, and the day at (36,100) in size 50.
        if(canvas != null) canvas.drawText(Objects.requireNonNull(yearText), 40, 16, Objects.requireNonNull(drawPaint));
        if(drawPaint != null) drawPaint.setColor(Color.rgb(120, 130, 120));
        if(drawPaint != null) drawPaint.setTextSize(40);
        if(canvas != null) canvas.drawText(Objects.requireNonNull(monthName), 28, 55, Objects.requireNonNull(drawPaint));
        // weekDay 1 is Calendar.SUNDAY. Sundays get a yellowish day number (200,200,0), and every
        // other day gets a bluish one (120,120,200).
        if(weekDay == 1)
        {
            if(drawPaint != null) drawPaint.setColor(Color.rgb(200, 200, 0));
        }
        else
        {
            if(drawPaint != null) drawPaint.setColor(Color.rgb(120, 120, 200));
        }
        if(drawPaint != null) drawPaint.setTextSize(50);
        if(canvas != null) canvas.drawText(Objects.requireNonNull(dayText), 36, 100, Objects.requireNonNull(drawPaint));
        // The weekday picture is drawn after the date text, at x 160, so anything it covers to the
        // right of that edge is hidden.
        if(canvas != null) canvas.drawBitmap(Objects.requireNonNull(dayBitmap), 160, 0, drawPaint);

        if(canvas != null) canvas.drawBitmap(Objects.requireNonNull(bottomBitmap), 0, 320, drawPaint);
        if(drawPaint != null) drawPaint.setTextSize(20);
        if(drawPaint != null) drawPaint.setColor(Color.BLUE);
        if(drawPaint != null) drawPaint.setTextAlign(Paint.Align.CENTER);
        // The canvas is 500 pixels wide, so xPos is 500 / 2 - 2 = 248. With CENTER alignment the
        // message is centred on x 248 and drawn on baseline 370, ten pixels above the bottom edge
        // and over the bottom strip drawn at y 320.
        int xPos = canvas.getWidth() / 2 - 2;
        if(canvas != null) canvas.drawText(Objects.requireNonNull(inputText), xPos, 370, Objects.requireNonNull(drawPaint));
    }

    @Override
    public void onClick(View v)
    {
        Intent newIntent;
        switch (v.getId())
        {
            // Every background button follows the same steps: replace backgroundBitmap, recompose,
            // then hand the new resultBitmap to the preview. The hand-off is needed because
            // composeImage creates a new bitmap object that the ImageView does not yet hold.
            case R.id.paint1:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img01);
                composeImage();
                if(dayImageView != null) dayImageView.setImageBitmap(resultBitmap);
                break;
            case R.id.paint2:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img02);
                composeImage();
                if(dayImageView != null) dayImageView.setImageBitmap(resultBitmap);
                break;
            case R.id.paint3:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img03);
                composeImage();
                if(dayImageView != null) dayImageView.setImageBitmap(resultBitmap);
                break;
            case R.id.paint4:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img04);
                composeImage();
                if(dayImageView != null) dayImageView.setImageBitmap(resultBitmap);
                break;
            case R.id.paint5:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img05);
                composeImage();
                if(dayImageView != null) dayImageView.setImageBitmap(resultBitmap);
                break;
            case R.id.paint6:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img06);
                composeImage();
                if(dayImageView != null) dayImageView.setImageBitmap(resultBitmap);
                break;
            case R.id.paint7:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img07);
                composeImage();
                if(dayImageView != null) dayImageView.setImageBitmap(resultBitmap);
                break;
            case R.id.paint8:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img08);
                composeImage();
                if(dayImageView != null) dayImageView.setImageBitmap(resultBitmap);
                break;
            case R.id.paint9:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img09);
                composeImage();
                if(dayImageView != null) dayImageView.setImageBitmap(resultBitmap);
                break;
            case R.id.paint10:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img10);
                composeImage();
                if(dayImageView != null) dayImageView.setImageBitmap(resultBitmap);
                break;
            case R.id.icMenu:
                // Starts the other activity on top without finishing this one, so going back
                // returns here.
                newIntent = new Intent(EditImage.this, MenuImages.class);
                startActivity(newIntent);
                break;
            case R.id.getHome:
                newIntent = new Intent(EditImage.this, MainActivity.class);
                startActivity(newIntent);
                break;
            case R.id.saveImage:
                ContentValues contentValues = new ContentValues();
                Uri insertedUri;
                ContentResolver resolver = getContentResolver();
                // The success toast is built before the write but only shown after the stream is
                // closed. Any failure shows nosaveImage instead.
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage),
                        Toast.LENGTH_SHORT);
                try
                {
                    // From Android 10 (Q), RELATIVE_PATH places the entry under the Pictures
                    // directory. Earlier versions lack that column, so that branch gives only the
                    // name and type.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // insert can return null. The requireNonNull calls turn a null URI or a
                        // null stream into an exception, which the catch below reports with the
                        // failure toast.
                        insertedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        OutputStream output = Objects.requireNonNull(resolver.openOutputStream(Objects.requireNonNull(insertedUri)));
                        // The card is written as JPEG at quality 90 of 100.
                        if(resultBitmap != null) resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
                        output.close();
                        toast.show();
                    }
                    else
                    {
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        insertedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        OutputStream output = Objects.requireNonNull(resolver.openOutputStream(Objects.requireNonNull(insertedUri)));
                        if(resultBitmap != null) resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
                        output.close();
                        toast.show();
                    }
                }
                catch (Exception e)
                {
                    // Catches any exception from the insert, the open or the compress, and shows
                    // the failure message.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage),
                        Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sendImage:
                // Reset first so that a URI left over from an earlier send is never shared when
                // this attempt writes nothing.
                imageUri = null;
                try
                {
                    // The card goes into the app's private files directory under images. Other
                    // apps cannot open that path directly, so it is shared through a FileProvider
                    // content URI instead.
                    imagesDir = new File(this.getFilesDir(), "images");
                    // If the directory is missing and cannot be created, nothing is written. In
                    // that case imageUri stays null.
                    if (!imagesDir.exists() && !imagesDir.mkdirs());
                    else
                    {
                        // The file name is the construction timestamp, so a second send from this
                        // activity overwrites the first file.
                        String imagePath = "/" + timestamp + ".jpg";
                        // imagesDir + imagePath joins the directory's path string with
                        // "/timestamp.jpg", which gives the same path that imageFile describes
                        // below.
                        FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + imagePath);
                        if(resultBitmap != null) resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        fileOutputStream.close();
                        imageFile = new File(imagesDir, imagePath);
                        // The authority must match a FileProvider declared for this package, and
                        // the images directory must be covered by its paths. Otherwise
                        // getUriForFile throws.
                        String authority = this.getPackageName() + ".fileprovider";
                        imageUri = FileProvider.getUriForFile(this, authority, Objects.requireNonNull(imageFile));
                    }
                }catch (IOException e){e.printStackTrace();}

                // The share is skipped when this send produced no URI.
                if(imageUri != null)
                {
                    Intent shareIntent = IntentFactory.create(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    UriGrantHelper.grant(imageUri, this.getContentResolver(), imageUri, shareIntent, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // The ClipData holding the raw URI, together with the read and write grant
                    // flags on the next line, lets the app picked in the chooser open the content
                    // URI.
                    shareIntent.setClipData(ClipData.newRawUri("", imageUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Wraps the share in a system chooser titled with app_title, so the user picks
                    // the target app every time.
                    newIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    startActivity(newIntent);
                }
        }
    }
}
