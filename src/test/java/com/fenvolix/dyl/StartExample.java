/*
 * Starts the app from its launcher intent, waits out the splash delay, opens whatever screen the
 * splash started, then prints that screen's class and visible texts and renders its decor view
 * into a PNG file. The AppDriver built first resets the app's static state and starts the server,
 * and the finally block stops that server even when a step throws.
 */
package com.fenvolix.dyl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: the launcher activity with the manifest's Application, the splash delay,
 * then the screen it reached, printed and written to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(AppDriver.app().getPackageName());
            AppDriver.open(launcher);
            // StartTest shows that nothing has started by 1000 ms, so 2100 ms of main-looper time
            // is what lets the splash's delayed start fire before openNext reads it.
            AppDriver.idleFor(2100);
            Activity screen = AppDriver.openNext();
            // A condition that is true at once still runs the main looper one pass, so work posted
            // by the new screen's setup is done before its views are read.
            AppDriver.idleUntil(() -> true);
            View decor = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getName());
            System.out.println("Texts: " + AppDriver.texts(decor));
            // A view that was never laid out has width or height 0, and createBitmap rejects a
            // zero size, so each side is clamped to at least one pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The relative path resolves against the JVM's working directory, so the target folder
            // must already exist there or the stream cannot be opened.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            driver.stop();
        }
    }
}
