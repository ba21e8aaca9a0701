/*
 * Drives the app's activities under Robolectric through their buttons and checks the results
 * through drawn pixels, recorded content-resolver inserts and started intents. Each of the 24
 * ImageNN card screens is opened with open, which idles the main looper past loading delays. Its
 * composed bitmap is then sampled at fixed points, its save button is checked against a fake
 * media-store provider and output stream, and its share button against the FileProvider file it
 * names. The camera and editor screens get the same save and share checks after their own input.
 * Helpers such as clickOpens take started intents off the activity's queue, so each check sees
 * only what its own click started.
 */
package com.zaldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

/**
 * Native graphics mode makes drawing produce real pixels, which the colour checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJobsTest {

    /** FileProvider keeps its roots in a static cache, and each test has its own files folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private, so it is reached by reflection. getDeclaredField throws
        // NoSuchFieldException if the field is absent, and that would fail every test in the
        // class.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * setup() takes the activity through create, start and resume. idleFor then runs main-thread
     * work posted up to waitSeconds ahead, so screens that load after a delay are ready.
     */
    private static <T extends Activity> T open(Class<T> screen, int waitSeconds) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(waitSeconds));
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls report only what
     * each click started, and null means the click started nothing.
     */
    private static Class<?> clickOpens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * Only explicit intents work here, and the named class has to be on the test classpath.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Bitmap shown(Activity activity) {
        // The getDay ImageView must hold a BitmapDrawable, or the cast throws.
        ImageView view = activity.findViewById(R.id.getDay);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int colourOf(Activity activity, int drawable) {
        // Pixel (0, 0) of the decoded drawable serves as that drawable's reference colour.
        return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(0, 0);
    }

    /**
     * Counts matching pixels in the half-open rectangle [left, right) × [top, bottom). For
     * example, 40, 0, 100, 18 covers 60 × 18 = 1080 pixels.
     */
    private static int count(Bitmap bitmap, int left, int top, int right, int bottom, java.util.function.IntPredicate match) {
        int found = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (match.test(bitmap.getPixel(x, y))) {
                    found++;
                }
            }
        }
        return found;
    }

    /**
     * Used to find yellow drawing in the card's top strip.
     */
    private static boolean yellow(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 100;
    }

    /** Save inserts an image/jpeg entry, writes a JPEG to it, closes its stream and shows the saved toast. */
    private static void assertSaves(Activity activity) {
        // The row is the external images URI with "/1" appended. The fake provider returns it from
        // insert, so the screen writes to it.
        Uri row = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        registerMediaStore(row);
        boolean[] closed = {false};
        // close only records the call and keeps the buffer, so toByteArray still returns what was
        // written.
        ByteArrayOutputStream entry = new ByteArrayOutputStream() {
            @Override public void close() { closed[0] = true; }
        };
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.registerOutputStream(row, entry);
        activity.findViewById(R.id.saveImage).performClick();
        assertEquals(activity.getString(R.string.saveImage), ShadowToast.getTextOfLatestToast());
        // Takes the most recent insert, so the MIME check concerns the save just triggered.
        ContentValues values = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1).getContentValues();
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // JPEG data begins with FF D8, so byte 1 being 0xD8 shows a JPEG was written.
        assertEquals((byte) 0xD8, entry.toByteArray()[1]);
        assertTrue("gallery stream closed", closed[0]);
    }

    /** Whether this process still holds the file open: Linux lists open descriptors in /proc/self/fd. */
    private static boolean heldOpen(File file) throws IOException {
        // toRealPath resolves links so the path matches the link targets listed for descriptors.
        // It also throws if the file does not exist.
        Path target = file.toPath().toRealPath();
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                try {
                    if (target.equals(Files.readSymbolicLink(descriptor))) {
                        return true;
                    }
                } catch (IOException closedMeanwhile) {
                    // the descriptor was closed while listing
                }
            }
        }
        return false;
    }

    /** Share starts a chooser whose stream is a FileProvider URI of a JPEG that exists. */
    private static void assertShares(Activity activity) throws Exception {
        activity.findViewById(R.id.sendImage).performClick();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zaldafen.fileprovider", stream.getAuthority());
        // The shared file is expected directly under files/images, named by the URI's last path
        // segment.
        File file = new File(new File(activity.getFilesDir(), "images"), stream.getLastPathSegment());
        // The screen must have closed the file before sharing it.
        assertFalse("share file closed", heldOpen(file));
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void menuAsksForStorageAndOpensTheTappedCard() {
        // Only setup runs and the looper is not idled, so the tap at the first img07 click comes
        // before the menu's delay has passed.
        MenuImages menu = Robolectric.buildActivity(MenuImages.class).setup().get();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        // Clears anything started during setup, so a null result below means the tap itself
        // started nothing.
        shadowOf(menu).clearNextStartedActivities();
        assertEquals(null, clickOpens(menu, R.id.img07));
        // After two seconds of idling, the same tap opens the card screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Image07.class, clickOpens(menu, R.id.img07));
        assertEquals(Image24.class, clickOpens(menu, R.id.img24));
    }

    private static Activity openCard(int n) throws Exception {
        // %02d pads the number, so 7 gives Image07. A number with no such class throws
        // ClassNotFoundException.
        return open(Class.forName(String.format("com.zaldafen.Image%02d", n)).asSubclass(Activity.class), 2);
    }

    @Test
    public void everyCardScreenComposesItsOwnCardWithTheDate() throws Exception {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the seven prefixes. The
        // expected art therefore follows the day the test runs.
        String weekday = new String[]{"dom", "seg", "ter", "qua", "qui", "sex", "sab"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        for (int n = 1; n <= 24; n++) {
            String name = String.format("%02d", n);
            Activity card = openCard(n);
            Bitmap bitmap = shown(card);
            // Every card is composed at 500 × 380.
            assertEquals(name, 500, bitmap.getWidth());
            assertEquals(name, 380, bitmap.getHeight());
            // The background drawable is img plus the two-digit card number, sampled at (250,
            // 200).
            int background = colourOf(card, R.drawable.class.getField("img" + name).getInt(null));
            assertEquals(name, background, bitmap.getPixel(250, 200));
            // The art name is the weekday prefix, "0" and ((n - 1) % 6 + 1). For example, n = 8
            // gives 2, so on a Tuesday it is ter02, and cards 1, 7, 13 and 19 share art 01.
            int art = colourOf(card, R.drawable.class.getField(weekday + "0" + ((n - 1) % 6 + 1)).getInt(null));
            assertEquals(name, art, bitmap.getPixel(400, 50));
            // More than 10 yellow pixels must appear in the strip 40 to 100 by 0 to 18.
            assertTrue(name, count(bitmap, 40, 0, 100, 18, AppJobsTest::yellow) > 10);
            int panel = colourOf(card, R.drawable.back_cal);
            // More than 50 pixels in 28 to 100 by 60 to 100 must differ from back_cal's colour,
            // showing something is drawn over that drawable.
            assertTrue(name, count(bitmap, 28, 60, 100, 100, pixel -> pixel != panel) > 50);
        }
    }

    @Test
    public void everyCardSavesToTheGallery() throws Exception {
        for (int n = 1; n <= 24; n++) {
            assertSaves(openCard(n));
        }
    }

    /** A media store whose insert gives row, or refuses when row is null. */
    private static void registerMediaStore(Uri row) {
        // Replaces whatever provider answers the media-store authority. insert always returns row,
        // and every other operation does nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return row; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void failedInsertShowsNotSaved() throws Exception {
        // With a null row every insert fails, so each card and the editor must show the
        // nosaveImage text.
        registerMediaStore(null);
        for (int n = 1; n <= 24; n++) {
            Activity card = openCard(n);
            card.findViewById(R.id.saveImage).performClick();
            assertEquals(card.getString(R.string.nosaveImage), ShadowToast.getTextOfLatestToast());
        }
        EditImage editor = open(EditImage.class, 3);
        editor.findViewById(R.id.saveImage).performClick();
        assertEquals(editor.getString(R.string.nosaveImage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyCardSharesThroughTheChooser() throws Exception {
        for (int n = 1; n <= 24; n++) {
            assertShares(openCard(n));
        }
    }

    @Test
    public void everyCardsButtonsOpenCameraEditorMenuAndApps() throws Exception {
        for (int n = 1; n <= 24; n++) {
            Activity card = openCard(n);
            // clickOpens consumes each intent, so every button is checked against only the screen
            // it starts.
            assertEquals(CamCapture.class, clickOpens(card, R.id.getCam));
            assertEquals(EditImage.class, clickOpens(card, R.id.icEdit));
            assertEquals(MenuImages.class, clickOpens(card, R.id.icMenu));
            assertEquals(MainApps.class, clickOpens(card, R.id.icApps));
        }
    }

    @Test
    public void cameraPhotoGetsACaptionAndIsSavedAndShared() throws Exception {
        // A fake camera entry lets the capture intent resolve, so CamCapture finds an activity to
        // start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The package manager is reached through a throwaway activity before CamCapture is built.
        shadowOf(Robolectric.setupActivity(Activity.class).getPackageManager()).addResolveInfoForIntent(capture, camera);

        CamCapture screen = Robolectric.buildActivity(CamCapture.class).setup().get();
        // CamCapture starts the capture for a result during setup, passing a FileProvider URI as
        // EXTRA_OUTPUT.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zaldafen.fileprovider", output.getAuthority());
        // The camera's part: a photo written to the file behind the output URI.
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0, 90, 200));
        try (OutputStream out = new FileOutputStream(screen.tempFile)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // tempFile lies under files/images and is named by the URI's last segment.
        assertEquals(new File(screen.getFilesDir(), "images/" + output.getLastPathSegment()), screen.tempFile);

        // The result carries no data, so the screen has to read the photo from tempFile.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
        screen.findViewById(R.id.paint3).performClick();
        Bitmap composed = shown(screen);
        // The composed image is 1000 × 760, twice the card size.
        assertEquals(1000, composed.getWidth());
        assertEquals(760, composed.getHeight());
        // The middle pixel must come from the photo's rgb(0, 90, 200): blue above 150 and red
        // below 60.
        int middle = composed.getPixel(600, 400);
        assertTrue(Color.blue(middle) > 150 && Color.red(middle) < 60);
        assertSaves(screen);
        assertShares(screen);
        assertEquals(MenuImages.class, clickOpens(screen, R.id.icMenu));
        assertEquals(MainActivity.class, clickOpens(screen, R.id.getHome));
    }

    @Test
    public void editorComposesBackgroundAndMessage() throws Exception {
        EditImage editor = open(EditImage.class, 3);
        ((EditText) editor.findViewById(R.id.editText)).setText("Feliz dia");
        // paint2 chooses img02 as the background, as the pixel check below confirms.
        editor.findViewById(R.id.paint2).performClick();
        Bitmap card = shown(editor);
        assertEquals(500, card.getWidth());
        assertEquals(colourOf(editor, R.drawable.img02), card.getPixel(250, 200));
        // More than 20 strongly blue pixels must appear in the 200 × 25 band near the bottom of
        // the card.
        assertTrue(count(card, 150, 350, 350, 375, pixel -> Color.blue(pixel) > 200 && Color.red(pixel) < 80) > 20);
        assertSaves(editor);
        assertShares(editor);
        assertEquals(MenuImages.class, clickOpens(editor, R.id.icMenu));
        assertEquals(MainActivity.class, clickOpens(editor, R.id.getHome));
    }

    @Test
    public void appsScreenOpensMenuCameraAndEditor() {
        // A wait of 0 seconds runs only the work that is already due.
        MainApps apps = open(MainApps.class, 0);
        assertEquals(MenuImages.class, clickOpens(apps, R.id.icMenu));
        assertEquals(CamCapture.class, clickOpens(apps, R.id.getCam));
        assertEquals(EditImage.class, clickOpens(apps, R.id.icEdit));
    }
}
