/*
 * Shows a splash screen, then after two seconds builds a 500x380 calendar picture from drawable
 * layers and today's year, month and day, and shows it in an ImageView. The date fields and the
 * timestamp are fixed when the activity object is constructed, so the picture and every file name
 * reflect that moment, not the moment of a click. The timer's onFinish registers all button
 * listeners and builds composedBitmap in the same main-thread callback, so any click handled by
 * onClick finds the composed picture already there. Save writes it as JPEG through MediaStore,
 * share writes a private copy and sends it through a FileProvider URI, and the other buttons open
 * other activities.
 */
package com.zaldafen;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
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
 * Acts as its own click listener, so one onClick handles all six buttons, switching on the view
 * id.
 */
public final class Image05 extends Activity implements View.OnClickListener {

    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    /**
     * Six bitmaps: five decoded layers and composedBitmap, the canvas target that save and share
     * both compress.
     */
    public Bitmap backgroundBitmap, textBitmap, bottomBitmap, dayBitmap, calendarBackBitmap, composedBitmap;
    public Canvas canvas;
    public Paint paint;
    /**
     * Filled once by the instance initializer below; month is zero-based and weekDay uses
     * Calendar's 1 (Sunday) to 7 (Saturday) constants.
     */
    public int weekDay, dayOfMonth, month, year;
    public Calendar calendar = Calendar.getInstance();
    /**
     * Evaluated once per activity instance with the pattern yyyyMMdd_HHmmss, so repeated saves or
     * shares from one instance reuse the same name.
     */
    public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public ImageView dayImageView;
    public String fileName = timestamp + ".jpg";
    public String dayText, monthText, yearText;
    /**
     * Set only by the share branch; the save branch declares its own local imageUri and leaves
     * this field untouched.
     */
    public Uri imageUri;
    public File imagesDir, imageFile;

