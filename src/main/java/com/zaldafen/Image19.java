/*
 * Shows a splash screen for two seconds, then builds a 500x380 calendar-style picture from
 * drawable resources and today's date, displays it, and lets the user share or save it as a JPEG.
 * The date fields and the file time stamp are read once, when the activity instance is created,
 * and are not refreshed later. The timer's onFinish composes canvasBitmap and registers the button
 * listeners. onClick later reads that same bitmap: sharing writes it to an internal "images"
 * folder and exposes it through FileProvider, while saving inserts it into MediaStore.
 */
package com.zaldafen;

import android.annotation.SuppressLint;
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
 * The activity is its own click listener, so all six buttons go through the single onClick, which
 * branches on the clicked view's id.
 */
public final class Image19 extends Activity implements View.OnClickListener
{
    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;

    /**
     * Holds the composed picture. It stays null until the splash timer finishes, and both the
     * share and save branches compress it to JPEG.
     */
    public Bitmap canvasBitmap;
    public Bitmap backgroundBitmap; /*Imagem de fundo*/
    public Bitmap bottomBitmap; /*Imagem inferior*/
    public Bitmap dayBitmap; /*Imagem dia da semana*/
    public Bitmap textBitmap; /*imagem da faixa de texto*/
    public Bitmap calendarBackBitmap; /*imagem da faixa do calendario*/

    public Canvas canvas;
    public ImageView dayView;

    public Paint paint;

    /*Date variables*/
    public Calendar calendar = Calendar.getInstance();
    /**
     * Values are fixed at construction. Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for
     * Saturday, and Calendar.MONTH is zero-based, with 0 for January.
     */
    public int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    public int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
    public int month = calendar.get(Calendar.MONTH);
    public int year = calendar.get(Calendar.YEAR);

    public String monthText, dayText, yearText;

    //Strings e variaveis necessarias para partilhar a imagem pelas Apps do smartphone
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Time stamp plus ".jpg". It is used only in the display name given to MediaStore when saving.
     */
    public String fileName = String.format("%s" + ".jpg", timeStamp);
    public Uri savedUri;
    public File imagesDir, savedFile;

