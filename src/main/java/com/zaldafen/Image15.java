/*
 * Shows a two-second splash, then builds a 500x380 calendar picture for today's date from image
 * layers and drawn text, and shows it in an image view. The date fields and a timestamp-based file
 * name are fixed once, in the constructor, so every save and send by one instance uses the same
 * date and name. The timer's finish callback both builds the bitmap and wires up the six buttons,
 * so a click can reach onClick only after canvasBitmap exists. onClick either opens another
 * screen, writes the bitmap as a JPEG to the shared image collection, or writes it to app storage
 * and offers it through a share chooser.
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

public final class Image15 extends Activity
        implements View.OnClickListener {
    /**
     * Local time to the second in the pattern yyyyMMdd_HHmmss; it is the base of both the saved
     * display name and the sent file name.
     */
    public String timestamp;
    public String fileName;
    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;
    public Calendar calendar;
    /**
     * Calendar numbering, 1 for Sunday through 7 for Saturday; it picks the day-name layer and the
     * color of the day number.
     */
    public int weekDay;
    public int dayOfMonth;
    /**
     * Zero-based, 0 for January through 11 for December, as Calendar returns it.
     */
    public int month;
    public int year;
    /**
     * Set only by the send path; null until the first send.
     */
    public File imagesDir;
    public File imageFile;
    /**
     * Content URI of the last file handed to the share chooser, or null; the save path declares
     * its own local of the same name, so saving never changes this field.
     */
    public Uri imageUri;
    public Bitmap backgroundBitmap;
    public Bitmap bottomBitmap;
    public Bitmap textBitmap;
    public Bitmap dayBitmap;
    public Bitmap calendarBackBitmap;
    /**
     * The finished picture; save and send both compress this bitmap.
     */
    public Bitmap canvasBitmap;
    public Canvas canvas;
    public Paint paint;
    public ImageView dayImage;
    public String dayText;
    public String monthText;
    public String yearText;

    public Image15() {
        // The date is read once, here, so a screen left open past midnight still shows and saves
        // the earlier day.
        this.calendar = Calendar.getInstance();
        this.weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        this.month = calendar.get(Calendar.MONTH);
        this.year = calendar.get(Calendar.YEAR);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        this.timestamp = simpleDateFormat.format(new Date());
        this.fileName = timestamp + ".jpg";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image15);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        this.splashLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        this.contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
        // The content stays hidden until the timer finishes, so the splash layout is the only one
        // visible.
        this.contentLayout.setVisibility(View.INVISIBLE);
        // Show the content after a two-second splash and compose the calendar image.
        new CountDownTimer(2000, 2000) {
            // The interval equals the total time, so ticks carry no work; all setup happens in
            // onFinish.
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            @Override
            public final void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // The views and listeners are set up here rather than in onCreate, so the buttons
                // do nothing during the splash.
                dayImage = (ImageView) findViewById(R.id.getDay);
                ImageButton icEditButton = (ImageButton) findViewById(R.id.icEdit);
                icEditButton.setOnClickListener(Image15.this);
                ImageButton camButton = (ImageButton) findViewById(R.id.getCam);
                camButton.setOnClickListener(Image15.this);
                ImageButton menuButton = (ImageButton) findViewById(R.id.icMenu);
                menuButton.setOnClickListener(Image15.this);
                ImageButton appsButton = (ImageButton) findViewById(R.id.icApps);
                appsButton.setOnClickListener(Image15.this);
                ImageButton saveButton = (ImageButton) findViewById(R.id.saveImage);
                saveButton.setOnClickListener(Image15.this);
                ImageButton sendButton = (ImageButton) findViewById(R.id.sendImage);
                sendButton.setOnClickListener(Image15.this);

                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img15);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext03);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

                // Every value DAY_OF_WEEK can return, 1 to 7, has a case, so dayBitmap is always
                // set before it is drawn.
                switch (weekDay) {
                    case 1:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom03);
                        break;
                    case 2:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg03);
                        break;
                    case 3:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter03);
                        break;
                    case 4:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua03);
                        break;
                    case 5:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui03);
                        break;
                    case 6:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex03);
                        break;
                    case 7:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab03);
                        break;
                }

                calendarBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);
                // Pads to two digits: day 5 gives "05", day 17 gives "17".
                if (dayOfMonth < 10) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append('0').append(dayOfMonth);
                    dayText = stringBuilder.toString();
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("").append(dayOfMonth).append("");
                    dayText = stringBuilder.toString();
                }
                yearText = "" + year + "";

                // ARGB_8888 uses 4 bytes per pixel, so this canvas takes 500 × 380 × 4 = 760,000
                // bytes.
                canvasBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Cases 0 to 10 map to January through November; the default catches 11, December.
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

                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas = new Canvas(canvasBitmap);
                // The drawing order sets the stacking: each later bitmap paints over the earlier
                // ones, so the background goes first, then the calendar backing at the origin, the
                // bottom strip at y 320 (the last 60 rows), the day name at x 160, and the text
                // strip at y 323.
                canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, paint);

                if (canvas != null) {
                    canvas.drawBitmap(calendarBackBitmap, 0.0F, 0.0F, paint);
                }
                if (canvas != null) {
                    canvas.drawBitmap(bottomBitmap, 0.0F, 320.0F, paint);
                }
                if (canvas != null) {
                    canvas.drawBitmap(dayBitmap, 160.0F, 0.0F, paint);
                }
                if (canvas != null) {
                    canvas.drawBitmap(textBitmap, 0.0F, 323.0F, paint);
                }
                if (paint != null) {
                    paint.setTextSize(20.0F);
                }
                if (paint != null) {
                    // As an ARGB int, -256 is 0xFFFFFF00, opaque yellow, for the 20-pixel year.
                    paint.setColor(-256);
                }
                if (canvas != null) {
                    // The y given to drawText is the text baseline, so 16 keeps the 20-pixel year
                    // close to the top edge.
                    canvas.drawText(yearText, 40.0F, 16.0F, paint);
                }
                if (paint != null) {
                    paint.setColor(Color.rgb(120, 130, 120));
                }
                if (paint != null) {
                    paint.setTextSize(40.0F);
                }
                if (canvas != null) {
                    canvas.drawText(monthText, 28.0F, 55.0F, paint);
                }
                // Sunday (1) draws its day number in yellow; every other day uses a blue-grey.
                if (weekDay == 1) {
                    if (paint != null) {
                        paint.setColor(Color.rgb(200, 200, 0));
                    }
                } else {
                    if (paint != null) {
                        paint.setColor(Color.rgb(120, 120, 200));
                    }
                }
                if (paint != null) {
                    paint.setTextSize(50.0F);
                }
                if (canvas != null) {
                    // Drawn last and largest, at 50 pixels, so the day number sits on top of every
                    // layer.
                    canvas.drawText(dayText, 36.0F, 100.0F, paint);
                }
                // Handing over the finished bitmap puts the composed picture on screen.
                if (dayImage != null) {
                    dayImage.setImageBitmap(canvasBitmap);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // The navigation cases set intent and fall through to startActivity at the end, while
        // save, a send with nothing to share, and unknown views return first.
        Intent intent;
        switch (v.getId()) {
            case R.id.icEdit:
                intent = new Intent(Image15.this, EditImage.class);
                break;
            case R.id.getCam:
                intent = new Intent(Image15.this, CamCapture.class);
                break;
            case R.id.icMenu:
                intent = new Intent(Image15.this, MenuImages.class);
                break;
            // Writes canvasBitmap as a new MediaStore image and shows a success or failure toast.
            case R.id.saveImage: {
                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                Toast toastOk = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    // This local hides the field of the same name, so the send path's URI is left
                    // unchanged.
                    Uri imageUri;
                    OutputStream outputStream;
                    // From Android Q on, RELATIVE_PATH places the file under Pictures; older
                    // versions leave its location to MediaStore.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(getResources().getString(R.string.savedImage)).append("_").append(fileName);
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, stringBuilder.toString());
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // insert can return null, and opening a stream for it then throws; the
                        // catch below turns that into the failure toast.
                        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        outputStream = contentResolver.openOutputStream(imageUri);
                        if (canvasBitmap != null) {
                            // JPEG at quality 90; the display name is the savedImage string, an
                            // underscore, then fileName.
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(getResources().getString(R.string.savedImage)).append("_").append(fileName);
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, stringBuilder.toString());
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        outputStream = contentResolver.openOutputStream(imageUri);
                        if (canvasBitmap != null) {
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    }
                    // Runs for either branch, since both assign outputStream before reaching here.
                    outputStream.close();
                    toastOk.show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                // Return rather than break: saving starts no activity, so startActivity is
                // skipped.
                return;
            }
            case R.id.sendImage:
                // Starting from null lets the check after the try tell whether a URI was produced.
                imageUri = null;
                writeFile:
                try {
                    // getFilesDir is app-private storage, so other apps can reach the file only
                    // through the FileProvider URI below.
                    imagesDir = new File(getFilesDir(), "images");
                    // Skip writing the file when the directory cannot be created
                    if (!imagesDir.exists() && !imagesDir.mkdirs()) {
                        // The labeled break jumps past the rest of the try with imageUri still
                        // null.
                        break writeFile;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("/").append(timestamp).append(".jpg");
                    // Because timestamp is fixed per instance, repeated sends from one screen
                    // overwrite the same file.
                    FileOutputStream outputStream = new FileOutputStream(imagesDir + stringBuilder.toString());
                    if (canvasBitmap != null) {
                        canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    outputStream.close();
                    // A child name with a leading slash still resolves under imagesDir, so this
                    // names the file just written.
                    imageFile = new File(imagesDir, stringBuilder.toString());
                    String authority = getPackageName() + ".fileprovider";
                    // getUriForFile needs a provider with this authority whose configured paths
                    // cover the images folder.
                    imageUri = FileProvider.getUriForFile(this, authority, imageFile);
                } catch (IOException e) {
                    // Only IOException is caught; the URI then stays null and nothing is shared.
                    e.printStackTrace();
                }

                // imageUri is cleared above, so a send whose write fails shares nothing.
                if (imageUri != null) {
                    Intent shareIntent = IntentFactory.create("android.intent.action.SEND");
                    // The same URI is also placed under the "output" extra before the grant helper
                    // runs.
                    shareIntent.putExtra("output", imageUri);
                    UriGrantHelper.grant(imageUri, getContentResolver(), imageUri, shareIntent, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Putting the URI in ClipData as well as EXTRA_STREAM lets the grant flags
                    // below apply to it.
                    shareIntent.setClipData(ClipData.newRawUri("", imageUri));
                    // These flags give whichever app the user picks read and write access to the
                    // URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser intent becomes the intent that startActivity launches.
                    intent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    break;
                }
                // Reached only when the file could not be written or its URI could not be made.
                return;
            case R.id.icApps:
                intent = new Intent(Image15.this, MainApps.class);
                break;
            default:
                return;
        }
        // Reached only from a case that set intent.
        startActivity(intent);
    }
}
