/*
 * Shows a two-second splash, then builds a 500 by 380 calendar card for the current day by
 * layering drawable bitmaps on one canvas and drawing the year, the month name and the zero-padded
 * day of the month as text. The finished bitmap is kept in a field and shown in an ImageView. It
 * is the source for two actions: saving to the shared image collection through MediaStore, or
 * writing to an app-private folder and sharing a FileProvider URI through a chooser. The date
 * parts and the file-name timestamp are read once, when the activity instance is built, so they
 * stay fixed for its lifetime.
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

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import intents.IntentFactory;

import sharing.UriGrantHelper;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that composes the card after the splash and acts as the click listener for all six
 * buttons, so every button action goes through onClick.
 */
public final class Image21 extends Activity implements View.OnClickListener {
    /**
     * Calendar snapshot taken at field initialisation; the date fields below read from it in
     * declaration order, so it must stay declared before them.
     */
    public Calendar calendar = Calendar.getInstance();
    // Day of week, day of month, month and year
    public int day = this.calendar.get(Calendar.DAY_OF_WEEK);
    /**
     * Day of the month runs 1 to 31, and month is zero-based, 0 for January to 11 for December,
     * which is why the month switch starts at case 0.
     */
    public int date = this.calendar.get(Calendar.DAY_OF_MONTH);
    public int month = this.calendar.get(Calendar.MONTH);
    public int year = this.calendar.get(Calendar.YEAR);
    public String dia;
    public String ano;
    public String monthName;
    public ImageView imgDay;
    /**
     * Timestamp fixed at construction in the form yyyyMMdd_HHmmss. Both the saved display name and
     * the shared file name reuse it, so repeated shares from one instance write the same file name
     * again.
     */
    @SuppressLint({"SimpleDateFormat"})
    public String data = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Only the save path uses this name, appended after the localised prefix and an underscore.
     */
    public String nameImage = this.data + ".jpg";
    /**
     * Stays null until the timer finishes and the background drawable is decoded.
     */
    @Nullable
    public Bitmap bg;
    public Bitmap textImg;
    public Bitmap subImg;
    public Bitmap dayImage;
    public Paint paint;
    public Canvas canvas;
    public Bitmap imgCal;
    public Bitmap bitmap;
    public File dir;
    public Uri mkImage;
    public File mkFile;
    public RelativeLayout linearSplash;
    public LinearLayout linearContent;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image21);
        LinearLayout linear = findViewById(R.id.linearLayout);
        this.linearSplash = findViewById(R.id.relativeLayout);
        this.linearContent = findViewById(R.id.layoutContent);
        // INVISIBLE keeps the content's layout space while the splash shows.
        this.linearContent.setVisibility(View.INVISIBLE);
        // Show the splash for two seconds, then compose the calendar image
        (new CountDownTimer(2000L, 2000L) {
            // Interval equals the total duration, so ticks carry no work; only onFinish matters.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // Runs on the main thread after two seconds. It swaps the splash for the content,
            // wires the buttons, decodes every layer, fills the text fields, then draws and shows
            // the card.
            @Override
            public void onFinish() {
                Image21.this.linearSplash.setVisibility(View.GONE);
                Image21.this.linearContent.setVisibility(View.VISIBLE);
                Image21.this.imgDay = Image21.this.findViewById(R.id.getDay);
                ImageButton editButton = Image21.this.findViewById(R.id.icEdit);
                editButton.setOnClickListener(Image21.this);
                ImageButton camButton = Image21.this.findViewById(R.id.getCam);
                camButton.setOnClickListener(Image21.this);
                ImageButton menuButton = Image21.this.findViewById(R.id.icMenu);
                menuButton.setOnClickListener(Image21.this);
                ImageButton appsButton = Image21.this.findViewById(R.id.icApps);
                appsButton.setOnClickListener(Image21.this);
                ImageButton saveButton = Image21.this.findViewById(R.id.saveImage);
                saveButton.setOnClickListener(Image21.this);
                ImageButton sendButton = Image21.this.findViewById(R.id.sendImage);
                sendButton.setOnClickListener(Image21.this);
                // Decoded layers are drawn below in a fixed order; a later draw covers earlier
                // pixels where they overlap.
                Image21.this.bg = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.img21);
                Image21.this.textImg = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.imgtext09);
                Image21.this.subImg = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.bottom_all);
                // Values 1 to 7 follow Calendar's constants, where 1 is Sunday and 7 is Saturday.
                // Every value the field can hold has a case, so dayImage is set before it is
                // drawn.
                switch(Image21.this.day) {
                    case 1:
                        Image21.this.dayImage = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.dom03);
                        break;
                    case 2:
                        Image21.this.dayImage = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.seg03);
                        break;
                    case 3:
                        Image21.this.dayImage = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.ter03);
                        break;
                    case 4:
                        Image21.this.dayImage = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.qua03);
                        break;
                    case 5:
                        Image21.this.dayImage = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.qui03);
                        break;
                    case 6:
                        Image21.this.dayImage = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.sex03);
                        break;
                    case 7:
                        Image21.this.dayImage = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.sab03);
                }

                // Calendar backing layer, drawn at the origin just above the background.
                Image21.this.imgCal = BitmapFactory.decodeResource(Image21.this.getResources(), R.drawable.back_cal);
                // Pads single-digit days to two characters so the day text has a steady width: day
                // 7 becomes "07", while day 23 stays "23".
                if (Image21.this.date < 10) {
                    StringBuilder builder = new StringBuilder();
                    builder.append('0');
                    builder.append(Image21.this.date);
                    Image21.this.dia = builder.toString();
                } else {
                    Image21.this.dia = new StringBuilder().append("").append(Image21.this.date).append("").toString();
                }

                // Year as plain decimal text, drawn in the top row of the card.
                Image21.this.ano = new StringBuilder().append("").append(Image21.this.year).append("").toString();
                // Canvas size of the card in pixels; the layer offsets below, such as the bottom
                // strip at y 320, are placed within these 500 by 380 pixels.
                Image21.this.bitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Cases 0 to 10 name January to November; the default catches 11, so December
                // needs no case of its own.
                switch(Image21.this.month) {
                    case 0:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.jan_month);
                        break;
                    case 1:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.feb_month);
                        break;
                    case 2:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.mar_month);
                        break;
                    case 3:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.apr_month);
                        break;
                    case 4:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.may_month);
                        break;
                    case 5:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.jun_month);
                        break;
                    case 6:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.jul_month);
                        break;
                    case 7:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.aug_month);
                        break;
                    case 8:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.sep_month);
                        break;
                    case 9:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.oct_month);
                        break;
                    case 10:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.nov_month);
                        break;
                    default:
                        Image21.this.monthName = Image21.this.getResources().getString(R.string.dec_month);
                }

                // This one Paint is reused for every layer and
                // text, so each colour and size change must come before the drawText it applies
                // to.
                Image21.this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Every drawBitmap and drawText below writes into this.bitmap through this canvas.
                Image21.this.canvas = new Canvas(Image21.this.bitmap);
                if (Image21.this.canvas != null) {
                    // Layer order is background, calendar back, bottom strip at y 320, weekday
                    // image at x 160, then the text strip at y 323, which lies over the bottom
                    // strip.
                    Image21.this.canvas.drawBitmap(Image21.this.bg, 0.0F, 0.0F, Image21.this.paint);
                }

                if (Image21.this.canvas != null) {
                    Image21.this.canvas.drawBitmap(Image21.this.imgCal, 0.0F, 0.0F, Image21.this.paint);
                }

                if (Image21.this.canvas != null) {
                    // Bottom strip starts 60 pixels above the 380-pixel lower edge.
                    Image21.this.canvas.drawBitmap(Image21.this.subImg, 0.0F, 320.0F, Image21.this.paint);
                }

                if (Image21.this.canvas != null) {
                    Image21.this.canvas.drawBitmap(Image21.this.dayImage, 160.0F, 0.0F, Image21.this.paint);
                }

                if (Image21.this.canvas != null) {
                    Image21.this.canvas.drawBitmap(Image21.this.textImg, 0.0F, 323.0F, Image21.this.paint);
                }

                // Size 20 and the next colour apply only to the year; later calls change the
                // shared Paint before the month and the day are drawn.
                Paint textPaint = Image21.this.paint;
                if (textPaint != null) {
                    textPaint.setTextSize(20.0F);
                }

                textPaint = Image21.this.paint;
                if (textPaint != null) {
                    textPaint.setColor(-256);
                }

                Canvas textCanvas = Image21.this.canvas;
                if (textCanvas != null) {
                    String yearText = Image21.this.ano;
                    Paint drawPaint = Image21.this.paint;
                    // drawText places the baseline at y, so the 20-pixel year text with its
                    // baseline at 16 sits right at the top edge.
                    textCanvas.drawText(yearText, 40.0F, 16.0F, drawPaint);
                }

                textPaint = Image21.this.paint;
                if (textPaint != null) {
                    textPaint.setColor(Color.rgb(120, 130, 120));
                }

                textPaint = Image21.this.paint;
                if (textPaint != null) {
                    textPaint.setTextSize(40.0F);
                }

                textCanvas = Image21.this.canvas;
                if (textCanvas != null) {
                    String monthText = Image21.this.monthName;
                    Paint drawPaint = Image21.this.paint;
                    // Month name is drawn at size 40 in the grey set just above, with its baseline
                    // at y 55.
                    textCanvas.drawText(monthText, 28.0F, 55.0F, drawPaint);
                }

                // Sundays get a different colour for the day number
                if (Image21.this.day == 1) {
                    textPaint = Image21.this.paint;
                    if (textPaint != null) {
                        textPaint.setColor(Color.rgb(200, 200, 0));
                    }
                } else {
                    textPaint = Image21.this.paint;
                    if (textPaint != null) {
                        textPaint.setColor(Color.rgb(120, 120, 200));
                    }
                }

                textPaint = Image21.this.paint;
                if (textPaint != null) {
                    textPaint.setTextSize(50.0F);
                }

                textCanvas = Image21.this.canvas;
                if (textCanvas != null) {
                    String dayText = Image21.this.dia;
                    Paint drawPaint = Image21.this.paint;
                    // Day number is drawn last at size 50, using the weekday-dependent colour,
                    // with its baseline at y 100.
                    textCanvas.drawText(dayText, 36.0F, 100.0F, drawPaint);
                }

                ImageView dayView = Image21.this.imgDay;
                if (dayView != null) {
                    // Shows the same Bitmap object that save and share later compress, so what is
                    // on screen is what gets exported.
                    dayView.setImageBitmap(Image21.this.bitmap);
                }

            }
        }).start();
    }

    /**
     * Navigation buttons pick an intent and fall through to the single startActivity at the end.
     * Save returns early on its own, share breaks out with a chooser intent only when a URI was
     * made, and unknown ids do nothing.
     */
    @Override
    public void onClick(@NotNull View view) {
        Intent intent;
        switch(view.getId()) {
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
            // Inserts a new MediaStore row and writes JPEG data at quality 90 to the returned
            // stream. Each click inserts another row with the same display name.
            case R.id.saveImage: {
                ContentValues values = new ContentValues();
                ContentResolver resolver = this.getContentResolver();
                // Success toast is built before the write but shown only after the stream is
                // closed without an exception.
                Toast savedToast = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                try {
                    OutputStream stream;
                    // From Android 10, relative_path files the image under the Pictures folder;
                    // older releases get no path and leave placement to the provider.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put("_display_name", this.getResources().getString(R.string.savedImage) + '_' + this.nameImage);
                        values.put("mime_type", "image/jpeg");
                        values.put("relative_path", Environment.DIRECTORY_PICTURES);
                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        stream = resolver.openOutputStream(imageUri);
                        Bitmap image = this.bitmap;
                        if (image != null) {
                            image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                    } else {
                        // Same display name and MIME type as the newer branch, without
                        // relative_path.
                        values.put("_display_name", this.getResources().getString(R.string.savedImage) + '_' + this.nameImage);
                        values.put("mime_type", "image/jpeg");
                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        stream = resolver.openOutputStream(imageUri);
                        Bitmap image = this.bitmap;
                        if (image != null) {
                            image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                    }
                    // Closing flushes the compressed data; if anything before this throws, the
                    // catch below shows the failure toast instead.
                    stream.close();

                    savedToast.show();
                } catch (Exception e) {
                    // Any exception lands here, including a failed insert or stream open.
                    Toast failedToast = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT);
                    failedToast.show();
                }

                return;
            }
            // Writes the card to files/images in app storage, wraps it in a FileProvider content
            // URI and offers it through a chooser. mkImage is reset first so a URI left from an
            // earlier click is never reused.
            case R.id.sendImage:
                this.mkImage = null;
                // If the images folder cannot be created, this labelled break skips writing the
                // file. mkImage then stays null and nothing is started.
                createFile: {
                    try {
                        // Folder under the app's internal files directory; it is created only when
                        // missing.
                        this.dir = new File(this.getFilesDir(), "images");
                        if (!this.dir.exists()) {
                            if (!this.dir.mkdirs()) {
                                break createFile;
                            }
                        }

                        // Leading slash is needed because the path is built by concatenating the
                        // folder's string form with the name.
                        String fileName = "/" + this.data + ".jpg";
                        FileOutputStream stream = new FileOutputStream(this.dir + fileName);
                        Bitmap image = this.bitmap;
                        if (image != null) {
                            image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                        stream.close();

                        // The slash in fileName is harmless here, since File joins it under dir
                        // and yields the same path the stream wrote.
                        this.mkFile = new File(this.dir, fileName);
                        // Authority is the package name plus ".fileprovider"; it must match a
                        // provider declared for the app, or getUriForFile throws.
                        String authority = this.getPackageName() + ".fileprovider";
                        this.mkImage = FileProvider.getUriForFile(this, authority, this.mkFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Null here means folder creation failed or an IOException was caught, and then
                // nothing is shown to the user.
                Uri imageUri = this.mkImage;
                if (imageUri != null) {
                    // Intent built through IntentFactory with the send action; the image URI goes
                    // in both the "output" extra and EXTRA_STREAM.
                    Intent shareIntent = IntentFactory.create("android.intent.action.SEND");
                    shareIntent.putExtra("output", imageUri);
                    // UriGrantHelper receives the URI, the content resolver and the share intent
                    // before the rest of the intent is filled in.
                    UriGrantHelper.grant(imageUri, this.getContentResolver(), imageUri, shareIntent, imageUri);
                    shareIntent.putExtra("android.intent.extra.STREAM", this.mkImage);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("android.intent.extra.TITLE", this.getResources().getString(R.string.app_title));
                    // Placing the URI in ClipData as well lets the grant flags added next reach
                    // the target app through the chooser.
                    shareIntent.setClipData(ClipData.newRawUri("", this.mkImage));
                    // Grant read and write access to the shared URI
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Wraps the share intent in a chooser titled with the app title; the break
                    // hands it to the startActivity call at the end.
                    intent = Intent.createChooser(shareIntent, this.getResources().getString(R.string.app_title));
                    break;
                }

                // Reached only when no URI was made, so no chooser is started.
                return;
            // Clicks from views with other ids are ignored.
            default:
                return;
        }

        // Only the four navigation cases and a successful share reach this line.
        this.startActivity(intent);
    }
}
