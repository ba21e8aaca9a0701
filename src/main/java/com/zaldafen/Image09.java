/*
 * Shows a two-second splash layout, then reveals the content and builds a 500x380 calendar picture
 * for today by stacking drawable layers and drawing the year, month name and day number on a
 * canvas. The picture is kept in composedImage and shown in an ImageView. A click on a button
 * either opens another activity, saves that picture as a JPEG through MediaStore, or writes it to
 * app storage and offers it to a share chooser. Buttons get their listener in the same timer
 * callback that builds the picture, on the main thread, so no click can run before composition
 * ends.
 */
package com.zaldafen;

import android.app.Activity;
import android.content.ClipData;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class Image09 extends Activity implements View.OnClickListener {

    public LinearLayout layoutContent;
    public RelativeLayout layoutRGB;
    public ImageView bakDay;
    /**
     * Final composed calendar picture, null until the timer finishes; both save and share read it
     * and skip compressing when it is null.
     */
    public Bitmap composedImage;
    public Bitmap backday;
    public Bitmap background;
    public Bitmap bottom;
    public Bitmap textDay;
    public Bitmap numberDay;
    public Calendar today = Calendar.getInstance();
    /**
     * Read once when the activity is constructed; Calendar.SUNDAY is 1, which is why the colour
     * test in onFinish compares against 1.
     */
    public int weekDayValue = today.get(Calendar.DAY_OF_WEEK);
    public int dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
    /**
     * Zero-based month, Calendar.JANUARY is 0, matched against the Calendar constants in onFinish.
     */
    public int month = today.get(Calendar.MONTH);
    public int year = today.get(Calendar.YEAR);
    public String strDayMonth;
    public String strMonthYear;
    /**
     * Captured once per activity instance, so every save and share from this instance reuses the
     * same timestamp-based name.
     */
    public String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public String fileName = date + ".jpg";
    public File path;
    public File newImg;
    public Uri img;
    public Canvas canvas;
    public Paint paint;
    public String textMonth;

    @Override
    public final void onClick(final View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.getCam:
                intent = new Intent(this, CamCapture.class);
                startActivity(intent);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImage.class);
                startActivity(intent);
                break;
            case R.id.icMenu:
                intent = new Intent(this, MenuImages.class);
                startActivity(intent);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainApps.class);
                startActivity(intent);
                break;
            case R.id.saveImage:
                // Save path: inserts a new MediaStore image row, then streams the JPEG into the
                // URI the resolver returns.
                final var values = new ContentValues();
                var resolver = this.getContentResolver();
                final var timeToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream fos;
                    // From Android Q the RELATIVE_PATH column places the file under Pictures;
                    // older versions leave the location to the media provider's default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // requireNonNull turns a null insert or stream into a
                        // NullPointerException, which the catch below reports with the nosaveImage
                        // toast.
                        Uri contentUri = Objects.requireNonNull(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                        fos = Objects.requireNonNull(resolver.openOutputStream(contentUri));
                        // With no composed picture the row is still inserted and the stream
                        // closed, so the success toast still appears.
                        if (composedImage != null) {
                            composedImage.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                    } else {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        Uri contentUri = Objects.requireNonNull(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                        fos = Objects.requireNonNull(resolver.openOutputStream(contentUri));
                        if (composedImage != null) {
                            composedImage.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                    }
                    // Reached only if every step above succeeded, so the success toast follows a
                    // completed write.
                    fos.close();
                    timeToast.show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sendImage:
                img = null;
                // The label lets a failed mkdirs skip writing and the FileProvider lookup. img
                // then stays null and nothing is shared.
                createFile:
                try {
                    // Share path: the picture goes into an images folder under the app's private
                    // files directory so FileProvider can hand out a content URI for it.
                    this.path = new File(getFilesDir(), "images");
                    if (!this.path.exists() && !this.path.mkdirs()) {
                        break createFile;
                    }
                    // The leading slash lets plain string concatenation with the folder path form
                    // the full file path; new File(path, filename) below names the same file.
                    final String filename = "/" + date + ".jpg";
                    // Reusing the instance's date means a second share overwrites the file written
                    // by the first.
                    FileOutputStream fos = new FileOutputStream(path + filename);
                    if (composedImage != null) {
                        composedImage.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    }
                    fos.close();
                    newImg = new File(path, filename);
                    // The authority is the package name plus ".fileprovider", and the images
                    // folder must be one of that provider's configured paths for the lookup to
                    // succeed.
                    String auth = this.getPackageName() + ".fileprovider";
                    img = FileProvider.getUriForFile(this, auth, newImg);
                } catch (final IOException e) {
                    // An IOException from creating or writing the file leaves img null, so no
                    // chooser opens.
                    e.printStackTrace();
                }

                if (img != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, img);
                    shareIntent.setDataAndType(img, getContentResolver().getType(img));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, img);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Putting the URI in ClipData lets the read/write grant flags reach whichever
                    // app is picked from the chooser.
                    shareIntent.setClipData(ClipData.newRawUri("", img));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Wrapping in a chooser makes the user pick a target every time, titled with
                    // the app title.
                    intent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    startActivity(intent);
                }
                break;
            default:
        }
    }// end ON_CLICK.

    @Override
    public final void onCreate(final Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.image09);

        final var layoutAllAds = (LinearLayout) findViewById(R.id.linearLayout);

        layoutRGB = (RelativeLayout) findViewById(R.id.relativeLayout);
        layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
        // Content stays hidden while the RGB splash layout is visible.
        Objects.requireNonNull(layoutContent).setVisibility(View.INVISIBLE);
        // Equal total and interval make the timer fire onFinish once after about two seconds;
        // onTick does nothing.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long l) { }

            @Override
            public void onFinish() {
                Objects.requireNonNull(layoutRGB).setVisibility(View.GONE);
                Objects.requireNonNull(layoutContent).setVisibility(View.VISIBLE);
                bakDay = findViewById(R.id.getDay);
                final var editImage = (ImageButton) findViewById(R.id.icEdit);
                // Listeners are attached only here, so buttons are inert during the splash.
                Objects.requireNonNull(editImage).setOnClickListener(Image09.this);
                final var getCam = (ImageButton) findViewById(R.id.getCam);
                Objects.requireNonNull(getCam).setOnClickListener(Image09.this);
                final var viewMenu = (ImageButton) findViewById(R.id.icMenu);
                Objects.requireNonNull(viewMenu).setOnClickListener(Image09.this);
                final var viewApps = (ImageButton) findViewById(R.id.icApps);
                Objects.requireNonNull(viewApps).setOnClickListener(Image09.this);
                final var saveImage = (ImageButton) findViewById(R.id.saveImage);
                Objects.requireNonNull(saveImage).setOnClickListener(Image09.this);
                final var sendImage = (ImageButton) findViewById(R.id.sendImage);
                Objects.requireNonNull(sendImage).setOnClickListener(Image09.this);
                /* CONSTRUIR LA IMAGEN DEL BACK. */
                background = BitmapFactory.decodeResource(getResources(), R.drawable.img09);
                textDay = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext09);
                bottom = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);
                // Every DAY_OF_WEEK value from Sunday to Saturday has a case, so backday is always
                // set before it is drawn.
                switch (weekDayValue) {
                    case Calendar.SUNDAY:
                        backday = BitmapFactory.decodeResource(getResources(), R.drawable.dom03);
                        break;
                    case Calendar.MONDAY:
                        backday = BitmapFactory.decodeResource(getResources(), R.drawable.seg03);
                        break;
                    case Calendar.TUESDAY:
                        backday = BitmapFactory.decodeResource(getResources(), R.drawable.ter03);
                        break;
                    case Calendar.WEDNESDAY:
                        backday = BitmapFactory.decodeResource(getResources(), R.drawable.qua03);
                        break;
                    case Calendar.THURSDAY:
                        backday = BitmapFactory.decodeResource(getResources(), R.drawable.qui03);
                        break;
                    case Calendar.FRIDAY:
                        backday = BitmapFactory.decodeResource(getResources(), R.drawable.sex03);
                        break;
                    case Calendar.SATURDAY:
                        backday = BitmapFactory.decodeResource(getResources(), R.drawable.sab03);

                }
                numberDay = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);
                // Pads single-digit days to two characters, e.g. 7 becomes "07" while 15 stays
                // "15".
                strDayMonth = (dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth + "";
                strMonthYear = year + "";
                // Fixed 500x380 target; layer offsets below assume this size.
                composedImage = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Default covers December, the only month without its own case.
                switch (month) {
                    case Calendar.JANUARY:
                        textMonth = getResources().getString(R.string.jan_month);
                        break;
                    case Calendar.FEBRUARY:
                        textMonth = getResources().getString(R.string.feb_month);
                        break;
                    case Calendar.MARCH:
                        textMonth = getResources().getString(R.string.mar_month);
                        break;
                    case Calendar.APRIL:
                        textMonth = getResources().getString(R.string.apr_month);
                        break;
                    case Calendar.MAY:
                        textMonth = getResources().getString(R.string.may_month);
                        break;
                    case Calendar.JUNE:
                        textMonth = getResources().getString(R.string.jun_month);
                        break;
                    case Calendar.JULY:
                        textMonth = getResources().getString(R.string.jul_month);
                        break;
                    case Calendar.AUGUST:
                        textMonth = getResources().getString(R.string.aug_month);
                        break;
                    case Calendar.SEPTEMBER:
                        textMonth = getResources().getString(R.string.sep_month);
                        break;
                    case Calendar.OCTOBER:
                        textMonth = getResources().getString(R.string.oct_month);
                        break;
                    case Calendar.NOVEMBER:
                        textMonth = getResources().getString(R.string.nov_month);
                        break;
                    default:
                        textMonth = getResources().getString(R.string.dec_month);
                        break;
                }
                /* JOIN DES IMAGES. */
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas = new Canvas(Objects.requireNonNull(composedImage));
                // Later draws cover earlier ones: background and numberDay at the origin, the
                // bottom strip from y 320, the weekday image at x 160, then textDay at y 323 over
                // the strip.
                canvas.drawBitmap(background, 0, 0, paint);
                if (canvas != null) canvas.drawBitmap(numberDay, 0, 0, paint);
                if (canvas != null) canvas.drawBitmap(bottom, 0, 320, paint);
                if (canvas != null) canvas.drawBitmap(backday, 160, 0, paint);
                if (canvas != null) canvas.drawBitmap(textDay, 0, 323, paint);

                /* INSERTAR MES Y AÑOS. */
                if (paint != null) paint.setTextSize(20);
                if (paint != null) paint.setColor(Color.YELLOW);
                // drawText positions by baseline, so the year at size 20 sits with its baseline at
                // y 16 near the top edge.
                if (canvas != null) canvas.drawText(strMonthYear, 40, 16, paint);
                if (paint != null) paint.setColor(Color.rgb(120, 130, 120));
                if (paint != null) paint.setTextSize(40);
                if (canvas != null) canvas.drawText(textMonth, 28, 55, paint);
                // Sunday gets a yellowish day number, every other weekday a bluish one.
                if (weekDayValue == 1) {
                    if (paint != null) paint.setColor(Color.rgb(200, 200, 0));
                } else {
                    if (paint != null) paint.setColor(Color.rgb(120, 120, 200));
                }
                if (paint != null) paint.setTextSize(50);
                // Day number at size 50, baseline y 100, below the month name drawn at baseline
                // 55.
                if (canvas != null) canvas.drawText(strDayMonth, 36, 100, paint);
                // Shows the finished picture; composedImage keeps the same bitmap for later save
                // or share clicks.
                if (bakDay != null) bakDay.setImageBitmap(composedImage);
            }
        }.start();
    } // end ON_CREATE.
} // end CLASS.
