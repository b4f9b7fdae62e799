/*
 * Each screen is built from the component named in an intent, so the splash's own startActivity
 * call decides the second screen. Text is printed only from views that are shown.
 */
package com.bradenex.rajputanafullscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import mediastore.MediaStoreStandIn;

/**
 * The app's start in its host, Robolectric (not part of the test suite): mvn -q test -Dtest=AppStart.
 * It launches the manifest's launcher activity, lets the splash's 3.5 s pass, closes the ad and
 * prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registered before any activity exists, so media store queries made during start-up go to
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Activity screen = launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Dialog ad = ShadowDialog.getLatestDialog();
        // The ad may not appear, and the run then goes on without closing anything.
        if (ad != null && ad.isShowing()) {
            ((AlertDialog) ad).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Takes the intent the splash started; launch reads its component, so this fails if
        // nothing was started.
        screen = launch(shadowOf(screen).getNextStartedActivity());
        // Real sleeps let background threads finish, and each idleFor runs the results they posted
        // to the main looper; 40 rounds of 50 ms give about two seconds.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, and the walk is depth first, so text prints in
        // layout order.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
