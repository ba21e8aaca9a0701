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

public final class Image07 extends Activity implements View.OnClickListener {
    public Calendar calendar;
    public int dayOfWeek;
    public int dayOfMonth;
    public int month;
    public int year;
    public Bitmap backgroundBitmap;
    public Bitmap bottomBitmap;
    public Bitmap textBitmap;
    public Bitmap dayBitmap;
    public Bitmap calendarBackBitmap;
    public Bitmap composedBitmap;
    public Canvas canvas;
    public Paint paint;
    public ImageView dayImage;
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    public String timeStamp;
    public String fileName;
    public File savedFile;
    public Uri shareUri;
    public File imagesDir;
    public String dayText;
    public String monthText;
    public String yearText;

    public Image07() {
        Calendar instance = Calendar.getInstance();
        calendar = instance;
        // Calendar field 7 is DAY_OF_WEEK (1 = Sunday through 7 = Saturday), 5 is DAY_OF_MONTH, 2
        // is MONTH (zero-based, 0 = January) and 1 is YEAR. They are read once here, so an
        // activity left open past midnight keeps drawing the earlier date.
        dayOfWeek = instance.get(7);
        dayOfMonth = calendar.get(5);
        month = calendar.get(2);
        year = calendar.get(1);
        // This timestamp is also fixed at construction. Every save and send from this instance
        // reuses the same name, so repeated sends overwrite one file in the images directory.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        fileName = timeStamp + ".jpg";
    }

