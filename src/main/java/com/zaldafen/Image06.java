/*
 * Builds a 500 by 380 picture for today's date and lets the user save, share or move to other
 * screens from it. Right after creation only the splash layout shows; a two-second timer then
 * hides it, wires the six buttons and stacks the bundled bitmaps and the year, month and day text
 * onto one canvas. onClick reads the composed bitmap that this timer filled. It writes the bitmap
 * as JPEG to the shared image store, or to an app-private file that it offers through a chooser,
 * or it opens one of four screens. The date fields and the file timestamp are read once, when the
 * instance is created.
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

public final class Image06 extends Activity implements View.OnClickListener {
    /**
     * The final composed picture. It stays null until the timer finishes, so the save and share
     * branches check it before compressing.
     */
    public Bitmap composedBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap dayBitmap;
    public Bitmap calendarBackBitmap;

    /**
     * Fixed when the activity is constructed, so every save and every share from one instance uses
     * the same name. Repeated shares overwrite the same private file.
     */
    public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public String fileName = timestamp + ".jpg";
    public String dayText;
    public String monthText;
    public String yearText;

    public Uri shareUri;
    public Paint paint;
    public Canvas canvas;
    /**
     * The four date fields below are read from this one Calendar at construction, so the picture
     * shows the date the screen was opened, even if it stays open past midnight.
     */
    public Calendar calendar = Calendar.getInstance();
    public int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    public int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    /**
     * Calendar months are zero-based: January is 0 and December is 11.
     */
    public int month = calendar.get(Calendar.MONTH);
    public int year = calendar.get(Calendar.YEAR);
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    public ImageView dayImage;

    public File imageFile;
    public File imagesDir;


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image06);

        LinearLayout mainLay = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE rather than GONE keeps the content's layout space while the splash is shown.
        contentLayout.setVisibility(View.INVISIBLE);

        // The interval equals the total length, so onTick does nothing useful and all the work
        // happens in onFinish, two seconds after start.
        CountDownTimer countDownTimer = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(final long l) {
            }

            @Override
            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                dayImage = findViewById(R.id.getDay);

                // SETUP BUTTONS
                ImageButton icEdit = findViewById(R.id.icEdit);
                // Buttons are wired only here, so taps during the splash do nothing and onClick
                // never runs before the bitmap has been composed.
                icEdit.setOnClickListener(Image06.this);
                ImageButton icCam = findViewById(R.id.getCam);
                icCam.setOnClickListener(Image06.this);
                ImageButton icMenu = findViewById(R.id.icMenu);
                icMenu.setOnClickListener(Image06.this);
                ImageButton icApps = findViewById(R.id.icApps);
                icApps.setOnClickListener(Image06.this);
                ImageButton saveIcon = findViewById(R.id.saveImage);
                saveIcon.setOnClickListener(Image06.this);
                ImageButton sendIcon = findViewById(R.id.sendImage);
                sendIcon.setOnClickListener(Image06.this);

                // GET AND SELECT DAY OF WEEK
                backgroundBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.img06);
                textBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.imgtext06);
                bottomBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.bottom_all);

                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the seven
                // cases cover every value and dayBitmap is always set.
                switch (weekDay) {
                    case 1:
                        dayBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.dom06);
                        break;
                    case 2:
                        dayBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.seg06);
                        break;
                    case 3:
                        dayBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.ter06);
                        break;
                    case 4:
                        dayBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.qua06);
                        break;
                    case 5:
                        dayBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.qui06);
                        break;
                    case 6:
                        dayBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.sex06);
                        break;
                    case 7:
                        dayBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.sab06);
                        break;
                }
                calendarBackBitmap = BitmapFactory.decodeResource(Image06.this.getResources(), R.drawable.back_cal);

                // Day of month is padded to two digits
                if (dayOfMonth < 10) {
                    // Single-digit days get a leading zero: 7 becomes "07", while 15 falls to the
                    // else branch and stays "15".
                    StringBuilder dayB = new StringBuilder(String.valueOf('0'));
                    dayText = dayB.append(dayOfMonth).toString();
                } else {
                    StringBuilder dayA = new StringBuilder(String.valueOf(""));
                    dayText = dayA.append(dayOfMonth).append("").toString();
                }
                StringBuilder yearC = new StringBuilder(String.valueOf(""));
                yearText = yearC.append(year).append("").toString();

                // ARGB_8888 keeps full colour and alpha, and the size fixes the layer offsets used
                // below, such as the bottom strip at y 320 of 380.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Cases 0 to 10 map January to November; the default catches 11, December.
                switch (month) {
                    case 0:
                        monthText = Image06.this.getResources().getString(R.string.jan_month);
                        break;
                    case 1:
                        monthText = Image06.this.getResources().getString(R.string.feb_month);
                        break;
                    case 2:
                        monthText = Image06.this.getResources().getString(R.string.mar_month);
                        break;
                    case 3:
                        monthText = Image06.this.getResources().getString(R.string.apr_month);
                        break;
                    case 4:
                        monthText = Image06.this.getResources().getString(R.string.may_month);
                        break;
                    case 5:
                        monthText = Image06.this.getResources().getString(R.string.jun_month);
                        break;
                    case 6:
                        monthText = Image06.this.getResources().getString(R.string.jul_month);
                        break;
                    case 7:
                        monthText = Image06.this.getResources().getString(R.string.aug_month);
                        break;
                    case 8:
                        monthText = Image06.this.getResources().getString(R.string.sep_month);
                        break;
                    case 9:
                        monthText = Image06.this.getResources().getString(R.string.oct_month);
                        break;
                    case 10:
                        monthText = Image06.this.getResources().getString(R.string.nov_month);
                        break;
                    default:
                        monthText = Image06.this.getResources().getString(R.string.dec_month);
                        break;
                }

                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Layers are drawn in order and each later one covers the earlier ones where they
                // overlap: background, calendar backing, bottom strip at y 320, weekday image at x
                // 160, then the text strip at y 323.
                canvas = new Canvas(composedBitmap);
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
                // One Paint is reused for all three text items, so each size and colour change has
                // to come before the drawText it is meant for.
                if (paint != null) {
                    paint.setTextSize(20);
                }
                if (paint != null) {
                    paint.setColor(Color.YELLOW);
                }
                if (canvas != null) {
                    // drawText places the baseline at y, so the year's 20-pixel glyphs sit mostly
                    // above y 16, near the top edge.
                    canvas.drawText(yearText, 40, 16, paint);
                }
                if (paint != null) {
                    paint.setColor(Color.rgb(120, 130, 120));
                }
                if (paint != null) {
                    paint.setTextSize(40);
                }
                if (canvas != null) {
                    canvas.drawText(monthText, 28, 55, paint);
                }
                // Sunday gets its own day color
                if (weekDay ==1) {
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
                    // The day number is drawn last, at size 50, so it lies above every bitmap
                    // layer.
                    canvas.drawText(dayText, 36, 100, paint);
                }
                if (dayImage != null) {
                    dayImage.setImageBitmap(composedBitmap);
                }
            }
        };
        // Starting the timer is what triggers the whole setup; onCreate itself returns with only
        // the splash visible.
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        // The navigation cases leave an Intent here and break to the shared startActivity at the
        // end. Save, unknown ids and a failed share return early, so startActivity never gets
        // null.
        Intent childI = null;
        switch (v.getId()) {
            case R.id.getCam:
                childI = new Intent(Image06.this, CamCapture.class);
                break;
            case R.id.icEdit:
                childI = new Intent(Image06.this, EditImage.class);
                break;
            case R.id.icMenu:
                childI = new Intent(Image06.this, MenuImages.class);
                break;
            case R.id.icApps:
                childI = new Intent(Image06.this, MainApps.class);
                break;
            case R.id.saveImage:
                ContentValues contentVal = new ContentValues();
                ContentResolver resolver = getContentResolver();
                // The success toast is built before the try but is shown only after the stream
                // closes without an exception.
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream fOut;
                    Uri ur;
                    // From Android 10 on, relative_path puts the entry under the shared Pictures
                    // folder. Older versions omit that column and leave the location to the media
                    // store's default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentVal.put("_display_name", (getResources().getString(R.string.savedImage) + "_" + fileName));
                        contentVal.put("mime_type", "image/jpeg");
                        contentVal.put("relative_path", Environment.DIRECTORY_PICTURES);
                        // Any exception while inserting the row, opening its stream or writing
                        // ends in the catch below, which shows the failure toast and does not
                        // start an activity.
                        ur = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentVal);
                        fOut = resolver.openOutputStream(ur);
                        if (composedBitmap != null) {
                            // JPEG at quality 90; if the bitmap is still null, nothing is written
                            // but the stream is still closed and success is still reported.
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                        }
                    } else {
                        contentVal.put("_display_name", (getResources().getString(R.string.savedImage) + "_" + fileName));
                        contentVal.put("mime_type", "image/jpeg");
                        ur = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentVal);
                        fOut = resolver.openOutputStream(ur);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                        }
                    }
                    fOut.close();
                    toast.show();
                    return;
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.sendImage:
                shareUri = null;
                try {
                    // The share copy goes to app-internal storage under files/images, which other
                    // apps can reach only through the content URI built below.
                    imagesDir = new File(getFilesDir(), "images");
                    // mkdirs runs only when the folder is missing; if it cannot be created,
                    // shareUri stays null and the click does nothing.
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        String imageName = "/" + timestamp + ".jpg";
                        // imageName begins with a slash, so the string concatenation gives a full
                        // path. The File built from imagesDir and imageName further down names the
                        // same file inside imagesDir.
                        FileOutputStream foS = new FileOutputStream(imagesDir + imageName);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, foS);
                        }
                        foS.close();
                        imageFile = new File(imagesDir, imageName);
                        // FileProvider.getUriForFile needs this authority to match a provider
                        // declared for the app whose paths cover the images folder; otherwise it
                        // throws instead of returning a URI.
                        String authority = getPackageName() + ".fileprovider";
                        shareUri = FileProvider.getUriForFile(this, authority, imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // shareUri is cleared above, so a failed write shares nothing.
                if (shareUri != null) {
                    // The URI is attached in several ways, as the "output" extra, as EXTRA_STREAM
                    // and as ClipData, so the receiving app can find the image.
                    Intent sharingInt = IntentFactory.create("android.intent.action.SEND");
                    sharingInt.putExtra("output", shareUri);
                    UriGrantHelper.grant(shareUri, this.getContentResolver(), shareUri, sharingInt, shareUri);
                    sharingInt.putExtra(Intent.EXTRA_STREAM, shareUri);
                    sharingInt.setType("image/*");
                    sharingInt.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    ClipData clip = ClipData.newRawUri("", shareUri);
                    sharingInt.setClipData(clip);
                    // The grant flags apply to the URIs carried in the Intent's data and ClipData,
                    // so the app picked in the chooser gets read and write access to the file.
                    sharingInt.addFlags((Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    // Wrapping the send Intent in a chooser, then breaking rather than returning,
                    // lets the common startActivity at the end launch the picker.
                    childI = Intent.createChooser(sharingInt, getResources().getString(R.string.app_title));
                    break;
                } else {
                    return;
                }
            default:
                // Ids with no case here are ignored rather than reaching startActivity with a null
                // Intent.
                return;
        }
        startActivity(childI);
    }
}
