/*
 * Checks the splash. After 3.5 s an ad shows, and closing it opens the start screen. In the EEA a
 * consent dialog holds the splash until it is answered, and the answer is saved so a later launch
 * asks nothing.
 */
package com.bradenex.rajputanafullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void clearDialogs() {
        // Both resets stop a dialog from an earlier test from passing as this test's; the consent
        // dialog lives in a static field of ConsentSDK.Builder.
        ShadowDialog.reset();
        ConsentSDK.Builder.dialog = null;
    }

    private TUD_SplashScreen launchAndWait() {
        TUD_SplashScreen splash = Robolectric.buildActivity(TUD_SplashScreen.class).setup().get();
        // Advances the main looper's clock by 3500 ms so the splash's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        return splash;
    }

    @Test
    public void loadedAdShowsAndItsCloseOpensStart() {
        TUD_SplashScreen splash = launchAndWait();
        // Nothing starts while the ad is still open.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Closing the ad starts TUD_StartActivity and finishes the splash, so Back does not return
        // to the splash.
        assertEquals(TUD_StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void outsideTheEeaNoConsentIsAsked() {
        launchAndWait();
        // Outside the EEA the static consent dialog is never created.
        assertEquals(null, ConsentSDK.Builder.dialog);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaConsentIsAskedOnceAndTheSplashWaitsForTheAnswer() {
        TUD_SplashScreen splash = launchAndWait();
        AlertDialog consent = (AlertDialog) ConsentSDK.Builder.dialog;
        assertTrue(consent.isShowing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // A negative answer still ends the wait and is saved.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertTrue(splash.getSharedPreferences("consentpreff", 0).getBoolean("isDone", false));
        // The ads load after the answer; the splash then goes on through the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TUD_StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With isDone saved, a second splash creates no consent dialog, which is what asking once
        // means here.
        ConsentSDK.Builder.dialog = null;
        Robolectric.buildActivity(TUD_SplashScreen.class).setup();
        assertEquals(null, ConsentSDK.Builder.dialog);
    }
}
