/*
 * Builds a calendar image for the current date and lets the user save it to the gallery or share
 * it. The constructor captures the date and a timestamp into fields. onCreate shows a splash
 * layout, and after two seconds a timer callback wires the buttons and draws layered bitmaps and
 * date text onto canvasBitmap. onClick then opens another screen, writes canvasBitmap through
 * MediaStore, or writes it to app storage and shares it through a FileProvider content URI. The
 * listeners are set in the same main-thread callback that builds canvasBitmap, so the image
 * already exists when any click is handled.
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
import java.util.Objects;

/**
 * Fields are shared between the timer callback, which fills the bitmaps, canvas and text, and
 * onClick, which reads canvasBitmap and timeStamp.
 */
public final class Image22 extends Activity implements View.OnClickListener {

 /**
  * Filled once in the constructor, so the drawn date and the file names reflect when this activity
  * object was created, not when a button is pressed.
  */
 public int weekDay, dayOfMonth, month, year;
 public String dayText, monthText , yearText;
 public String timeStamp, fileName;

 public Bitmap backgroundBitmap, calendarBackBitmap, dayBitmap;
 public Bitmap textBitmap, bottomBitmap, canvasBitmap;
 public LinearLayout contentLayout;
 public RelativeLayout splashLayout;
 public ImageView dayView;
 public Paint paint;
 public Canvas canvas;
 public File imageDir, imageFile;
 public Uri imageUri;
 public Calendar calendar = Calendar.getInstance();

 public Image22() {
    weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    month = calendar.get(Calendar.MONTH);
    year = calendar.get(Calendar.YEAR);

    // The pattern gives eight date digits, an underscore and six time digits. The same value names
    // both the gallery entry and the shared file, so repeated saves from one instance get the same
    // display-name suffix.
    timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    fileName = (timeStamp) +(".jpg");
}
/**
 * Navigation buttons set intent and break to the shared startActivity at the end. The save branch
 * and the default case return early, and the send branch reaches startActivity only when a
 * shareable URI was produced.
 */
@Override public void onClick(View v) {
      Intent intent;
      switch (v.getId()) {
       case R.id.icMenu:
         intent = new Intent(this, MenuImages.class);
       break;
       case R.id.getCam:
         intent = new Intent(this, CamCapture.class);
       break;
       case R.id.icApps:
         intent = new Intent(this, MainApps.class);
       break;
       case R.id.icEdit:
         intent = new Intent(this, EditImage.class);
         break;
       case R.id.saveImage:
        ContentValues contentValues = new ContentValues();
        ContentResolver resolver = getContentResolver();
        OutputStream outputStream;
        // The success toast is built first but shown only after the stream closes without an
        // exception. Any exception in the block, such as an assertion or a failed open, shows the
        // failure message instead.
        Toast saved = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
        try{
            // From Android 10 (Q) on, RELATIVE_PATH places the entry under Pictures. Earlier
            // versions insert without it, and the media store chooses the location.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + '_' + fileName);
          contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
          contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
          Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
             assert uri != null;
             outputStream = resolver.openOutputStream(uri);
             assert outputStream != null;
             if(canvasBitmap != null) {
          // Compresses as JPEG at quality 90 out of 100 straight into the media store stream.
          canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream); }}
            else {
          contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + '_' + fileName);
          contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
          Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
          assert uri != null;
          outputStream = resolver.openOutputStream(uri);
          assert (outputStream != null);
          if (canvasBitmap != null) {
          canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream); }}
          outputStream.close();
          saved.show();
        }catch (Exception e) {
         Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
        } return;
       case R.id.sendImage:
         // Reset first so a URI from an earlier send is not reused if this attempt fails. A null
         // value makes the branch below return without starting anything.
         imageUri = null;
         try {
            imageDir = new File(getFilesDir(), "images");
            // The image is only written when the folder exists or could be created
            if (imageDir.exists() || imageDir.mkdirs()) {
              // The leading slash is needed because the path is built by concatenating the
              // directory's string form, not through the File(parent, child) constructor.
              String imageName = '/' + timeStamp + ".jpg";
              outputStream = new FileOutputStream(imageDir + imageName);
             if(canvasBitmap != null) {
              canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream); }
           outputStream.close();
           imageFile = new File(imageDir, imageName);
           // getUriForFile maps the file to a content URI through the provider registered under
           // this authority, the package name plus ".fileprovider".
           String authority = getPackageName() + ".fileprovider";
           imageUri = FileProvider.getUriForFile(this, authority, imageFile);
            }
         } catch (IOException io) {
            io.printStackTrace();
    }  if (imageUri != null) {
            intent = IntentFactory.create(Intent.ACTION_SEND);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            UriGrantHelper.grant(imageUri, getContentResolver(), imageUri, intent, imageUri);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
            // The ClipData carrying the URI, together with the read and write grant flags, lets
            // the receiving app open a file in private storage. createChooser wraps the intent so
            // the user picks the target.
            ClipData clipData = ClipData.newRawUri("", imageUri);
            intent.setClipData(clipData);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent = Intent.createChooser(intent, getResources().getString(R.string.app_title));
         } else {
        return;
       } break;
       default: return;
      }
      startActivity(intent);
 }
