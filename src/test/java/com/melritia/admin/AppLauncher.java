/*
 * Runs as a single JUnit test under Robolectric at a large landscape screen size, with the main
 * looper paused so nothing on it runs until the test idles it. Each pass builds the activity named
 * by the intent the previous screen started, drives the looper for about a second, then records
 * the screen and any dialog still showing. It then takes the next started activity. The walk stops
 * when no activity was started or after ten screens.
 */
package com.melritia.admin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.Backend;
import stub.WifiDevice;

/**
 * The host's part of the start (README): starts the backend and device stand-ins, launches the launcher
 * activity as Android would, runs the main looper, follows the activities the program starts, and
 * prints each screen (activity, title, visible texts) and draws it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-large-land")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        // Set before the first activity is built, so the app sends its requests to this backend's
        // address.
        System.setProperty(MainApplication.SERVER_PROPERTY, backend.url());
        // a device of the venue waiting for its Wi-Fi, the venue's network and password
        WifiDevice device = WifiDevice.start("Melritia-Club", "club8888");
        new File("target/screens").mkdirs();
        // An explicit launcher intent aimed at Hello, with the action and category Android uses
        // when the app's icon is tapped.
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(MainApplication.getAppContext(), Hello.class);
        for (int screen = 1; next != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().windowFocusChanged(true).get();
            // Fifty rounds of idling with 20 ms sleeps give background threads about a second to
            // post their replies, which run at the next idle.
            for (int i = 0; i < 50; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            show(screen + "-" + activity.getClass().getSimpleName(), activity.getClass().getName() + " \"" + activity.getTitle() + "\"", activity.getWindow().getDecorView());
            // The latest dialog may belong to an earlier screen, so it is drawn only while it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(screen + "-dialog", "dialog over " + activity.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
            // Pops the first activity this screen started; null ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
        device.stop();
        backend.stop();
    }

    public static void show(String name, String what, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("SCREEN " + name + ": " + what + " " + texts);
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void collect(View view, List<String> texts) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree, so text
        // hidden by a parent is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are gathered depth first in child order, and empty ones are dropped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
