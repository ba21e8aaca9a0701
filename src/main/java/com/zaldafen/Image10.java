/*
 * Builds a 500×380 "image of the day" for the current date by layering drawable bitmaps and
 * drawing the year, month and day as text on top. The user can then save the image to the shared
 * picture collection or share it. The constructor fixes the date fields and a timestamped file
 * name once per instance. onCreate shows a splash layout and starts SplashTimer, whose onFinish
 * reveals the content, wires the buttons to onClick, composes imageBitmap and displays it. onClick
 * reads that shared imageBitmap: navigation buttons start other activities, save writes a JPEG
 * through the MediaStore, and send writes one to app storage and offers it through a chooser.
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

import sharing.UriGrantHelper;

import intents.IntentFactory;

import formatting.TextFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import formatting.DateFormatHelper;
import formatting.StringBuilderFactory;

public final class Image10 extends Activity implements View.OnClickListener {
    public RelativeLayout splashLayout; //Layout exibido antes do conteúdo
    public LinearLayout contentLayout; //Layout do conteúdo
    public ImageView dayImage; //Imagem do dia
    /**
     * imageBitmap is the composed result that save and send compress; the other five are layers
     * decoded in SplashTimer.onFinish and drawn onto it in a fixed order.
     */
    public Bitmap imageBitmap, backgroundBitmap, calendarBitmap, bottomBitmap, textBitmap, weekDayBitmap; //Bitmaps
    public Calendar calendar; //Modelo de calendário
    public File imagesDir; //Diretório da imagem
    public File imageFile; //Arquivo da imagem
    public Uri imageUri; //Caminho da imagem
    public Canvas canvas; //Área de desenho
    public Paint paint; //Pincel do desenho
    public String dayText, monthText, yearText; //Dia, mes e ano
    /**
     * Set once in the constructor, so every save and send from the same activity instance reuses
     * the same name.
     */
    public String timeStamp; //Data e hora para o nome do arquivo
    public String fileName;
    /**
     * Calendar numbering: 1 is Sunday through 7 is Saturday; onFinish picks the weekday layer and
     * the day color from this.
     */
    public int dayOfWeek; //dia da semana
    public int dayOfMonth; //dia
    /**
     * Zero-based Calendar month, 0 for January through 11 for December.
     */
    public int month; //mes
    public int year; //ano

    /**
     * The date is read when the activity object is created, not when the image is drawn, so the
     * image shows the creation date even if the splash ends after midnight.
     */
    public Image10() {
        this.calendar = Calendar.getInstance();
        this.dayOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK);
        this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.month = this.calendar.get(Calendar.MONTH);
        this.year = this.calendar.get(Calendar.YEAR);
        // The timestamp comes from DateFormatHelper with a "yyyyMMdd_HHmmss" pattern; it names
        // both the saved MediaStore entry and the shared file.
        this.timeStamp = DateFormatHelper.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()), "SimpleDateFormat(\"yyyyMM…Default()).format(Date())");
        this.fileName = this.timeStamp + ".jpg";
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Navigation cases break out to the shared startActivity at the end; save returns on its
        // own, and send breaks only when it produced a URI.
        switch (view.getId()) {
            case R.id.getCam:
                intent = new Intent(this, CamCapture.class);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainApps.class);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImage.class);
                break;
            case R.id.icMenu:
                intent = new Intent(this, MenuImages.class);
                break;
            // Both branches insert a new MediaStore image row and stream the JPEG into it; they
            // differ only in the relative path column.
            case R.id.saveImage:
                Uri contentUri;
                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                // Created before the try so the success path only has to show it; the failure path
                // builds its own toast.
                final Toast savedToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream outputStream;
                    // On Android 10 (Q) and later, RELATIVE_PATH places the entry under the
                    // standard Pictures directory; older versions do not get that column here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(getResources().getString(R.string.savedImage));
                        sb.append("_");
                        sb.append(this.fileName);
                        // Display name is the savedImage string, an underscore, then fileName;
                        // with a timeStamp of 20240101_120000 it ends in "_20240101_120000.jpg".
                        contentValues.put("_display_name", sb.toString());
                        contentValues.put("mime_type", "image/jpeg");
                        contentValues.put("relative_path", Environment.DIRECTORY_PICTURES);
                        contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        outputStream = contentResolver.openOutputStream(contentUri);
                        if (this.imageBitmap != null) {
                            // JPEG at quality 90; with a null bitmap nothing is written to the
                            // stream.
                            this.imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    } else {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(getResources().getString(R.string.savedImage));
                        sb2.append("_");
                        sb2.append(this.fileName);
                        contentValues.put("_display_name", sb2.toString());
                        contentValues.put("mime_type", "image/jpeg");
                        contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        outputStream = contentResolver.openOutputStream(contentUri);
                        if (this.imageBitmap != null) {
                            this.imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    }
                    // The stream is closed before the toast, so the success message appears only
                    // after the data has been flushed without an exception.
                    outputStream.close();
                    savedToast.show();
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.sendImage:
                // Cleared first so that a failed write leaves it null and the share step below is
                // skipped.
                this.imageUri = null;
                try {
                    // App-private files directory; FileProvider exposes the image to other apps
                    // without storage permissions.
                    this.imagesDir = new File(getFilesDir(), "images");
                    // Sem o diretório a imagem não é gravada nem compartilhada
                    if (this.imagesDir.exists() || this.imagesDir.mkdirs()) {
                        StringBuilder pathBuilder = new StringBuilder();
                        pathBuilder.append("/");
                        pathBuilder.append(this.timeStamp);
                        pathBuilder.append(".jpg");
                        String imagePath = pathBuilder.toString();
                        // Writes to files/images/<timeStamp>.jpg, overwriting the earlier file on
                        // a repeated send from the same instance.
                        FileOutputStream fileOutputStream = new FileOutputStream(this.imagesDir + imagePath);
                        if (this.imageBitmap != null) {
                            this.imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.close();
                        // The leading "/" in imagePath is resolved as a child of imagesDir, so
                        // this names the same file just written.
                        this.imageFile = new File(this.imagesDir, imagePath);
                        // FileProvider.getUriForFile needs a provider declared with exactly this
                        // authority whose paths include the images directory.
                        String authority = getPackageName() + ".fileprovider";
                        this.imageUri = FileProvider.getUriForFile(this, authority, this.imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a successfully written and wrapped file is shared; otherwise control falls
                // through to the return below.
                if (this.imageUri != null) {
                    Intent shareIntent = IntentFactory.create("android.intent.action.SEND");
                    shareIntent.putExtra("output", this.imageUri);
                    UriGrantHelper.grant(this.imageUri, getContentResolver(), this.imageUri, shareIntent, this.imageUri);
                    // EXTRA_STREAM is the standard extra that ACTION_SEND receivers read for the
                    // attached content.
                    shareIntent.putExtra("android.intent.extra.STREAM", this.imageUri);
                    // The wildcard image type lets any app that accepts images appear in the
                    // chooser.
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.app_title));
                    shareIntent.setClipData(ClipData.newRawUri("", this.imageUri));
                    // With the ClipData set above, the grant carries through the chooser to the
                    // app the user picks.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser becomes the intent started after the switch, with app_title as
                    // its heading.
                    intent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    break;
                }
                // Reached when the file could not be written or the directory could not be
                // created, so nothing is started.
                return;
            default:
                return;
        }
        // Runs only for the four navigation buttons and a successful send.
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must contain the splash RelativeLayout, the content LinearLayout and, for
        // onFinish, the image view and six buttons looked up by id.
        setContentView(R.layout.image10);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        this.splashLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        this.contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
        // INVISIBLE keeps the content's layout space while the splash shows.
        this.contentLayout.setVisibility(View.INVISIBLE);
        // Após 2 segundos troca o layout inicial pelo conteúdo e desenha a imagem do dia
        new SplashTimer(this, 2000L, 2000L).start();
    }

    /**
     * A one-shot countdown of 2000 ms with a 2000 ms interval, so effectively only onFinish
     * matters; it holds the activity so it can work on its views and fields.
     */
    public final class SplashTimer extends CountDownTimer {
        final Image10 activity;

        SplashTimer(Image10 image10, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            activity = image10;
        }

        @Override
        public final void onFinish() {
            // Button listeners are attached only here, so taps during the splash are ignored and
            // imageBitmap is already composed before onClick can read it.
            Image10 image10 = activity;
            image10.splashLayout.setVisibility(View.GONE);
            image10.contentLayout.setVisibility(View.VISIBLE);
            image10.dayImage = (ImageView) image10.findViewById(R.id.getDay);
            View button = image10.findViewById(R.id.icEdit);
            button.setOnClickListener(image10);
            button = image10.findViewById(R.id.getCam);
            button.setOnClickListener(image10);
            button = image10.findViewById(R.id.icMenu);
            button.setOnClickListener(image10);
            button = image10.findViewById(R.id.icApps);
            button.setOnClickListener(image10);
            button = image10.findViewById(R.id.saveImage);
            button.setOnClickListener(image10);
            button = image10.findViewById(R.id.sendImage);
            button.setOnClickListener(image10);
            image10.backgroundBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.img10);
            image10.textBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.imgtext10);
            image10.bottomBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.bottom_all);
            // Picks the weekday layer for the Calendar value; for example, Wednesday is 4 and
            // fails the checks for 1, 2 and 3 before matching WEDNESDAY.
            int i = image10.dayOfWeek;
            if (i != 1) {
                if (i != Calendar.MONDAY) {
                    if (i != Calendar.TUESDAY) {
                        if (i != Calendar.WEDNESDAY) {
                            if (i != Calendar.THURSDAY) {
                                if (i != Calendar.FRIDAY) {
                                    // Saturday is 7, the last possible DAY_OF_WEEK value, so every
                                    // day of the week gets a layer.
                                    if (i == 7) {
                                        image10.weekDayBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.sab04);
                                    }
                                } else {
                                    image10.weekDayBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.sex04);
                                }
                            } else {
                                image10.weekDayBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.qui04);
                            }
                        } else {
                            image10.weekDayBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.qua04);
                        }
                    } else {
                        image10.weekDayBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.ter04);
                    }
                } else {
                    image10.weekDayBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.seg04);
                }
            } else {
                image10.weekDayBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.dom04);
            }
            image10.calendarBitmap = BitmapFactory.decodeResource(image10.getResources(), R.drawable.back_cal);
            StringBuilder sb;
            // Days 1 to 9 take the first branch, which starts the builder with a '0' character;
            // day 12 takes the second branch and gives "12".
            if (image10.dayOfMonth < 10) {
                sb = StringBuilderFactory.create('0');
                sb.append(image10.dayOfMonth);
            } else {
                sb = new StringBuilder("");
                sb.append(image10.dayOfMonth);
                sb.append("");
            }
            image10.dayText = sb.toString();
            image10.yearText = TextFormatter.format(new StringBuilder(""), image10.year, "");
            // The 500×380 size must fit the drawing offsets below; the bottom strip is placed from
            // y 320 to the lower edge.
            image10.imageBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
            // Zero-based month chain; for example, August is 7 and matches the aug_month string,
            // while any value not matched earlier, here only 11, falls to December.
            int i2 = image10.month;
            if (i2 != 0) {
                if (i2 != 1) {
                    if (i2 != Calendar.MARCH) {
                        if (i2 != Calendar.APRIL) {
                            if (i2 != Calendar.MAY) {
                                if (i2 != Calendar.JUNE) {
                                    if (i2 != Calendar.JULY) {
                                        if (i2 != 7) {
                                            if (i2 != Calendar.SEPTEMBER) {
                                                if (i2 != Calendar.OCTOBER) {
                                                    if (i2 != Calendar.NOVEMBER) {
                                                        image10.monthText = image10.getResources().getString(R.string.dec_month);
                                                    } else {
                                                        image10.monthText = image10.getResources().getString(R.string.nov_month);
                                                    }
                                                } else {
                                                    image10.monthText = image10.getResources().getString(R.string.oct_month);
                                                }
                                            } else {
                                                image10.monthText = image10.getResources().getString(R.string.sep_month);
                                            }
                                        } else {
                                            image10.monthText = image10.getResources().getString(R.string.aug_month);
                                        }
                                    } else {
                                        image10.monthText = image10.getResources().getString(R.string.jul_month);
                                    }
                                } else {
                                    image10.monthText = image10.getResources().getString(R.string.jun_month);
                                }
                            } else {
                                image10.monthText = image10.getResources().getString(R.string.may_month);
                            }
                        } else {
                            image10.monthText = image10.getResources().getString(R.string.apr_month);
                        }
                    } else {
                        image10.monthText = image10.getResources().getString(R.string.mar_month);
                    }
                } else {
                    image10.monthText = image10.getResources().getString(R.string.feb_month);
                }
            } else {
                image10.monthText = image10.getResources().getString(R.string.jan_month);
            }
            // Anti-aliasing smooths the scaled text and bitmap edges; this one Paint is reused, so
            // each color and size change carries over to the following drawText calls.
            image10.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap bitmap = image10.imageBitmap;
            // Every draw on this canvas writes straight into imageBitmap.
            image10.canvas = new Canvas(bitmap);
            Bitmap bitmap2 = image10.backgroundBitmap;
            // Draw order sets layering: the background first, then the calendar frame, bottom
            // strip, weekday layer and text strip, each covering what is under it.
            image10.canvas.drawBitmap(bitmap2, 0.0f, 0.0f, image10.paint);
            Canvas currentCanvas = image10.canvas;
            if (currentCanvas != null) {
                bitmap2 = image10.calendarBitmap;
                currentCanvas.drawBitmap(bitmap2, 0.0f, 0.0f, image10.paint);
            }
            currentCanvas = image10.canvas;
            if (currentCanvas != null) {
                bitmap2 = image10.bottomBitmap;
                // The bottom strip starts 320 px down, leaving 60 px of the 380 px height for it.
                currentCanvas.drawBitmap(bitmap2, 0.0f, 320.0f, image10.paint);
            }
            currentCanvas = image10.canvas;
            if (currentCanvas != null) {
                bitmap2 = image10.weekDayBitmap;
                // The weekday layer is offset 160 px to the right, beside the calendar frame.
                currentCanvas.drawBitmap(bitmap2, 160.0f, 0.0f, image10.paint);
            }
            currentCanvas = image10.canvas;
            if (currentCanvas != null) {
                bitmap2 = image10.textBitmap;
                // Drawn at y 323, just below the top of the bottom strip, so it sits over that
                // strip.
                currentCanvas.drawBitmap(bitmap2, 0.0f, 323.0f, image10.paint);
            }
            Paint paint = image10.paint;
            if (paint != null) {
                // The size and color must be set before each drawText, since the shared Paint
                // keeps its last state.
                paint.setTextSize(20.0f);
            }
            paint = image10.paint;
            if (paint != null) {
                paint.setColor(Color.YELLOW);
            }
            currentCanvas = image10.canvas;
            if (currentCanvas != null) {
                String yearString = image10.yearText;
                Paint yearPaint = image10.paint;
                // The y coordinate is the text baseline, so at size 20 a baseline of 16 places the
                // year near the top edge.
                currentCanvas.drawText(yearString, 40.0f, 16.0f, yearPaint);
            }
            Paint currentPaint = image10.paint;
            if (currentPaint != null) {
                currentPaint.setColor(Color.rgb(120, 130, 120));
            }
            currentPaint = image10.paint;
            if (currentPaint != null) {
                currentPaint.setTextSize(40.0f);
            }
            currentCanvas = image10.canvas;
            if (currentCanvas != null) {
                String monthString = image10.monthText;
                Paint monthPaint = image10.paint;
                // Month in size 40 gray-green with its baseline at 55, under the year.
                currentCanvas.drawText(monthString, 28.0f, 55.0f, monthPaint);
            }
            // Sunday, value 1, gets a yellowish day number; every other day gets a bluish one.
            if (image10.dayOfWeek == 1) {
                currentPaint = image10.paint;
                if (currentPaint != null) {
                    currentPaint.setColor(Color.rgb(200, 200, 0));
                }
            } else {
                currentPaint = image10.paint;
                if (currentPaint != null) {
                    currentPaint.setColor(Color.rgb(120, 120, 200));
                }
            }
            currentPaint = image10.paint;
            if (currentPaint != null) {
                currentPaint.setTextSize(50.0f);
            }
            currentCanvas = image10.canvas;
            if (currentCanvas != null) {
                String dayString = image10.dayText;
                Paint dayPaint = image10.paint;
                // The day number is drawn last, at size 50 with its baseline at 100, so it sits
                // above every earlier layer.
                currentCanvas.drawText(dayString, 36.0f, 100.0f, dayPaint);
            }
            ImageView imageView = image10.dayImage;
            if (imageView != null) {
                // Shows the finished bitmap; the same object is what save and send later compress.
                imageView.setImageBitmap(image10.imageBitmap);
            }
        }

        @Override
        public final void onTick(long j) {
        }
    }
}
