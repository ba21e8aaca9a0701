/*
 * Shows a splash for two seconds, then builds a 500×380 date card by stacking several drawable
 * bitmaps and drawing the current year, month and day as text on top, and displays it. The card is
 * kept in `outputBitmap`, which the click handler shares with the save and send actions. Save
 * writes it as a JPEG through MediaStore. Send writes it to app-private storage and offers it to
 * other apps through a FileProvider URI. The remaining buttons open other activities.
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

public final class Image16 extends Activity implements View.OnClickListener {
	public Canvas canvas;
	public ImageView dayImage;
	public Bitmap outputBitmap, backgroundBitmap, calendarBackground,
			textBitmap, bottomBitmap, dayBitmap;
	public String monthText, yearText, dayText;
	public Paint paint;
	public File imagesDir, imageFile;
	public Uri shareUri;

	/**
	 * The date fields are read once, when the activity instance is created. `weekDay` runs 1
	 * (Sunday) to 7 (Saturday) and `month` runs 0 to 11, as `Calendar` defines them.
	 */
	public Calendar calendar = Calendar.getInstance();
	public int weekDay = calendar.get(Calendar.DAY_OF_WEEK),
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH),
			month = calendar.get(Calendar.MONTH), year = calendar
					.get(Calendar.YEAR);

	public LinearLayout contentLayout;
	public RelativeLayout splashLayout;
	/**
	 * The `yyyyMMdd_HHmmss` stamp is fixed at construction, so every save and send from the same
	 * activity instance reuses the same name.
	 */
	public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
			Locale.getDefault()).format(new Date());
	public String fileName = timestamp + ".jpg";

	// ~ Methods
	// --------------------------------------------------------------

	@Override
	public void onClick(final View v) {
		// Each button ID either starts another activity or runs the save or send flow on the
		// composed bitmap.
		switch (v.getId()) {
		case R.id.getCam:
			startActivity(new Intent(getApplicationContext(), CamCapture.class));
			break;
		case R.id.icEdit:
			startActivity(new Intent(getApplicationContext(), EditImage.class));
			break;
		case R.id.icApps:
			startActivity(new Intent(getApplicationContext(), MainApps.class));
			break;
		case R.id.icMenu:
			startActivity(new Intent(getApplicationContext(), MenuImages.class));
			break;
		case R.id.saveImage: // Save Mix
			// Inserts a new MediaStore image row, opens a stream to it and compresses the card
			// into it at JPEG quality 90. The display name is the `savedImage` string plus "_"
			// plus `fileName`.
			final ContentValues values = new ContentValues();
			final ContentResolver resolver = getContentResolver();

			final Toast saveImageToast = Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.saveImage),
					Toast.LENGTH_SHORT);

			try {
				final OutputStream saveImageOut;
				final Uri imageUri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// 取得した値をセットしてコンテンツURIを生成
					values.put(MediaStore.Images.Media.DISPLAY_NAME,
							getResources().getString(R.string.savedImage) + "_"
									+ fileName);
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					// From Android Q onward, `RELATIVE_PATH` places the row under the shared
					// Pictures directory.
					values.put(MediaStore.Images.Media.RELATIVE_PATH,
							Environment.DIRECTORY_PICTURES);

					imageUri = resolver.insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					saveImageOut = resolver.openOutputStream(imageUri);

					if (outputBitmap != null) {
						outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, saveImageOut);
					}

				} else {
					// Below Q the row gets only a name and MIME type, with no relative path.
					values.put(MediaStore.Images.Media.DISPLAY_NAME,
							getResources().getString(R.string.savedImage) + "_"
									+ fileName);
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

					imageUri = resolver.insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					saveImageOut = resolver.openOutputStream(imageUri);

					if (outputBitmap != null) {
						outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, saveImageOut);
					}
				}
				// The stream is closed only after the compress call has written into it. The
				// success toast follows the close.
				saveImageOut.close();

				saveImageToast.show();

			} catch (final Exception saveImageException) {
				// Any exception from insert, open, compress or close ends up here and shows the
				// failure toast, so a failed save never reaches the success toast.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.nosaveImage),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sendImage: // Send Mix
			shareUri = null;
			try {
				// The file goes into an "images" subfolder of the app's private files directory.
				// If that folder neither exists nor can be created, nothing is written and
				// `shareUri` stays null.
				imagesDir = new File(getFilesDir(), "images");
				if (imagesDir.exists() || imagesDir.mkdirs()) {
					// This local `fileName` hides the field and starts with a separator, so
					// `imagesDir + fileName` forms the full path. `new File(imagesDir, fileName)`
					// below resolves to that same file.
					final String fileName = File.separator + timestamp + ".jpg";
					final FileOutputStream fos = new FileOutputStream(imagesDir
							+ fileName);
					if (outputBitmap != null) {
						outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					}
					fos.close();
					imageFile = new File(imagesDir, fileName);
					// 内部フォルダのファイルはFileProviderを使わないと
					// URI(file://xxx）に変換できない
					shareUri = FileProvider.getUriForFile(Image16.this,
							getPackageName() + ".fileprovider", imageFile);
				}

			} catch (final IOException e) {
				// I/O failures are only logged. `shareUri` then stays null, so no chooser opens.
				e.printStackTrace();
			}
			// shareUri is cleared above, so only this send's URI is shared.
			if (shareUri != null) {
				// URIを取得できた場合はACTION_SENDのIntentを発行
				// 送信する画像に応じて適切なMIME Typesを指定
				// そのほかのExtraオプションの指定
				final Intent sendImage = new Intent(Intent.ACTION_SEND);
				// Several extras carry the same URI so that receiving apps can find it in
				// whichever slot they read.
				sendImage.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
				sendImage.setDataAndType(shareUri,
						getContentResolver().getType(shareUri));
				sendImage.putExtra(Intent.EXTRA_STREAM, shareUri);
				sendImage.setType("image/*");
				sendImage.putExtra(Intent.EXTRA_TITLE,
						getResources().getString(R.string.app_title));
				// The ClipData entry together with the grant flags gives the receiving app
				// temporary access to the private content URI.
				sendImage.setClipData(ClipData.newRawUri("", shareUri));
				sendImage.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);

				// The chooser lets the user pick the target app each time, titled with
				// `app_title`.
				startActivity(Intent.createChooser(sendImage, getResources()
						.getString(R.string.app_title)));
			}
			break;
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image16);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
		splashLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

		contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
		// The content stays hidden while the splash layout shows; the timer below swaps them.
		contentLayout.setVisibility(View.INVISIBLE);

		// With the interval equal to the total duration, the timer acts as a single two-second
		// delay, and `onTick` has nothing to do.
		new CountDownTimer(2000, 2000) {

			@Override
			public void onFinish() {
				splashLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);

				// Views are looked up and listeners attached only once the splash ends, so the
				// buttons do nothing during it.
				dayImage = findViewById(R.id.getDay);
				findViewById(R.id.icEdit).setOnClickListener(Image16.this);
				findViewById(R.id.getCam).setOnClickListener(Image16.this);
				findViewById(R.id.icMenu).setOnClickListener(Image16.this);
				findViewById(R.id.icApps).setOnClickListener(Image16.this);
				findViewById(R.id.saveImage).setOnClickListener(Image16.this);
				findViewById(R.id.sendImage).setOnClickListener(Image16.this);

				// These decoded bitmaps are the fixed layers. Only `dayBitmap` depends on the
				// date.
				backgroundBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.img16);
				textBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.imgtext04);
				bottomBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.bottom_all);

				// Picks one weekday drawable per `DAY_OF_WEEK` value, 1 (Sunday) through 7
				// (Saturday).
				switch (weekDay) {
				case 1:
					dayBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.dom04);
					break;
				case 2:
					dayBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.seg04);
					break;
				case 3:
					dayBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ter04);
					break;
				case 4:
					dayBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.qua04);
					break;
				case 5:
					dayBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.qui04);
					break;
				case 6:
					dayBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.sex04);
					break;
				case 7:
					dayBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.sab04);
					break;
				}
				calendarBackground = BitmapFactory.decodeResource(
						getResources(), R.drawable.back_cal);

				// Pads single-digit days to two characters: 5 becomes "05", while 12 stays "12".
				if (dayOfMonth < 10) {
					final StringBuilder dayBuilder = new StringBuilder().append('0').append(dayOfMonth);
					dayText = dayBuilder.toString();
				} else {
					dayText = "" + dayOfMonth + "";
				}
				yearText = "" + year + "";

				// All offsets drawn below are pixel positions on this 500×380 ARGB_8888 bitmap.
				outputBitmap = Bitmap.createBitmap(500, 380,
						Bitmap.Config.ARGB_8888);

				// `MONTH` is zero-based, so 0 is January, and `default` covers 11 (December).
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
				canvas = new Canvas(outputBitmap);
				// Layers are painted in order, each over the last: background, then calendar
				// background, both at the origin.
				canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
				if (canvas != null) {
					canvas.drawBitmap(calendarBackground, 0, 0, paint);
				}
				if (canvas != null) {
					// The bottom strip starts at y=320, filling the last 60 rows. `dayBitmap` sits
					// at x=160, and `textBitmap` is drawn over the strip at y=323.
					canvas.drawBitmap(bottomBitmap, 0, 320, paint);
				}
				if (canvas != null) {
					canvas.drawBitmap(dayBitmap, 160, 0, paint);
				}
				if (canvas != null) {
					canvas.drawBitmap(textBitmap, 0, 323, paint);
				}

				if (paint != null) {
					// One `Paint` is reused for all three texts, so size and colour are reset
					// before each draw. The year uses 20 px yellow at baseline y=16.
					paint.setTextSize(20);

				}
				if (paint != null) {
					paint.setColor(Color.YELLOW);

				}
				if (canvas != null) {
					canvas.drawText(yearText, 40, 16, paint);
				}

				if (paint != null) {
					// The month name uses 40 px grey-green at baseline y=55.
					paint.setColor(Color.rgb(120, 130, 120));
				}
				if (paint != null) {
					paint.setTextSize(40);
				}
				if (canvas != null) {
					canvas.drawText(monthText, 28, 55, paint);
				}

				// The day number is 50 px at baseline y=100, yellowish on Sunday (`weekDay` 1) and
				// bluish on other days.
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
					paint.setTextSize(50);
				}
				if (canvas != null) {
					canvas.drawText(dayText, 36, 100, paint);
				}
				if (dayImage != null) {
					// Shows the finished card. The same bitmap is what save and send later
					// compress.
					dayImage.setImageBitmap(outputBitmap);
				}

			}

			@Override
			public void onTick(final long millisUntilFinished) {

			}
		}.start();
	}
}