    @Override
    public void onClick(View view) {
        Class cls = MainApps.class;
        // Navigation cases only pick a target and fall through to startActivity after the switch.
        // Save, send and unknown ids return early and start nothing.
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
                Toast makeText = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream outputStream;
                    // From API 29, scoped storage requires relative_path to place the image under
                    // Pictures. Older versions insert without it and take the default location.
                    if (Build.VERSION.SDK_INT >= 29) {
                        contentValues.put("_display_name", getResources().getString(R.string.savedImage) + '_' + fileName);
                        contentValues.put("mime_type", "image/jpeg");
                        contentValues.put("relative_path", Environment.DIRECTORY_PICTURES);
                        Uri insert = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        outputStream = contentResolver.openOutputStream(insert);
                        // composedBitmap stays null until the splash timer finishes. The entry is
                        // still inserted and opened, but no bytes are written.
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    } else {
                        contentValues.put("_display_name", getResources().getString(R.string.savedImage) + '_' + fileName);
                        contentValues.put("mime_type", "image/jpeg");
                        Uri insert = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        outputStream = contentResolver.openOutputStream(insert);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    }
                    outputStream.close();
                    makeText.show();
                    return;
                } catch (Exception e2) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case R.id.sendImage -> {
                // Write the image to the app's files and expose it through the FileProvider
                shareUri = null;
                writeFile:
                try {
                    File file = new File(getFilesDir(), "images");
                    imagesDir = file;
                    if (!file.exists()) {
                        File file2 = imagesDir;
                        if (!file2.mkdirs()) {
                            // Leaving the labelled block skips writing and leaves shareUri
                            // null, so nothing is shared.
                            break writeFile;
                        }
                    }
                    // The leading '/' makes the string concatenation below a valid path. new
                    // File(imagesDir, str) resolves to the same child file.
                    String str = '/' + timeStamp + ".jpg";
                    FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + str);
                    if (composedBitmap != null) {
                        composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    }
                    fileOutputStream.close();
                    savedFile = new File(imagesDir, str);
                    // The authority must match the one the FileProvider is declared under, or
                    // getUriForFile cannot resolve the file.
                    String str2 = getPackageName() + ".fileprovider";
                    File file3 = savedFile;
                    this.shareUri = FileProvider.getUriForFile(this, str2, file3);
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                if (shareUri != null) {
                    Intent intentB = IntentFactory.create("android.intent.action.SEND");
                    intentB.putExtra("output", shareUri);
                    Uri uri = this.shareUri;
                    ContentResolver contentResolver2 = getContentResolver();
                    Uri uri2 = this.shareUri;
                    UriGrantHelper.grant(uri2, contentResolver2, uri2, intentB, uri);
                    intentB.putExtra("android.intent.extra.STREAM", shareUri);
                    intentB.setType("image/*");
                    intentB.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.app_title));
                    intentB.setClipData(ClipData.newRawUri("", this.shareUri));
                    // Flags 3 are FLAG_GRANT_READ_URI_PERMISSION |
                    // FLAG_GRANT_WRITE_URI_PERMISSION. The ClipData set just above lets those
                    // grants reach whichever app is picked from the chooser.
                    intentB.addFlags(3);
                    Intent intentCreateChooser = Intent.createChooser(intentB, getResources().getString(R.string.app_title));
                    startActivity(intentCreateChooser);
                    return;
                }
                return;
            }
            default -> {
                return;
            }
        }
        startActivity(new Intent(this, (Class<?>) cls));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.image07);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        this.splashLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        View viewFindViewById = findViewById(R.id.layoutContent);
        this.contentLayout = (LinearLayout) viewFindViewById;
        // 4 is INVISIBLE, so the content keeps its layout space while hidden behind the splash.
        viewFindViewById.setVisibility(4);

        // Show the splash for two seconds, then compose and show the calendar image
        new CountDownTimer(2000, 2000) {
            @Override
            public final void onFinish() {
                RelativeLayout relativeLayout = splashLayout;
                relativeLayout.setVisibility(View.GONE);
                LinearLayout linearLayout = contentLayout;
                // 0 is VISIBLE.
                linearLayout.setVisibility(0);
                dayImage = (ImageView) findViewById(R.id.getDay);
                // Click listeners are attached only here, so the buttons do nothing during the
                // splash.
                View viewFindViewById2 = (ImageButton)findViewById(R.id.icEdit);
                viewFindViewById2.setOnClickListener(Image07.this);
                View viewFindViewById3 = (ImageButton)findViewById(R.id.getCam);
                viewFindViewById3.setOnClickListener(Image07.this);
                View viewFindViewById4 = (ImageButton)findViewById(R.id.icMenu);
                viewFindViewById4.setOnClickListener(Image07.this);
                View viewFindViewById5 = (ImageButton)findViewById(R.id.icApps);
                viewFindViewById5.setOnClickListener(Image07.this);
                View viewFindViewById6 = (ImageButton)findViewById(R.id.saveImage);
                viewFindViewById6.setOnClickListener(Image07.this);
                View viewFindViewById7 = (ImageButton)findViewById(R.id.sendImage);
                viewFindViewById7.setOnClickListener(Image07.this);
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img07);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext07);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);
                // Every value from 1 to 7 has a case, so dayBitmap is always set before it is
                // drawn.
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
                // Pads the day to two digits, e.g. 7 becomes "07" and 15 stays "15".
                dayText = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                yearText = year + "";
                // The canvas is 500 x 380. The bottom strip starts at y = 320 and the text image
                // at y = 323, so both sit in the last 60 px.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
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
                    // Calendar months run 0..11, so only 11 reaches this default and gives
                    // December.
                    default:
                        monthText = getResources().getString(R.string.dec_month);
                        break;
                }
                // Flag 1 is ANTI_ALIAS_FLAG. The same paint is reused for every draw below, so
                // each colour and size change carries over to the later drawText calls.
                paint = new Paint(1);
                Bitmap bitmap = composedBitmap;
                canvas = new Canvas(bitmap);
                Bitmap bitmap2 = backgroundBitmap;
                Canvas canvas2 = canvas;
                // Draw order sets layering: background first, then calendar back, bottom strip,
                // day image and text image, each over the previous ones.
                canvas2.drawBitmap(bitmap2, 0.0f, 0.0f, paint);
                Canvas canvas3 = canvas;
                if (canvas3 != null) {
                    Bitmap bitmap3 = calendarBackBitmap;
                    canvas3.drawBitmap(bitmap3, 0.0f, 0.0f, paint);
                }
                Canvas canvas4 = canvas;
                if (canvas4 != null) {
                    Bitmap bitmap4 = bottomBitmap;
                    canvas4.drawBitmap(bitmap4, 0.0f, 320.0f, paint);
                }
                Canvas canvas5 = canvas;
                if (canvas5 != null) {
                    Bitmap bitmap5 = dayBitmap;
                    canvas5.drawBitmap(bitmap5, 160.0f, 0.0f, paint);
                }
                Canvas canvas6 = canvas;
                if (canvas6 != null) {
                    Bitmap bitmap6 = textBitmap;
                    canvas6.drawBitmap(bitmap6, 0.0f, 323.0f, paint);
                }
                Paint paint2 = paint;
                if (paint2 != null) {
                    paint2.setTextSize(20.0f);
                }
                Paint paint3 = paint;
                if (paint3 != null) {
                    // -256 is 0xFFFFFF00, opaque yellow, used for the year.
                    paint3.setColor(-256);
                }
                Canvas canvas7 = canvas;
                if (canvas7 != null) {
                    String str = yearText;
                    Paint paint4 = paint;
                    // drawText takes the baseline as y, so the 20 px year text sits just below the
                    // top edge.
                    canvas7.drawText(str, 40.0f, 16.0f, paint4);
                }
                Paint paint5 = paint;
                if (paint5 != null) {
                    paint5.setColor(Color.rgb(120, 130, 120));
                }
                Paint paint6 = paint;
                if (paint6 != null) {
                    paint6.setTextSize(40.0f);
                }
                Canvas canvas8 = canvas;
                if (canvas8 != null) {
                    String str2 = monthText;
                    Paint paint7 = paint;
                    canvas8.drawText(str2, 28.0f, 55.0f, paint7);
                }
                // Sunday (1) gets a yellow-toned day number and every other weekday a blue-toned
                // one.
                if (dayOfWeek == 1) {
                    Paint paint8 = paint;
                    if (paint8 != null) {
                        paint8.setColor(Color.rgb(200, 200, 0));
                    }
                } else {
                    Paint paint9 = paint;
                    if (paint9 != null) {
                        paint9.setColor(Color.rgb(120, 120, 200));
                    }
                }
                Paint paint10 = paint;
                if (paint10 != null) {
                    paint10.setTextSize(50.0f);
                }
                Canvas canvas9 = canvas;
                if (canvas9 != null) {
                    String str3 = dayText;
                    Paint paint11 = paint;
                    canvas9.drawText(str3, 36.0f, 100.0f, paint11);
                }
                ImageView imageView = dayImage;
                if (imageView != null) {
                    imageView.setImageBitmap(composedBitmap);
                }
            }

            @Override
            public final void onTick(long j) {
            }
        }.start();
    }
}
