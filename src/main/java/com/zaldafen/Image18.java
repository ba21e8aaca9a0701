/*
 * Shows a two-second splash, then builds one 500 by 380 picture for today's date and shows it in
 * an image view. The picture is made by stacking drawable bitmaps on a canvas and drawing the
 * year, the month name and the zero-padded day of the month over them. The date and a timestamp
 * are read once, when the activity object is built, so the picture and the file names keep that
 * moment for the life of the instance. Six image buttons share one click handler: four of them
 * start other screens, one writes the composed picture to the shared picture collection, and one
 * writes it to app-private storage and offers it to other apps through a FileProvider content URI.
 * Saving and sharing both read the composedBitmap field that the splash timer fills in.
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

/**
 * Registers itself as the listener for every button, so onClick must tell the buttons apart by
 * view id.
 */
public final class Image18 extends Activity implements View.OnClickListener {
    /**
     * splashLayout stays visible until the timer ends, and contentLayout stays hidden until then.
     */
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    /**
     * Holds the decoded layers and the result; composedBitmap stays null until the timer finishes,
     * and save and send check it before compressing.
     */
    public Bitmap backgroundBitmap, textBitmap, bottomBitmap, dayBitmap, calendarBackBitmap, composedBitmap;
    public ImageView dayImageView;
    /**
     * One canvas and one paint serve every drawing step, and the paint's size and color are
     * changed before each text draw, so the order of the setters below matters.
     */
    public Canvas canvas;
    public Paint paint;
    /**
     * The calendar is read when the instance is created, and the four ints below are copied from
     * it at that moment; month counts from 0 for January, and dayOfWeek counts from 1 for Sunday.
     */
    public Calendar calendar = Calendar.getInstance();
    public int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK),
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH),
                month = calendar.get(Calendar.MONTH),
                year = calendar.get(Calendar.YEAR);
    public String dayText, monthText, yearText;
    /**
     * Gives year, month, day, an underscore, then hour, minute and second, fixed for this
     * instance, so repeated saves reuse one display name and repeated sends rewrite one file.
     */
    public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public String fileName   = timestamp + ".jpg";
    /**
     * imagesDir and imageFile are set only by the send button.
     */
    public File imagesDir, imageFile;
    /**
     * shareUri is reset on each send press and set only after the file has been written.
     */
    public Uri shareUri;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.image18);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        splashLayout	= (RelativeLayout) findViewById(R.id.relativeLayout);		// Layout splash;
        contentLayout 	= (LinearLayout) findViewById(R.id.layoutContent);		    // Layout interne;
        // INVISIBLE keeps the content's place in the layout while the splash covers it.
        contentLayout.setVisibility(View.INVISIBLE);							    // PAS de visibilté pour le layout interne au moment du splash;

        /* Splash screen 2 sec - */
        new CountDownTimer(2000, 2000) {

            // The interval equals the whole duration, so the timer only matters for onFinish,
            // which fires once after 2000 ms.
            @Override
            public void onTick(long l) {};

            // Everything below runs once, on the main thread, after the delay; the buttons get
            // their listener only here, so presses during the splash do nothing and composedBitmap
            // is built before any save or send can run.
            @Override
            public void onFinish() {
                // GONE takes the splash out of the layout so the content can use its space.
                splashLayout.setVisibility(View.GONE);							// Supprimer le layout du splash;
                contentLayout.setVisibility(View.VISIBLE);						// Affichage du layout interne;

        /* - Programme a partir d ici - */

            // Récupération des ID ImageView et ImageButton;
            dayImageView = (ImageView) findViewById(R.id.getDay);

            ((ImageButton) findViewById(R.id.icEdit)).setOnClickListener(Image18.this);
            ((ImageButton) findViewById(R.id.getCam)).setOnClickListener(Image18.this);
            ((ImageButton) findViewById(R.id.icMenu)).setOnClickListener(Image18.this);
            ((ImageButton) findViewById(R.id.icApps)).setOnClickListener(Image18.this);
            ((ImageButton) findViewById(R.id.saveImage)).setOnClickListener(Image18.this);
            ((ImageButton) findViewById(R.id.sendImage)).setOnClickListener(Image18.this);

            // Bitmap de l image backGround;
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img18);

            // Bitmap de l image text de base ----------------------------------------------------------------------------------------------------

            textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext06);

            // Une autre image bottom obligatoire;
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_all);

               // dayOfWeek;
               switch (dayOfWeek) {
                   // Each of the seven Calendar day constants picks its own drawable, so dayBitmap
                   // is always set before it is drawn.
                   case Calendar.SUNDAY:
                       dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom06);
                       break;
                   case Calendar.MONDAY:
                       dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg06);
                       break;
                   case Calendar.TUESDAY:
                       dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter06);
                       break;
                   case Calendar.WEDNESDAY:
                       dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua06);
                       break;
                   case Calendar.THURSDAY:
                       dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui06);
                       break;
                   case Calendar.FRIDAY:
                       dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex06);
                       break;
                   case Calendar.SATURDAY:
                       dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab06);
                       break;
               }

            // Image de fond du calendrier;
            calendarBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_cal);

            // SE ajoute un '0' si dayOfMonth est inferieur à 10 - pour le calendrier - 01 23 31 etc....
            if( dayOfMonth < 10 ) {
                // Pads a single-digit day, so 7 becomes "07" while 23 stays "23" and the day text
                // always has two characters.
                dayText = "0" + dayOfMonth + "";
            } else { dayText = "" + dayOfMonth + ""; }

            yearText = "" + year + "";                                  // Déclaration et assignation de la variable yearText -----------------------

            // Créer un nouvelle image bitmap pour dessus toute les image se rassemble; ici entrer la taille totale de l image en x y
            composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

            // Month;
            switch (month) {
                // Calendar.MONTH counts from 0, so JANUARY is 0 and each case picks the matching
                // string resource.
                case Calendar.JANUARY:
                    monthText = getResources().getString(R.string.jan_month);
                    break;
                case Calendar.FEBRUARY:
                    monthText = getResources().getString(R.string.feb_month);
                    break;
                case Calendar.MARCH:
                    monthText = getResources().getString(R.string.mar_month);
                    break;
                case Calendar.APRIL:
                    monthText = getResources().getString(R.string.apr_month);
                    break;
                case Calendar.MAY:
                    monthText = getResources().getString(R.string.may_month);
                    break;
                case Calendar.JUNE:
                    monthText = getResources().getString(R.string.jun_month);
                    break;
                case Calendar.JULY:
                    monthText = getResources().getString(R.string.jul_month);
                    break;
                case Calendar.AUGUST:
                    monthText = getResources().getString(R.string.aug_month);
                    break;
                case Calendar.SEPTEMBER:
                    monthText = getResources().getString(R.string.sep_month);
                    break;
                case Calendar.OCTOBER:
                    monthText = getResources().getString(R.string.oct_month);
                    break;
                case Calendar.NOVEMBER:
                    monthText = getResources().getString(R.string.nov_month);
                    break;
                // Catches December, the one Gregorian month value not listed above.
                default:
                    monthText = getResources().getString(R.string.dec_month);
                    break;
            }

            // Anti-aliasing smooths the edges of the drawn text and bitmaps.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);                                       // Paint for drawing on canvas

            // Canvas pour dessiner sur bitmap;
            canvas = new Canvas(composedBitmap);

            // Assigner les éléments de l image composé dans l'ordre;
            // Background assign puis dessiner l image;
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

            // Canvas background;
            if (canvas != null) {
                // Each later draw paints over the earlier ones, so the calendar backing lies over
                // the background; bitmaps are drawn at their natural size, and anything beyond 500
                // by 380 is clipped.
                canvas.drawBitmap(calendarBackBitmap, 0, 0, paint);
            }

            // Bottom fond assign puis dessiner l image;
            if (canvas != null) {
                // The bottom strip starts at y 320, leaving 60 pixels to the 380-pixel bottom
                // edge.
                canvas.drawBitmap(bottomBitmap, 0, 320, paint);
            }

            // Day (seg) assign puis dessiner l image;
            if (canvas != null) {
                // The weekday image sits 160 pixels from the left edge, at the top.
                canvas.drawBitmap(dayBitmap, 160, 0, paint);
            }

            // Bitmap text assign puis dessiner l image;
            if (canvas != null) {
                // Drawn 3 pixels below the top of the bottom strip and after it, so this layer
                // lies above the strip.
                canvas.drawBitmap(textBitmap, 0, 323, paint);
            }

            // Texte date dessiné sur l image composée;
            // composedBitmap -- Texte date;
            // Canvas year;
            if (paint != null) {
                // drawText places its y value on the text baseline, so 20-pixel year text at
                // baseline 16 fits in the top band.
                paint.setTextSize(20f);
            }
            if (paint != null) {
                paint.setColor(Color.YELLOW);
            }
            if (canvas != null) {
                canvas.drawText(yearText, 40f, 16f, paint);
            }
            // Canvas month;
            if (paint != null) {
                // The month uses grey-green 120, 130, 120 at size 40 with its baseline at 55,
                // below the year.
                paint.setColor(Color.rgb(120, 130, 120));
            }
            if (paint != null) {
                paint.setTextSize(40f);
            }
            if (canvas != null) {
                canvas.drawText(monthText, 28f, 55f, paint);
            }
            // Canvas day, couleur différente le dimanche;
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
                paint.setTextSize(50f);
            }
            if (canvas != null) {
                // At size 50, the day digits end on baseline 100, the lowest of the three texts.
                canvas.drawText(dayText, 36f, 100f, paint);
            }

            // Faire assigner à l image imageview l image sur bitmap composé;
            if (dayImageView != null) {
                dayImageView.setImageBitmap(composedBitmap);
            }
        }
        }.start();
    }

            /**
             * Shared handler for the six buttons wired in onFinish.
             */
            @Override
            public void onClick(View v) {

            // Récupération de l ID du click sur imageButton --------------------

            Intent intent = null;

            // Navigation cases only set intent and break to the shared startActivity at the end;
            // save, send and unknown ids return from inside the switch, so the null starting
            // intent never reaches startActivity.
            switch (v.getId()) {

                case R.id.getCam:
                    intent = new Intent(this, CamCapture.class);
                    break;

                case R.id.saveImage:
                    {
                        // The success toast is made first but shown only if writing and closing
                        // finish without an exception.
                        ContentValues values = new ContentValues();
                        ContentResolver resolver = getContentResolver();
                        Toast toast1 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                        try {
                            OutputStream fos = null;
                            // From Android 10 (Q), RELATIVE_PATH places the entry under Pictures.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                                // insert creates the MediaStore entry and returns its URI, and the
                                // stream opened on that URI receives the JPEG.
                                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                fos = resolver.openOutputStream(imageUri);
                                if (composedBitmap != null) {
                                    // JPEG quality 90 on a 0 to 100 scale.
                                    composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                }
                            } else {
                                // Older versions set no relative path, so MediaStore chooses where
                                // the file goes.
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                fos = resolver.openOutputStream(imageUri);
                                if (composedBitmap != null) {
                                    composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                }
                            }
                            fos.close();
                            toast1.show();
                        } catch (Exception e) {
                            // Any exception from insert, open, compress or close ends here and
                            // shows the failure message.
                            Toast toast2 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT);
                            toast2.show();
                        }
                    }
                    // Returning skips the startActivity call at the end of the method.
                    return;

                case R.id.sendImage:
                    {
                        // Cleared so that a failure on this press cannot reuse a URI from an
                        // earlier press.
                        shareUri = null;
                        try {
                            // A folder in app-private storage; the FileProvider's configured paths
                            // must cover it, or getUriForFile rejects the file.
                            imagesDir = new File(getFilesDir(), "images");
                            if (!imagesDir     .exists()) {
                                // mkdirs also creates missing parents; when it returns false
                                // nothing is written and shareUri stays null.
                                boolean success = imagesDir.mkdirs();
                                if (success)   {
                                    // Writes timestamp.jpg, replacing any file written by an
                                    // earlier press on this same instance.
                                    FileOutputStream stream = new FileOutputStream(imagesDir + "/" + timestamp + ".jpg");
                                    if (composedBitmap != null) {
                                        composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                    }
                                    stream.close();
                                    // The leading slash in the child name still resolves inside
                                    // imagesDir, naming the file just written.
                                    imageFile = new File(imagesDir, "/" + timestamp + ".jpg");
                                    // The authority must equal the one declared for a FileProvider
                                    // in the app manifest.
                                    String authority = getPackageName() + ".fileprovider";
                                    shareUri   = FileProvider.getUriForFile(this, authority, imageFile);
                                }
                            } else {
                                // Same steps as the branch above, used when the folder already
                                // exists.
                                FileOutputStream stream = new FileOutputStream(imagesDir + "/" + timestamp + ".jpg");
                                if (composedBitmap != null) {
                                    composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                }
                                stream.close();
                                imageFile = new File(imagesDir, "/" + timestamp + ".jpg");
                                String authority = getPackageName() + ".fileprovider";
                                shareUri   = FileProvider.getUriForFile(this, authority, imageFile);
                            }
                        } catch (IOException e) {
                            // The error is only logged; if it is thrown before getUriForFile,
                            // shareUri stays null.
                            e.printStackTrace();
                        }
                        // If writing failed with an IOException, or the directory could not be
                        // created, shareUri is still null and no chooser is shown.
                        if (shareUri != null) {
                            Intent share = IntentFactory.create(Intent.ACTION_SEND);
                            share.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                            UriGrantHelper.grant(shareUri, getContentResolver(), shareUri, share, shareUri);
                            share.putExtra(Intent.EXTRA_STREAM, shareUri);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                            // Putting the URI in ClipData lets the grant flags on this intent
                            // apply to it when it passes through the chooser.
                            share.setClipData(ClipData.newRawUri("", shareUri));
                            // The grants let the chosen app open the content URI without any
                            // storage permission of its own.
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // The chooser is titled with the app title string.
                            startActivity(Intent.createChooser(share, getResources().getString(R.string.app_title)));
                        }
                    }
                    // Returning skips the startActivity call at the end of the method.
                    return;

                case R.id.icEdit:
                    intent = new Intent(this, EditImage.class);
                    break;

                case R.id.icApps:
                    intent = new Intent(this, MainApps.class);
                    break;

                case R.id.icMenu:
                    intent = new Intent(this, MenuImages.class);
                    break;

                // Any other id returns without starting anything.
                default:
                    return;
            }
            // intent is never null here, because only the four navigation cases reach this line.
            startActivity(intent);
    }
}
