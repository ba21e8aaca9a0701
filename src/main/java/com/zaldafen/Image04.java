/*
 * Shows a splash layout for two seconds, then builds a 500x380 calendar card from drawable layers
 * plus the current year, localized month name and zero-padded day, and shows it in an ImageView.
 * The date fields are read once when the activity instance is created, and the composed bitmap
 * built in the timer callback is what the save and share handlers later write out. Click listeners
 * are attached only when the timer finishes, so saving or sharing cannot run before composedBitmap
 * exists. Saving goes through MediaStore; sharing writes a private copy and passes it out through
 * a FileProvider URI; the other buttons open other screens.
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

public final class Image04 extends Activity implements View.OnClickListener {
  public Uri shareUri;
  public File imagesDir, savedFile;
  /**
   * These values are taken when the instance is constructed and never refreshed, so a card left
   * open past midnight keeps showing the earlier date. DAY_OF_WEEK runs from 1 (Sunday) to 7
   * (Saturday), and MONTH is zero-based (0 is January).
   */
  public Calendar calendar = Calendar.getInstance();
  public int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
  public int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
  public int month = calendar.get(Calendar.MONTH);
  public int year = calendar.get(Calendar.YEAR);
  /**
   * Computed once per instance, so every save and share from this screen uses the same
   * yyyyMMdd_HHmmss name, and repeated shares overwrite the same private file.
   */
  public String timestamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
  public String fileName = timestamp + ".jpg";
  public RelativeLayout splashLayout;
  public LinearLayout contentLayout;
  public ImageView dayView;
  public Bitmap dayBitmap;
  public Bitmap calendarBackBitmap;
  public Canvas canvas;
  public Paint paint;
  public String dayText;
  public String yearText;
  public Bitmap composedBitmap;
  public Bitmap textBitmap, bottomBitmap, backgroundBitmap;
  public String monthText;
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.image04);
    LinearLayout linearLayout = findViewById(R.id.linearLayout);
    splashLayout = findViewById(R.id.relativeLayout);
    contentLayout = findViewById(R.id.layoutContent);
    // Hidden until the timer fires, so none of the buttons inside it are visible or wired up
    // during the splash.
    Objects.requireNonNull(contentLayout).setVisibility(View.INVISIBLE);
    // Mostrar la pantalla de inicio dos segundos antes de componer la imagen
    new CountDownTimer(2000, 2000) {
      @Override
      public void onTick(long l) {
      }
      @Override
      public void onFinish() {
        splashLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // Looked up only here, after the content layout becomes visible, and checked for null
        // before the bitmap is assigned.
        dayView = findViewById(R.id.getDay);
        (Objects.<View>requireNonNull(findViewById(R.id.icEdit))).setOnClickListener(Image04.this);
        (Objects.<View>requireNonNull(findViewById(R.id.getCam))).setOnClickListener(Image04.this);
        (Objects.<View>requireNonNull(findViewById(R.id.icMenu))).setOnClickListener(Image04.this);
        (Objects.<View>requireNonNull(findViewById(R.id.icApps))).setOnClickListener(Image04.this);
        (Objects.<View>requireNonNull(findViewById(R.id.saveImage))).setOnClickListener(Image04.this);
        (Objects.<View>requireNonNull(findViewById(R.id.sendImage))).setOnClickListener(Image04.this);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img04);
        textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext04);
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);
        // Each Calendar weekday constant from 1 (Sunday) to 7 (Saturday) has its own case, so
        // dayBitmap is set for every value Calendar returns.
        switch (dayOfWeek) {
          case 1:
            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom04);
            break;
          case 2:
            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg04);
            break;
          case 3:
            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter04);
            break;
          case 4:
            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua04);
            break;
          case 5:
            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui04);
            break;
          case 6:
            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex04);
            break;
          case 7:
            dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab04);
            break;
        }
        calendarBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);
        // Pads single digits to two characters, for example 5 becomes "05" while 23 stays "23", so
        // the day number always takes the same width when drawn.
        if (dayOfMonth < 10){
          StringBuilder stringBuilder = new StringBuilder();
          stringBuilder.append('0').append(dayOfMonth);
          dayText = stringBuilder.toString();
        }else{
          StringBuilder stringBuilder = new StringBuilder();
          stringBuilder.append("").append(dayOfMonth).append("");
          dayText = stringBuilder.toString();
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("").append(year).append("");
        yearText = stringBuilder.toString();
        // The layer offsets below are fixed pixel positions that assume this 500x380 size:
        // background and calendar back at the origin, the bottom band at y=320 and the text strip
        // at y=323.
        composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
        // Values 0 to 10 have explicit cases, and the default catches 11, which is December.
        switch (month){
          case 0:
            monthText = getResources().getString(R.string.jan_month); break;
          case 1:
            monthText = getResources().getString(R.string.feb_month); break;
          case 2:
            monthText = getResources().getString(R.string.mar_month); break;
          case 3:
            monthText = getResources().getString(R.string.apr_month); break;
          case 4:
            monthText = getResources().getString(R.string.may_month); break;
          case 5:
            monthText = getResources().getString(R.string.jun_month); break;
          case 6:
            monthText = getResources().getString(R.string.jul_month); break;
          case 7:
            monthText = getResources().getString(R.string.aug_month); break;
          case 8:
            monthText = getResources().getString(R.string.sep_month); break;
          case 9:
            monthText = getResources().getString(R.string.oct_month); break;
          case 10:
            monthText = getResources().getString(R.string.nov_month); break;
          default:
            monthText = getResources().getString(R.string.dec_month);
        } // Inicializar Paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Dibujar el fondo en el Canvas
        canvas = new Canvas(Objects.requireNonNull(composedBitmap));
        // Layers are painted in order, each over the previous one: background, calendar back,
        // bottom band, weekday image at x=160, then the text strip.
        canvas.drawBitmap(Objects.requireNonNull(backgroundBitmap), 0, 0, paint);
        // Dibujar el fondo del calendario en el Canvas
        if (canvas != null)
          canvas.drawBitmap(Objects.requireNonNull(calendarBackBitmap), 0, 0, paint);
        // Dibujar la imagen inferior en el Canvas
        if (canvas != null)
          canvas.drawBitmap(Objects.requireNonNull(bottomBitmap), 0, 320, paint);
        // Dibujar la imagen del día en el Canvas
        if (canvas != null)
          canvas.drawBitmap(Objects.requireNonNull(dayBitmap), 160, 0, paint);
        // Dibujar la imagen del texto
        if (canvas != null)
          canvas.drawBitmap(Objects.requireNonNull(textBitmap), 0, 323, paint);
        // Configurar el paint y dibujar textos adicionales, como el año
        if (paint != null)
          paint.setTextSize(20);
        if (paint != null)
          paint.setColor(Color.YELLOW);
        // drawText positions text by its baseline, so y=16 with size 20 keeps the year close to
        // the top edge, above the month drawn at baseline 55.
        if (canvas != null)
          canvas.drawText(Objects.requireNonNull(yearText), 40, 16, Objects.requireNonNull(paint));
        // Configurar el paint y dibujar textos adicionales, como el mes
        if (paint !=null)
          paint.setColor(Color.rgb(120, 130,
          120));
        if (paint != null)
          paint.setTextSize(40);
        if (canvas != null)
          canvas.drawText(Objects.requireNonNull(monthText), 28, 55, Objects.requireNonNull(paint));
        // Configurar el paint y dibujar textos adicionales, como el día del mes
        if (dayOfWeek == 1) {
          if (paint != null)
            paint.setColor(Color.rgb(200, 200, 0));
        } else {
          if (paint != null)
            paint.setColor(Color.rgb(120, 120, 200));
        }
        if (paint != null)
          paint.setTextSize(50);
        if (canvas != null)
          canvas.drawText(Objects.requireNonNull(dayText), 36, 100, Objects.requireNonNull(paint));
        if (dayView != null)
          dayView.setImageBitmap(composedBitmap);
      }
    }.start();
  }
  @Override
  public void onClick(View v) {
    Intent intent = null;
    Toast toast;
    // Only the six views registered in the timer callback reach this handler.
    switch (v.getId()) {
      case R.id.saveImage:
        ContentValues contentValues = new ContentValues();
        ContentResolver resolver = this. getContentResolver();
        toast = Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
        try{
          // From Android Q on, RELATIVE_PATH places the file under Pictures; on older versions the
          // insert has no path and the provider picks the location. Otherwise both branches do the
          // same steps, and a null URI, a null stream or any write error lands in the catch, which
          // shows the failure toast.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // The display name is the savedImage string, an underscore and the timestamp file
            // name, giving the form prefix_yyyyMMdd_HHmmss.jpg.
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, this.getResources().getString(R.string.savedImage)+"_" + fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri image_uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            OutputStream outputStream = resolver.openOutputStream(Objects.requireNonNull(image_uri));
            Objects.requireNonNull(outputStream);
            if (composedBitmap != null)
              composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
            toast.show();
          } else{
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, this.getResources().getString(R.string.savedImage)+"_" + fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri image_uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            OutputStream outputStream = resolver.openOutputStream(Objects.requireNonNull(image_uri));
            Objects.requireNonNull(outputStream);
            if (composedBitmap != null)
              composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
            toast.show();       // toast imagen guardada
          }
        } catch(Exception e){
          Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
        }
        break;
        case R.id.sendImage:
        // Guardar la imagen en una ruta específica para poder compartirla
        FileOutputStream fileOutputStream = null;
        // Cleared first so that a failure on this click cannot reuse the URI from an earlier
        // share.
        shareUri = null;
        // The labeled break skips writing and sharing when the images directory cannot be created.
        storeImage:
        try {
          // The copy goes to an images folder under the app's internal files directory, which
          // other apps cannot read directly, hence the FileProvider URI below.
          imagesDir = new File(getFilesDir(), "images");
          // When the folder is missing and cannot be created, the labeled break leaves shareUri
          // null, so no share intent is started.
          if (!imagesDir.exists() && !imagesDir.mkdirs()){
            break storeImage;
          }
          fileOutputStream = new FileOutputStream(imagesDir + "/" + timestamp + ".jpg");
          if (composedBitmap != null)
            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
          fileOutputStream.close();
          // Points at the same file written above; File tolerates the leading slash in the child
          // name.
          savedFile = new File(imagesDir, "/" + timestamp + ".jpg");
          // The authority must match the FileProvider declared for this package, or getUriForFile
          // cannot map the file.
          String authority = getPackageName() + ".fileprovider";
          shareUri = FileProvider.getUriForFile(this, authority, Objects.requireNonNull(savedFile));
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Reached only when the write and URI lookup succeeded; an IOException is only printed and
        // the share is skipped.
        if (shareUri != null) { // Share file
          intent = new Intent(Intent.ACTION_SEND);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
          intent.setDataAndType(shareUri, this.getContentResolver().getType(shareUri));
          intent.putExtra(Intent.EXTRA_STREAM, shareUri); // Pass the FileProvider URI
          // setType clears the data set just above, so the URI travels to the receiver through
          // EXTRA_STREAM and the ClipData.
          intent.setType("image/*");
          intent.putExtra(Intent.EXTRA_TITLE, this.getResources().getString(R.string.app_title));
          intent.setClipData(ClipData.newRawUri("", shareUri));
          // The grant flags apply to the URI in the ClipData, letting the chosen app open the
          // private file without storage permission.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooser = Intent.createChooser(intent, this.getResources().getString(R.string.app_title));
          startActivity(chooser);
        }
        break;
      // The remaining buttons each start another activity with no extras.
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
    }
  }
}