    {
        // Runs after the field initializers above it in textual order, so calendar is already set
        // when these values are read.
        weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout;
        // The content layout stays invisible, with the splash on top, until the timer's onFinish
        // swaps their visibility.
        setContentView(R.layout.image05);
        linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE);
        // Shows the splash for two seconds, then composes the calendar image.
        new CountDownTimer(2000, 2000) {
            // The interval equals the total duration, so no meaningful tick happens; all work is
            // in onFinish.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                dayImageView = findViewById(R.id.getDay);
                ImageButton imageBtn03 = findViewById(R.id.icEdit);
                // Listeners are attached only here, so none of the buttons respond while the
                // splash is showing.
                imageBtn03.setOnClickListener(Image05.this);
                imageBtn03 = findViewById(R.id.getCam);
                imageBtn03.setOnClickListener(Image05.this);
                imageBtn03 = findViewById(R.id.icMenu);
                imageBtn03.setOnClickListener(Image05.this);
                imageBtn03 = findViewById(R.id.icApps);
                imageBtn03.setOnClickListener(Image05.this);
                ImageButton save = findViewById(R.id.saveImage);
                save.setOnClickListener(Image05.this);
                ImageButton share = findViewById(R.id.sendImage);
                share.setOnClickListener(Image05.this);
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img05);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext05);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);
                // Picks the day-of-week overlay that is later drawn at x=160; each Calendar
                // weekday constant maps to one drawable.
                switch (weekDay) {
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
                    case Calendar.SUNDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom05);
                        break;
                    default:
                        break;
                }
                calendarBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);
                // Zero-pads to two digits, e.g. 7 gives "07" while 15 stays "15".
                if (dayOfMonth < 10) {
                    dayText = "0" + dayOfMonth;
                } else {
                    dayText = dayOfMonth + "";
                }
                yearText = year + "";
                // Fixed 500x380 ARGB target; every layer is drawn with its top-left corner at the
                // given pixel offset and anything past the edges is clipped.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Calendar.MONTH is zero-based, so 0 maps to the January string and 11 to
                // December; default shares the December string.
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
                    case 11:
                    default:
                        monthText = getResources().getString(R.string.dec_month);
                        break;
                }
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas = new Canvas(composedBitmap);
                // Draw order sets stacking: background first, then the calendar back, the bottom
                // strip at y=320, the day overlay at x=160 and the text strip at y=323, each
                // covering what lies beneath it.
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
                    // drawText uses y as the text baseline, so the 20-size year drawn at baseline
                    // 16 sits against the top edge.
                    paint.setTextSize(20);
                }
                if (paint != null) {
                    paint.setColor(Color.YELLOW);
                }
                if (canvas != null) {
                    canvas.drawText(yearText, 40, 16, paint);
                }
                if (paint != null) {
                    // The paint is reused; size and colour are changed before each drawText, so
                    // the month gets grey-green at size 40 on baseline 55.
                    paint.setColor(Color.rgb(120, 130, 120));
                }
                if (paint != null) {
                    paint.setTextSize(40);
                }
                if (canvas != null) {
                    canvas.drawText(monthText, 28, 55, paint);
                }
                // The day number is drawn yellowish on Sunday and bluish on every other day.
                if (weekDay == Calendar.SUNDAY) {
                    if (paint != null) {
                        paint.setColor(Color.rgb(200, 200, 0));
                    }
                } else {
                    if (paint != null) {
                        paint.setColor(Color.rgb(120, 120, 200));
                    }
                }
                if (paint != null) {
                    // The day number is drawn at size 50 on baseline 100, below the month name.
                    paint.setTextSize(50);
                }
                if (canvas != null) {
                    canvas.drawText(dayText, 36, 100, paint);
                }
                if (dayImageView != null) {
                    dayImageView.setImageBitmap(composedBitmap);
                }
            }
        }.start();
    }

    /**
     * Save and share return early; the four navigation cases only pick an Intent and fall out of
     * the switch to the shared startActivity at the end.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.saveImage:
                final ContentValues contentValues = new ContentValues();
                final ContentResolver resolver = this.getContentResolver();
                Context cx = getApplicationContext();
                OutputStream outputStream;
                // Created up front but shown only after the write and close succeed; failures show
                // the nosaveImage message instead.
                Toast toast = Toast.makeText(cx, this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    // RELATIVE_PATH exists only from Android Q, so only that branch places the
                    // file under Pictures; the older branch leaves the location to MediaStore's
                    // default for images.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        // The display name is the savedImage string, an underscore, then fileName,
                        // i.e. <savedImage>_yyyyMMdd_HHmmss.jpg.
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImage) + '_' + fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        final Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // requireNonNull turns a failed insert or open into a
                        // NullPointerException, which the catch below reports as a failed save.
                        Objects.requireNonNull(imageUri);
                        outputStream = resolver.openOutputStream(imageUri);
                        Objects.requireNonNull(outputStream);
                        if (composedBitmap != null) {
                            // Quality 90 on a scale of 0 to 100; JPEG drops the alpha channel of
                            // the ARGB bitmap.
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    } else {
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImage) + '_' + fileName);
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        final Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Objects.requireNonNull(imageUri);
                        outputStream = resolver.openOutputStream(imageUri);
                        Objects.requireNonNull(outputStream);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    }
                    outputStream.close();
                    toast.show();
                } catch (Exception e) {
                    Context context = getApplicationContext();
                    Toast.makeText(context, this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                return;

            case R.id.sendImage:
                // Reset so that a failed attempt cannot reuse the URI left over from an earlier
                // share.
                imageUri = null;
                // Labeled block: break saveFile skips writing and URI creation when the directory
                // can't be made, leaving imageUri null.
                saveFile:
                try {
                    // Uses the app's internal files directory, so the copy is private and
                    // reachable by other apps only through the content URI.
                    imagesDir = new File(getFilesDir(), "images");
                    if (!imagesDir.exists()) {
                        if (!imagesDir.mkdirs()) {
                            break saveFile;
                        }
                    }
                    // Same timestamp on every press, so a later share overwrites the file written
                    // by an earlier one.
                    FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + "/" + timestamp + ".jpg");
                    if (composedBitmap != null) {
                        composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    }
                    fileOutputStream.close();
                    // A child name with a leading slash is still joined under imagesDir, so this
                    // names the file just written.
                    imageFile = new File(imagesDir, "/" + timestamp + ".jpg");
                    String authority = getPackageName() + ".fileprovider";
                    // Maps the private file to a content URI under the authority made of the
                    // package name plus ".fileprovider"; the file must lie in a path that provider
                    // exposes.
                    imageUri = FileProvider.getUriForFile(this, authority, imageFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // imageUri is still null here when the directory could not be created or an
                // IOException was thrown, and then nothing is sent.
                if (imageUri != null) {
                    Intent io02 = new Intent(Intent.ACTION_SEND);
                    io02.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    io02.setDataAndType(imageUri, getContentResolver().getType(imageUri));
                    // The receiving app finds the image through EXTRA_STREAM, and the ClipData
                    // copy lets the grant flags below apply to that URI.
                    io02.putExtra(Intent.EXTRA_STREAM, imageUri);
                    io02.setType("image/*");
                    io02.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    io02.setClipData(ClipData.newRawUri("", imageUri));
                    // Grants temporary read and write access to whichever app the user picks,
                    // without which it could not open the private file.
                    io02.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Wraps the send in a chooser titled with app_title, so the user picks the
                    // target app every time.
                    intent = Intent.createChooser(io02, getResources().getString(R.string.app_title));
                    startActivity(intent);
                } else {
                    return;
                }
                return;

            case R.id.icEdit:
                // Each navigation case only builds an explicit Intent for another activity;
                // startActivity runs after the switch.
                intent = new Intent(this, EditImage.class);
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCapture.class);
                break;
            case R.id.icMenu:
                intent = new Intent(this, MenuImages.class);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainApps.class);
                break;
            // Clicks from any other view are ignored.
            default:
                return;
        }
        startActivity(intent);
    }
}
