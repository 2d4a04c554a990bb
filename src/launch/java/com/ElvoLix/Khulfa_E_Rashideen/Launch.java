/*
 * Boots the app under Robolectric with native graphics. It starts the book backend on the loopback
 * address, mounts external storage and runs SplashScreen until it asks for the next activity, then
 * builds MainActivity from that same intent. It prints the name of the activity shown and every
 * non-empty visible text, then renders the window into target/screenshot.png.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubs.BookBackend;

/**
 * Starts the app the way a phone does, with Robolectric as the host: the book backend stand-in on
 * 127.0.0.1, storage mounted, the launcher activity (SplashScreen) run until it opens MainActivity.
 * Prints the activity on screen with its visible texts and writes target/screenshot.png.
 * Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Started before any activity is built, so it is already listening when the splash screen
        // calls it.
        BookBackend.start(BookBackend.SAMPLE_DATA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // Each pass moves the main looper's clock by 100 ms and sleeps 50 ms of real time so
        // background threads can deliver. The 30 s limit is wall-clock time, so it allows at most
        // about 600 passes.
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("SplashScreen did not open MainActivity");
        }
        // Built from the captured intent, so any extras the splash screen added reach
        // MainActivity.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = main.getWindow().getDecorView();
        System.out.println("Showing: " + main.getClass().getSimpleName());
        printTexts(root);
        // Sized to the decor view after setup; a zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and skips a view that is not VISIBLE together with its whole
     * subtree. Buttons print too, since they are TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
