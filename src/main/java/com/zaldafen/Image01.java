/*
 * Shows a dated card image after a two-second delay and lets the user save, share or open other
 * screens from it. onCreate hides the content and starts a CountDownTimer. Its onFinish makes this
 * activity the listener for six buttons. It then layers drawables into a 500x380 bitmap, writes
 * the year, month and day on it, and shows it in the day image view. onClick sends four buttons to
 * other activities. The other two take the composed bitmap: one saves it as a JPEG through
 * MediaStore, the other writes it to app storage and shares it with a FileProvider URI. The date
 * fields and file names are set once, when the instance is built, so every save and share from one
 * instance reuses the same timestamp.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class Image01 extends Activity implements View.OnClickListener {
    public Bitmap bottomBitmap;
    public Bitmap textBitmap;
    public Bitmap dayBitmap;
    public File imagesDir;
    public File imageFile;
    public Uri imageUri;
    public Canvas canvas;
    public Paint paint;
    public String dayText;
    public String monthText;
    public String yearText;
    public LinearLayout contentLayout;
    public RelativeLayout rootLayout;
    public ImageView dayImage;
    /**
     * Stays null until the timer's onFinish builds it; save and share skip compression while it is
     * null.
     */
    public Bitmap composedBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap calendarBackBitmap;

    /**
     * These date fields are read once when the instance is created, using the default time zone
     * and locale, and nothing later refreshes them.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; it picks the day drawable and the day
     * number's colour in onFinish.
     */
    public int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    public int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    /**
     * MONTH is zero-based: 0 is January and 11 is December, which matches the month switch in
     * onFinish.
     */
    public int month = calendar.get(Calendar.MONTH);
    public int year = calendar.get(Calendar.YEAR);
    /**
     * The pattern yields 15 characters: eight date digits, an underscore and six time digits; the
     * share branch builds its file name from it too.
     */
    public String timestamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Used only by the save branch, where it follows the savedImage string and an underscore in
     * DISPLAY_NAME.
     */
    public String fileName = timestamp + ".jpg";

    /**
     * Dispatches on the clicked view's id; only the six buttons registered in onFinish reach here,
     * so no click works before the timer has finished.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.getCam:
                intent = new Intent(Image01.this, CamCapture.class);
                startActivity(intent);
                break;
            case R.id.icEdit:
                intent = new Intent(Image01.this, EditImage.class);
                startActivity(intent);
                break;
            case R.id.icMenu:
                intent = new Intent(Image01.this, MenuImages.class);
                startActivity(intent);
                break;
            case R.id.icApps:
                intent = new Intent(Image01.this, MainApps.class);
                startActivity(intent);
                break;
            // Inserts a new MediaStore image row, opens a stream on its URI and writes the
            // composed bitmap as JPEG; any exception shows the nosaveImage toast instead of the
            // success one.
            case R.id.saveImage:
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    Uri imgUri;
                    OutputStream fos;
                    // RELATIVE_PATH exists from API 29 (Q), so only that branch can place the
                    // entry under Pictures; the older branch leaves the location to MediaStore.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // insert returns null when the row cannot be created; requireNonNull turns
                        // that into an exception that the catch below turns into the failure
                        // toast.
                        imgUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Objects.requireNonNull(imgUri);
                        fos = resolver.openOutputStream(imgUri);
                        Objects.requireNonNull(fos);
                        if (composedBitmap != null) {
                            // Quality 90 on the 0–100 JPEG scale.
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                    } else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        imgUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Objects.requireNonNull(imgUri);
                        fos = resolver.openOutputStream(imgUri);
                        Objects.requireNonNull(fos);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                    }
                    // The success toast is shown only after close returns without throwing.
                    fos.close();
                    toast.show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;
            // Writes the bitmap to files/images and shares it through a chooser; the timestamp is
            // fixed per instance, so repeated shares overwrite the same file.
            case R.id.sendImage:
                imageUri = null;
                try {
                    imagesDir = new File(getFilesDir(), "images");
                    // Skip writing the file when the directory can't be created
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        // The leading slash is needed because the name is appended to the
                        // directory's string path; new File(imagesDir, imageName) below resolves
                        // to the same file.
                        String imageName = "/" + timestamp + ".jpg";
                        FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + imageName);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.close();
                        imageFile = new File(imagesDir, imageName);
                        // The authority is the package name plus ".fileprovider"; the content URI
                        // lets the receiving app read a file in this app's private storage.
                        imageUri = FileProvider.getUriForFile(Image01.this, getPackageName() + ".fileprovider", imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // imageUri is cleared above, so a click whose write failed shares nothing.
                if (imageUri != null) {
                    // Builds a SEND intent with the URI in EXTRA_STREAM and in an "output" extra.
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.putExtra("output", imageUri);
                    shareIntent.setDataAndType(imageUri, getContentResolver().getType(imageUri));
                    shareIntent.putExtra("android.intent.extra.STREAM", imageUri);
                    // setType clears the data set by setDataAndType, so the URI reaches the
                    // receiver only through the extras and the ClipData.
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.app_title));

                    // The URI in ClipData is what the read and write grant flags apply to, so the
                    // chosen app can open the file.
                    ClipData clipData = ClipData.newRawUri("", imageUri);
                    shareIntent.setClipData(clipData);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Wraps the share intent in a chooser titled with app_title, so the user picks
                    // the target app.
                    intent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the layout, hides the content and starts a two-second timer; all button wiring and
     * image composition happen when that timer finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image01);
        LinearLayout loadingView = findViewById(R.id.linearLayout);
        rootLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE); // Conteúdo invisível inicialmente
        // With the tick interval equal to the total time, onTick does no work and onFinish runs on
        // the main thread after about two seconds.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Objects.requireNonNull(rootLayout);
                rootLayout.setVisibility(View.GONE); // Ocultar tela de carregamento
                contentLayout.setVisibility(View.VISIBLE); // Mostrar o conteúdo
                // May be null if the layout lacks getDay; the last step checks for that before
                // setting the image.
                dayImage = findViewById(R.id.getDay);
                // Inicializar o ImageButton
                ImageButton cameraButton = findViewById(R.id.icEdit);
                Objects.requireNonNull(cameraButton);
                // Definir um OnClickListener para o botão
                cameraButton.setOnClickListener(Image01.this);

                // Inicializar o ImageButton
                cameraButton = findViewById(R.id.getCam);
                Objects.requireNonNull(cameraButton);
                // Definir um OnClickListener para o botão de câmera
                cameraButton.setOnClickListener(Image01.this);

                // Inicializar o ImageButton
                cameraButton = findViewById(R.id.icMenu);
                Objects.requireNonNull(cameraButton);
                // Definir um OnClickListener para o botão
                cameraButton.setOnClickListener(Image01.this);

                // Inicializar o ImageButton
                cameraButton = findViewById(R.id.icApps);
                Objects.requireNonNull(cameraButton);
                // Definir um OnClickListener para o botão
                cameraButton.setOnClickListener(Image01.this);

                // Inicializar o ImageButton
                cameraButton = findViewById(R.id.saveImage);
                Objects.requireNonNull(cameraButton);
                // Definir um OnClickListener para o botão
                cameraButton.setOnClickListener(Image01.this);

                // Inicializar o ImageButton
                cameraButton = findViewById(R.id.sendImage);
                Objects.requireNonNull(cameraButton);
                // Definir um OnClickListener para o botão
                cameraButton.setOnClickListener(Image01.this);

                // Resources decode to bitmaps with no size limit; these layers are drawn unscaled
                // at fixed offsets below.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img01);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext01);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

                // Calendar keeps DAY_OF_WEEK within 1–7, so one of the seven cases always assigns
                // dayBitmap before it is drawn.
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

                // Add leading zero to days less than 10
                dayText = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
                yearText = year + "";

                // ARGB_8888 uses 4 bytes per pixel, so this bitmap takes 500 × 380 × 4 = 760,000
                // bytes.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Cases 0 to 10 name January to November; default covers 11, December, so
                // monthText is never left null.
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
                canvas = new Canvas(composedBitmap);
                // Later draws cover earlier ones: background, then calendar back at the origin,
                // bottom strip at y=320, weekday image at x=160, and text image at y=323.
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

                // text for year
                if (paint != null) {
                    paint.setTextSize(20);
                }
                if (paint != null) {
                    paint.setColor(Color.YELLOW);
                }
                if (canvas != null) {
                    // Year at 20 px in yellow with its baseline at y=16, at the top left of the
                    // card.
                    canvas.drawText(yearText, 40, 16, paint);
                }

                if (paint != null) {
                    paint.setColor(Color.rgb(120, 130, 120));
                }
                if (paint != null) {
                    paint.setTextSize(40);
                }
                if (canvas != null) {
                    // Month name at 40 px in grey-green with its baseline at y=55, below the year.
                    canvas.drawText(monthText, 28, 55, paint);
                }

                // Sunday (value 1) gets a yellow day number; every other weekday gets a bluish
                // one.
                if (dayOfWeek == 1) {
                    if (paint != null) {
                        paint.setColor(Color.rgb(200, 200, 0));
                    }
                } else {
                    if (paint != null) {
                        paint.setColor(Color.rgb(120, 120, 200));
                    }
                }
                if (paint != null) {
                    paint.setTextSize(50);
                }
                if (canvas != null) {
                    // Two-digit day at 50 px with its baseline at y=100, under the month name.
                    canvas.drawText(dayText, 36, 100, paint);
                }
                // Shows the finished card; the same bitmap object is what save and share compress.
                if (dayImage != null) {
                    dayImage.setImageBitmap(composedBitmap);
                }

            }
        }.start(); // Iniciar o timer
    }
}