    @Override
    public void onClick(View v)
    {
        // Each intent is assigned in exactly one case, which is why they can all be final.
        final Intent getCam, menuImages, editImage, mainApps, sendImage;

        switch (v.getId())
        {
            case R.id.getCam:
                getCam = new Intent(this, com.zaldafen.CamCapture.class);
                startActivity(getCam);
                break;

            case R.id.icApps:
                mainApps = new Intent(this, com.zaldafen.MainApps.class);
                startActivity(mainApps);
                break;

            case R.id.icEdit:
                editImage = new Intent(this, EditImage.class);
                startActivity(editImage);
                break;

            case R.id.icMenu:
                menuImages = new Intent(this, MenuImages.class);
                startActivity(menuImages);
                break;

            case R.id.sendImage:
                // Cleared first, so a Uri from an earlier share cannot be sent again if this write
                // fails.
                savedUri = null;
                try
                {
                    // The app's private files directory. Other apps cannot read this path
                    // directly, which is why the file is later handed out through a FileProvider
                    // content Uri.
                    imagesDir = new File(getFilesDir(), "images");

                    // mkdirs runs only when the folder is missing. If it cannot be created,
                    // nothing is written and savedUri stays null.
                    if ((imagesDir.exists() || imagesDir.mkdirs()))
                    {
                        @SuppressLint("SdCardPath") String savedPathFile = imagesDir + "/" + timeStamp + ".jpg";

                        // The stream is opened before the null check, so the file is created even
                        // when there is no bitmap to write.
                        FileOutputStream fos = new FileOutputStream(savedPathFile);
                        if (null != canvasBitmap)
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.close();
                        // Resolves to the same file just written. The leading slash in the child
                        // name still places it inside imagesDir.
                        savedFile = new File(imagesDir, "/" + timeStamp + ".jpg");
                        // Must match the authority of a FileProvider declared for this package.
                        // getUriForFile throws IllegalArgumentException when no provider matches
                        // or the file lies outside its configured paths.
                        String savedAuthority = getPackageName() + ".fileprovider";
                        //noinspection ConstantConditions
                        savedUri = FileProvider.getUriForFile(this, savedAuthority, savedFile);
                    }
                } catch (IOException e)
                {
                    // On an IOException savedUri stays null, so the chooser below is skipped and
                    // the user sees no message.
                    e.printStackTrace();
                }

                if (null != savedUri)
                {
                    sendImage = IntentFactory.create(Intent.ACTION_SEND);
                    sendImage.putExtra(MediaStore.EXTRA_OUTPUT, savedUri);
                    UriGrantHelper.grant(savedUri, getContentResolver(), savedUri, sendImage, savedUri);
                    sendImage.putExtra(Intent.EXTRA_STREAM, savedUri);
                    sendImage.setType("image/*");
                    sendImage.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Read and write grant flags apply to Uris carried in the intent's data or
                    // ClipData. Putting savedUri in ClipData lets the app the user picks open the
                    // file.
                    sendImage.setClipData(ClipData.newRawUri("", savedUri));
                    sendImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser makes the system show an app picker each time.
                    startActivity(Intent.createChooser(sendImage, getResources().getString(R.string.app_title)));
                }
                break;

            case R.id.saveImage:
                ContentValues values = new ContentValues();
                Uri uri;
                OutputStream saveImage;

                final ContentResolver resolver = getContentResolver();
                // Built up front but shown only after the stream closes without an exception.
                final Toast saved = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try
                {
                    // On API 29 and above, RELATIVE_PATH places the entry under Pictures. Below
                    // that level, no location is given and MediaStore picks one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        // insert may return null. requireNonNull turns that into an exception,
                        // which the catch below reports with the failure toast.
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        saveImage = resolver.openOutputStream(Objects.requireNonNull(uri));
                        if (null != canvasBitmap)
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, saveImage);
                    }
                    else
                    {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        saveImage = resolver.openOutputStream(Objects.requireNonNull(uri));
                        if (null != canvasBitmap)
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, saveImage);
                    }
                    // Closing flushes the compressed bytes to the MediaStore entry. It runs only
                    // after whichever branch ran has finished writing.
                    saveImage.close();
                    saved.show();

                } catch (Exception e)
                {
                    // Any exception from insert, opening, writing or closing ends up here.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("Convert2Diamond")
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image19);

        final LinearLayout mainLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // The content stays hidden but keeps its layout space while the splash is shown. onFinish
        // swaps the two.
        contentLayout.setVisibility(View.INVISIBLE);

        // The interval equals the total of 2000 ms and onTick is empty, so the timer serves only
        // to run onFinish on the main thread after about two seconds.
        @SuppressWarnings("Convert2Diamond") CountDownTimer timerTime = new CountDownTimer(2000L, 2000L)
        {
            @Override
            public final void onTick(long millisUntilFinished)
            {
            }

            @Override
            public final void onFinish()
            {
                final StringBuilder textDay, textMonth, textYear;

                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                dayView = findViewById(R.id.getDay);

                /*Buttons Id's*/
                final ImageButton editImage = findViewById(R.id.icEdit);
                // Listeners are attached only here, after the splash ends, so onClick cannot run
                // before this method has started building the bitmap.
                editImage.setOnClickListener(Image19.this);

                final ImageButton camera = findViewById(R.id.getCam);
                camera.setOnClickListener(Image19.this);

                final ImageButton icMenu = findViewById(R.id.icMenu);
                icMenu.setOnClickListener(Image19.this);

                final ImageButton icApps = findViewById(R.id.icApps);
                icApps.setOnClickListener(Image19.this);

                final ImageButton saveImage = findViewById(R.id.saveImage);
                saveImage.setOnClickListener(Image19.this);

                final ImageButton shareImage = findViewById(R.id.sendImage);
                shareImage.setOnClickListener(Image19.this);

                /*Imagens de fundo*/
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img19);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext07);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

                /*Imagens do Dia-Da-Semana*/
                switch (weekDay)
                {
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

                /*Imagem da Faixa do Calendario*/
                calendarBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);

                /*Dia do Mes*/
                if (monthDay < 10)
                {
                    textDay = new StringBuilder();
                    textDay.append('0');
                    textDay.append(monthDay);
                }
                else
                {
                    textDay = new StringBuilder("");
                    textDay.append(monthDay);
                    textDay.append("");
                }

                /*Ano*/
                textYear = new StringBuilder("");
                textYear.append(year);
                textYear.append("");

                // The output size is fixed at 500x380 and does not depend on the sizes of the
                // decoded images. drawBitmap draws each image at its natural size, and anything
                // outside the canvas is clipped.
                canvasBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                canvas = new Canvas(canvasBitmap);

                // Draw order sets layering, since each call paints over the earlier ones:
                // background, then calendar strip, bottom image at y=320, weekday image at x=160,
                // and finally the text strip at y=323, which lies over the bottom image.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

                if (null != canvas)
                {
                    canvas.drawBitmap(calendarBackBitmap, 0, 0, paint);
                }

                if (null != canvas)
                {
                    canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                }

                if (null != canvas)
                {
                    canvas.drawBitmap(dayBitmap, 160, 0, paint);
                }

                if (null != canvas)
                {
                    canvas.drawBitmap(textBitmap, 0, 323, paint);
                }

                //Mes
                switch (month)
                {
                    case 0:
                        textMonth = new StringBuilder(getResources().getString(R.string.jan_month));
                        break;

                    case 1:
                        textMonth = new StringBuilder(getResources().getString(R.string.feb_month));
                        break;

                    case 2:
                        textMonth = new StringBuilder(getResources().getString(R.string.mar_month));
                        break;

                    case 3:
                        textMonth = new StringBuilder(getResources().getString(R.string.apr_month));
                        break;

                    case 4:
                        textMonth = new StringBuilder(getResources().getString(R.string.may_month));
                        break;

                    case 5:
                        textMonth = new StringBuilder(getResources().getString(R.string.jun_month));
                        break;

                    case 6:
                        textMonth = new StringBuilder(getResources().getString(R.string.jul_month));
                        break;

                    case 7:
                        textMonth = new StringBuilder(getResources().getString(R.string.aug_month));
                        break;

                    case 8:
                        textMonth = new StringBuilder(getResources().getString(R.string.sep_month));
                        break;

                    case 9:
                        textMonth = new StringBuilder(getResources().getString(R.string.oct_month));
                        break;

                    case 10:
                        textMonth = new StringBuilder(getResources().getString(R.string.nov_month));
                        break;

                    case 11:
                        textMonth = new StringBuilder(getResources().getString(R.string.dec_month));
                        break;

                    default:
                            textMonth = new StringBuilder(getResources().getString(R.string.dec_month));
                        break;

                }

                yearText = textYear.toString();
                monthText = textMonth.toString();
                dayText = textDay.toString();

                // drawText takes the text baseline as y, so glyphs rise above it. The 20px year
                // sits with its baseline at y=16, near the top edge.
                paint.setTextSize(20);
                paint.setColor(Color.YELLOW);
                canvas.drawText(yearText, 40, 16, paint);

                paint.setColor(Color.rgb(120, 130, 120));
                paint.setTextSize(40);
                canvas.drawText(monthText, 28, 55, paint);

                // Sunday (weekDay 1) is drawn in a yellowish tone, and every other day in a bluish
                // one.
                if (weekDay == 1)
                    paint.setColor(Color.rgb(200, 200, 0));
                else
                    paint.setColor(Color.rgb(120, 120, 200));

                paint.setTextSize(50);
                // The day number is the largest text at 50px. It is drawn last, so it lies over
                // any image pixels at that spot.
                canvas.drawText(dayText, 36, 100, paint);

                // The ImageView shows the finished bitmap, the same object that share and save
                // compress later.
                if (null != dayView)
                    dayView.setImageBitmap(canvasBitmap);
            }
        };
        // Starting the timer begins the two-second splash, after which onFinish builds and shows
        // the picture.
        timerTime.start();
    }
}
