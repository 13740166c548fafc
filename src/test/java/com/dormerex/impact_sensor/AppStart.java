/*
 * Starts the app under Robolectric as a single test, so it can be run as a command. The context's
 * application is given the listed permissions, SplashActivity is built and brought to the resumed
 * state, and the main looper runs two seconds of queued work. screenshot then lays the window out
 * at a fixed size and saves it as a PNG. PERMISSIONS is also what AppTest grants before every
 * test, so both start the app with the same rights.
 */
package com.dormerex.impact_sensor;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dormerex.impact_sensor.ui.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the App in Robolectric, opens SplashActivity with its permissions
 * granted, and writes what the screen shows to target/screen-splash.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    @Test
    public void start() throws IOException {
        // Granted before the activity is built, so every permission check from its first lifecycle
        // call already passes.
        shadowOf((android.app.Application) App.Companion.getContext())
                .grantPermissions(PERMISSIONS);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper's tasks that fall due within two seconds of looper time; work on
        // other threads is not waited for.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        File file = screenshot(splash, "splash");
        System.out.println("The screen is in " + file.getAbsolutePath());
    }

    /** Draws the activity's window into target/screen-NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 2160;
        // Measured and laid out at exactly 1080 by 2160, so the view tree fills the bitmap below
        // pixel for pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws and the test fails.
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
