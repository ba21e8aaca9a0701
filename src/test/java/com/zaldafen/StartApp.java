/*
 * Walks the app from its launcher activity through each screen started by an explicit intent, then
 * saves the last screen as an image.
 */
package com.zaldafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric (its host here): the launcher activity, then each activity it
 * starts, with the loading delays run past. Prints the showing activity and draws it into
 * target/screen.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager's launcher entry for this package.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity showing = null;
        // The loop ends once the shown activity has started no further activity with a component.
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed on, so each activity receives the extras it was started with.
            showing = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Intents without a component, such as the permission request, open no app screen.
            do {
                intent = shadowOf(showing).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
        System.out.println(showing.getClass().getName());
        View view = showing.getWindow().getDecorView();
        // The decor view's size comes from the layout done during setup.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory, so the target folder must
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