/**
 * The content layout stays invisible until the timer finishes, so for the first two seconds only
 * the splash shows.
 */
@Override public final void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.image22);

       LinearLayout linearLayout = findViewById(R.id.linearLayout);

       splashLayout = findViewById(R.id.relativeLayout);
       contentLayout = findViewById(R.id.layoutContent);
       contentLayout.setVisibility(View.INVISIBLE);

    // Shows the splash for two seconds, then builds the calendar image
    new CountDownTimer(2000, 2000) {
    // Runs once when the two-second countdown ends. All wiring and drawing happen here, since
    // onTick is empty.
    @Override public void onFinish() {
            splashLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            dayView = findViewById(R.id.getDay);
            ImageButton edit = findViewById(R.id.icEdit);
            edit.setOnClickListener(Image22.this);
            ImageButton cam = findViewById(R.id.getCam);
            cam.setOnClickListener(Image22.this);
            ImageButton iconMenu = findViewById(R.id.icMenu);
            iconMenu.setOnClickListener(Image22.this);
            ImageButton apps = findViewById(R.id.icApps);
            apps.setOnClickListener(Image22.this);
            ImageButton iconSave = findViewById(R.id.saveImage);
            iconSave.setOnClickListener(Image22.this);
            ImageButton iconSend = findViewById(R.id.sendImage);
            iconSend.setOnClickListener(Image22.this);

            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img22);
            textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext10);
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);
            // Calendar.DAY_OF_WEEK yields one of the seven constants, so one case sets dayBitmap.
            // dayBitmap must not be null, because the draw below passes it through requireNonNull.
            switch (weekDay) {
             case Calendar.MONDAY: {
              dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg04);
               } break;
             case Calendar.TUESDAY: {
              dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter04);
               } break;
             case Calendar.WEDNESDAY: {
              dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua04);
               } break;
             case Calendar.THURSDAY: {
              dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui04);
               } break;
             case Calendar.FRIDAY: {
              dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex04);
               } break;
             case Calendar.SATURDAY: {
              dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab04);
               } break;
            case Calendar.SUNDAY: {
              dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom04);
               } break;
           default:
             break;
            }
          calendarBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);
          // Pads single-digit days to two characters, so 7 becomes "07" while 15 stays "15" and
          // the width at x=36 stays steady.
          if (dayOfMonth < 10) {
          StringBuilder stringBuilder =
              new StringBuilder().append('0');
              dayText = stringBuilder.append(dayOfMonth).toString();
           } else {
            dayText = dayOfMonth + "";
          }
            yearText = year + "";
            // The canvas is 500 by 380 pixels, and the offsets below assume this; for example, the
            // bottom strip starts at y=320, leaving 60 pixels for it.
            canvasBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
            // Calendar.MONTH is zero-based (JANUARY is 0), so the default branch covers DECEMBER.
            switch (month) {
            case Calendar.JANUARY: {
            monthText = getResources().getString(R.string.jan_month);
            } break;
            case Calendar.FEBRUARY: {
            monthText = getResources().getString(R.string.feb_month);
            } break;
            case Calendar.MARCH: {
            monthText = getResources().getString(R.string.mar_month);
            } break;
            case Calendar.APRIL: {
            monthText = getResources().getString(R.string.apr_month);
            } break;
            case Calendar.MAY: {
            monthText = getResources().getString(R.string.may_month);
            } break;
            case Calendar.JUNE: {
            monthText = (getResources().getString(R.string.jun_month));
            } break;
            case Calendar.JULY: {
            monthText = getResources().getString(R.string.jul_month);
            } break;
            case Calendar.AUGUST: {
            monthText = getResources().getString(R.string.aug_month);
            } break;
            case Calendar.SEPTEMBER: {
            monthText = getResources().getString(R.string.sep_month);
            } break;
            case Calendar.OCTOBER: {
            monthText = getResources().getString(R.string.oct_month);
            } break;
            case Calendar.NOVEMBER: {
            monthText = getResources().getString(R.string.nov_month);
            } break;
            default:
            monthText = getResources().getString(R.string.dec_month);
            break;
            }paint = new Paint(Paint.ANTI_ALIAS_FLAG); {
            canvas = new Canvas(canvasBitmap);
            // Layers paint in call order, later over earlier. The background and calendar back go
            // at the origin, the bottom strip at y=320, the weekday image at x=160, and the text
            // image at y=323 over the bottom strip. requireNonNull throws NullPointerException if
            // a resource failed to decode.
            canvas.drawBitmap(Objects.requireNonNull(backgroundBitmap), 0.0f, 0.0f, paint);
          if (canvas != null) {
            canvas.drawBitmap(Objects.requireNonNull(calendarBackBitmap), 0.0f, 0.0f, paint);
           }
          if (canvas != null) {
           canvas.drawBitmap(Objects.requireNonNull(bottomBitmap), 0.0f, 320.f, paint);
          }
          if (canvas != null) {
           canvas.drawBitmap(Objects.requireNonNull(dayBitmap), 160.0f, 0.0f, paint);
          }
          if (canvas != null) {
           canvas.drawBitmap(Objects.requireNonNull(textBitmap), 0.f, 323.0f, paint);
            }
          // One Paint serves all three text lines, so its size and colour are set again before
          // each drawText. The y argument is the text baseline, so the 50-pixel day digits sit
          // above y=100.
          if (paint != null) {
              paint.setTextSize(20.0f); }
          if (paint != null) {
              paint.setColor(Color.YELLOW); }
          if (canvas != null) {
           canvas.drawText(yearText, 40.0f, 16.f, Objects.requireNonNull(paint));
           }
          if (paint != null) {
              paint.setColor(Color.rgb(120, 130, 120)); }
          if (paint != null) {
              paint.setTextSize(40.0f); }
          if (canvas != null) {
           canvas.drawText(monthText, 28.0f, 55.f, Objects.requireNonNull(paint));
           }
          // On Sunday the day number is drawn in a yellow tone; on other days it is blue.
          if (weekDay == Calendar.SUNDAY) {
           if (paint != null) {
                paint.setColor(Color.rgb(200, 200, 0)); }
          } else {
           if (paint != null) {
               paint.setColor(Color.rgb(120, 120, 200)); }
          }
          if (paint != null) {
              paint.setTextSize(50.0f); }
          if (canvas != null) {
           canvas.drawText(dayText,36.0f, 100.0f, Objects.requireNonNull(paint));
           }
            // The view shows the same canvasBitmap object that the save and send branches later
            // compress.
            if (dayView != null) {
             dayView.setImageBitmap(canvasBitmap); }
           }

        }

    // With the interval equal to the total time, no per-tick work is needed.
    @Override public void onTick(long millisUntilFinished) {
 }
 }.start();
 }
}
