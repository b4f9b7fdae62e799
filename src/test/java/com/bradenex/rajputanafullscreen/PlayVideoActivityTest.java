/*
 * Checks the player's buttons. Close finishes the activity. Share and WhatsApp show an ad first
 * and then offer a chooser. A raw video is copied to external storage and shared through the
 * FileProvider, a folder video is shared in place, and a failed copy shares nothing.
 */
package com.bradenex.rajputanafullscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    /**
     * Rebuilt before every test to play the raw video status1; the folder test builds its own.
     */
    private TUD_PlayVideoActivity player;

    @Before
    public void playBundledVideo() throws Exception {
        // FileProvider keeps its roots in a static cache, while each test has new external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        TUD_Vid_Status_Fragment.vdoName = "status1";
        // The player reads these statics when it is created, so they are set before it is built.
        TUD_Utills.isFromVdoFolder = false;
        player = Robolectric.buildActivity(TUD_PlayVideoActivity.class).setup().get();
    }

    /** Clicks a button and closes the ad that it shows. */
    private void clickAndCloseAd(int button) {
        player.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the ad's close posted, which is where the share goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button, closes the ad that it shows and returns the share that follows. */
    private Intent shareAfterAd(int button) {
        clickAndCloseAd(button);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // The share arrives wrapped in a chooser, and the wrapped intent holds the stream and any
        // target package.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void closeFinishes() {
        player.findViewById(R.id.close).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void shareCopiesTheRawVideoAndSharesItThroughTheProvider() throws Exception {
        Intent share = shareAfterAd(R.id.share);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the app package plus .provider, and no package is set, so any app may
        // answer the chooser.
        assertEquals("com.bradenex.rajputanafullscreen.provider", stream.getAuthority());
        assertEquals(null, share.getPackage());

        // The raw video is copied into Status Videos under external storage, named after the raw
        // resource plus .mp4.
        File copy = new File(Environment.getExternalStorageDirectory(), "Status Videos/status1.mp4");
        try (InputStream raw = player.getResources().openRawResource(R.raw.status1)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void whileConsentIsPendingShareGoesOnWithoutAnAd() {
        // A German locale places the device in the EEA, so the consent dialog is still open; share
        // then skips the ad and starts the chooser at once.
        assertTrue(ConsentSDK.Builder.dialog.isShowing());
        player.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(player).getNextStartedActivity().getAction());
    }

    @Test
    public void aCopyThatFailsSharesNothingAndSaysSo() throws Exception {
        // A file where the folder should be keeps the copy from being written.
        new File(Environment.getExternalStorageDirectory(), "Status Videos").createNewFile();
        clickAndCloseAd(R.id.share);
        // No chooser follows the failed copy, and a toast says so instead.
        assertEquals(null, shadowOf(player).getNextStartedActivity());
        assertEquals("Could not save the video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderVideoIsSharedAsItIs() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/a.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        TUD_Vdo_Folder_Fragment.path = video.getPath();
        TUD_Utills.isFromVdoFolder = true;
        // Rebuilt because the player reads the path and isFromVdoFolder only when it is created.
        player = Robolectric.buildActivity(TUD_PlayVideoActivity.class).setup().get();

        Uri stream = shareAfterAd(R.id.share).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("/Movies/a.mp4"));
        // No Status Videos folder appears, which shows that nothing was copied.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Status Videos").exists());
    }

    @Test
    public void whatsappShareIsLimitedToWhatsapp() {
        Intent share = shareAfterAd(R.id.Whatsapp);
        // The WhatsApp button targets com.whatsapp directly and still carries a stream.
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}
