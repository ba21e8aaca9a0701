/*
 * Shows a splash screen for two seconds, then builds a 500 by 380 picture for the current date by
 * stacking drawable layers and drawing the year, month name and zero-padded day on top, and shows
 * it in an ImageView. The date and a timestamp are taken once, when the activity object is
 * constructed, and every later step reads those fields. The click handler either opens another
 * screen or hands the composed bitmap to the media store or to a share chooser. Both save and
 * share depend on imageBitmap, which exists only after the timer has finished.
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

public final class Image12 extends Activity implements View.OnClickListener {

    /**
     * Decoded layer bitmaps plus imageBitmap, the composed result that both the ImageView and the
     * save and share actions read.
     */
    public Bitmap imageBitmap, backgroundBitmap, bottomBitmap, textBitmap, calendarBitmap, dayBitmap;
    public Canvas canvas;
    public ImageView dayImage;
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;

    public Uri shareUri;
    public File imagesDir, savedFile;

    public Paint paint;
    public Calendar calendar;

    public String dayText,monthText, yearText, fileName;
    public int weekDay;
    public int dayOfMonth, month, year;

    /**
     * Formatted once in the constructor and reused as the base of every file name this instance
     * writes, so repeated saves or shares within one instance all use the same name.
     */
    public String timestamp;

    /**
     * Runs when the activity object is created, not at each draw, so a screen left open past
     * midnight keeps showing the earlier date.
     */
    public Image12() {
        // Obtenha a data atual
        calendar = Calendar.getInstance();
        weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // The pattern yields digits only, year to second with an underscore between date and time,
        // which keeps the name free of separators that could upset a file path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        timestamp = dateFormat.format(new Date());
        fileName = timestamp + ".jpg"; // Nome de arquivo único
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image12);

        LinearLayout linear = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // The content stays invisible but keeps its layout space while the splash is up, and it is
        // swapped in by the timer below.
        contentLayout.setVisibility(View.INVISIBLE);

        // Interval equal to the total duration means onTick does no useful work and only onFinish
        // matters. Button listeners are attached there, so onClick cannot run before imageBitmap
        // has been composed.
        CountDownTimer countTime = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) { }
            @Override
            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                dayImage = findViewById(R.id.getDay);

                ImageButton buttonEdit = findViewById(R.id.icEdit);
                buttonEdit.setOnClickListener(Image12.this);
                ImageButton buttonCam = findViewById(R.id.getCam);
                buttonCam.setOnClickListener(Image12.this);

                ImageButton buttonMenu = findViewById(R.id.icMenu);
                buttonMenu.setOnClickListener(Image12.this);
                ImageButton buttonApps = findViewById(R.id.icApps);
                buttonApps.setOnClickListener(Image12.this);

                ImageButton buttonSave = findViewById(R.id.saveImage);
                buttonSave.setOnClickListener(Image12.this);
                ImageButton buttonShare = findViewById(R.id.sendImage);
                buttonShare.setOnClickListener(Image12.this);

                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img12);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext12);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

                // Calendar.DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday, and each value
                // selects its own weekday drawable, which is later drawn at x 160.
                switch (weekDay){
                    case 1:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom06);
                        break;
                    case 2:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg06);
                        break;
                    case 3:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter06);
                        break;
                    case 4:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua06);
                        break;
                    case 5:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui06);
                        break;
                    case 6:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex06);
                        break;
                    case 7:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab06);
                        break;
                }

                calendarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);

                // Pads single-digit days to two characters, so 7 becomes "07" while 15 stays "15",
                // which keeps the day text about the same width.
                if (dayOfMonth < 10) { dayText = "0" + dayOfMonth + ""; }
                else { dayText = dayOfMonth + ""; }
                yearText = year + "";

                imageBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Calendar.MONTH is zero-based, so 0 selects jan_month and the default branch
                // covers 11.
                switch (month) {
                    case 0: monthText = getResources().getString(R.string.jan_month); break;
                    case 1: monthText = getResources().getString(R.string.feb_month); break;
                    case 2: monthText = getResources().getString(R.string.mar_month); break;
                    case 3: monthText = getResources().getString(R.string.apr_month); break;
                    case 4: monthText = getResources().getString(R.string.may_month); break;
                    case 5: monthText = getResources().getString(R.string.jun_month); break;
                    case 6: monthText = getResources().getString(R.string.jul_month); break;
                    case 7: monthText = getResources().getString(R.string.aug_month); break;
                    case 8: monthText = getResources().getString(R.string.sep_month); break;
                    case 9: monthText = getResources().getString(R.string.oct_month); break;
                    case 10: monthText = getResources().getString(R.string.nov_month); break;
                    default: monthText = getResources().getString(R.string.dec_month); break;
                }

                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas = new Canvas(imageBitmap);
                // Draw order is the stacking order, with later layers painted over earlier ones.
                // The background and calendar backdrop start at the origin, the bottom strip at y
                // 320, the weekday image at x 160, and the text strip at y 323, overlapping the
                // bottom strip by 3 pixels.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint); //desenha fundo
                if (canvas != null) { canvas.drawBitmap(calendarBitmap, 0, 0, paint); } //desenha fundo do calendário
                if (canvas != null) { canvas.drawBitmap(bottomBitmap, 0, 320, paint); } //desenha imagem base
                if (canvas != null) { canvas.drawBitmap(dayBitmap, 160, 0, paint); } //desenha dia da semana
                if (canvas != null) { canvas.drawBitmap(textBitmap, 0, 323, paint); } //desenha texto

                // The single Paint is reused for every text item, so size and colour must be set
                // again before each drawText. The y values are text baselines, not top edges.
                if (paint != null) { paint.setTextSize(20); }
                if (paint != null) { paint.setColor(Color.YELLOW); }
                if (canvas != null) { canvas.drawText(yearText, 40, 16, paint); } //ano

                if (paint != null) { paint.setColor(Color.rgb(120, 130, 120)); }
                if (paint != null) { paint.setTextSize(40); }
                if (canvas != null) { canvas.drawText(monthText, 28, 55, paint); } //mês

                // Sunday (weekDay 1) gets a yellowish day number and every other day a bluish one.
                if (weekDay == 1) { if (paint != null) { paint.setColor(Color.rgb(200, 200, 0)); } }
                else { if (paint != null) { paint.setColor(Color.rgb(120, 120, 200)); } }

                if (paint != null) { paint.setTextSize(50); }
                if (canvas != null) { canvas.drawText(dayText, 36, 100, paint); } //dia

                // The same bitmap object is shown on screen and later compressed by save and
                // share, so those actions write exactly what is displayed.
                if (dayImage != null) { dayImage.setImageBitmap(imageBitmap); }
            }
        };
        countTime.start();
    }
    /**
     * Navigation buttons build an explicit intent that is started at the end, while save leaves
     * intent null so nothing is launched. Share returns early when no URI could be made.
     */
    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()){
            case R.id.getCam:
                intent = new Intent(Image12.this, CamCapture.class);
                break;
            case R.id.icEdit:
                intent = new Intent(Image12.this, EditImage.class);
                break;
            case R.id.icMenu:
                intent = new Intent(Image12.this, MenuImages.class);
                break;
            case R.id.icApps:
                intent = new Intent(Image12.this, MainApps.class);
                break;

            case R.id.saveImage:
                ContentValues valor = new ContentValues();
                ContentResolver resolver = getContentResolver();
                // The success toast is created up front but shown only after the write finishes,
                // while any exception in the block shows the failure message instead.
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    // From Android Q on, RELATIVE_PATH places the entry in Pictures. The older
                    // branch omits it and leaves placement to the media provider's default for
                    // image entries.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        valor.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + '_' + fileName);
                        valor.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        valor.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valor);

                        OutputStream outputStream = resolver.openOutputStream(uri);
                        assert outputStream != null;
                        if (imageBitmap != null) {
                            // JPEG at quality 90 discards the alpha channel of the ARGB_8888
                            // bitmap. If imageBitmap is null, the entry is still created and
                            // closed empty, and the success toast still appears.
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();

                    } else {
                        valor.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + '_' + fileName);
                        valor.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valor);

                        OutputStream outputStream = resolver.openOutputStream(uri);
                        assert outputStream != null;
                        if (imageBitmap != null) {
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                    }
                    toast.show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                // Saving stays on this screen, so the shared startActivity call below is skipped.
                intent = null;
                break;

            case R.id.sendImage:
                //------------ CÓDIGO PARA COMPARTILHAR IMAGEM -------------
                shareUri = null;
                // The labeled block lets a failed mkdirs jump straight past the write with
                // shareUri still null, which the check after the block turns into an early return.
                createFile: {
                    try {
                        imagesDir = new File(getFilesDir(), "images");
                        // If the folder cannot be created, the jump skips writing and leaves
                        // shareUri null.
                        if (!imagesDir.exists()) { if (!imagesDir.mkdirs()) { break createFile;  } }

                        // This local name shadows the fileName field and lacks the media-store
                        // prefix. The leading slash is needed because it is appended to the
                        // directory by string concatenation.
                        String fileName = "/" + timestamp + ".jpg";
                        // FileOutputStream truncates an existing file, so sharing again from the
                        // same instance overwrites the same timestamped file rather than adding a
                        // new one.
                        FileOutputStream outputStream = new FileOutputStream(imagesDir + fileName);
                        if (imageBitmap != null) {
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                        savedFile = new File(imagesDir, fileName);

                        // FileProvider resolves the URI only for a provider declared with this
                        // exact authority whose paths cover the app's files/images directory.
                        String authority = getPackageName() + ".fileprovider";
                        shareUri = FileProvider.getUriForFile(this, authority, savedFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached when the folder could not be created or an IOException was caught, and
                // no chooser is shown in that case.
                if (shareUri == null)
                    return;

                intent = IntentFactory.create(Intent.ACTION_SEND);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                UriGrantHelper.grant(shareUri, getContentResolver(), shareUri, intent, shareUri);
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                // Putting the URI in ClipData as well as EXTRA_STREAM lets the grant flags below
                // apply to whichever app the user picks.
                intent.setClipData(ClipData.newRawUri("", shareUri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Wrapping in a chooser forces the app picker every time, and the shared
                // startActivity below launches it.
                intent = Intent.createChooser(intent, getResources().getString(R.string.app_title));
                break;

            default:
                intent = null;
                break;
        }
        if (intent != null) { startActivity(intent); }
    }
}
