/*
 * Checks the start screen: the banner and permission request on creation, the Start button and
 * each popup menu entry. It also covers the promoted-apps grid fed by a local promo server, with
 * its click counting, and the offline path, which shows a toast and fetches nothing.
 */
package com.bradenex.rajputanafullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void freshPromoState() {
        TUD_Icon_Utils.load = false;
        TUD_Icon_Utils.packArr.clear();
        TUD_Icon_Utils.namearr.clear();
    }

    @Test
    public void startOpensMainAfterBannerAndPermissions() {
        TUD_StartActivity start = Robolectric.buildActivity(TUD_StartActivity.class).setup().get();
        assertEquals("Ad", ((AdView) start.findViewById(R.id.adView)).getText().toString());
        // READ_EXTERNAL_STORAGE is expected second among the permissions in the last request.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(start).getLastRequestedPermission()
                .requestedPermissions[1]);

        start.findViewById(R.id.btnStart).performClick();
        assertEquals(TUD_MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the popup, clicks the given row of its list and returns the next started activity, or
     * null if none started. Rows are 0 share, 1 rate, 2 more apps and 3 privacy policy.
     */
    private Intent menuItem(TUD_StartActivity start, int position) {
        start.findViewById(R.id.popUpMenu).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView1);
        menu.performItemClick(null, position, position);
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void menuSharesRatesShowsMoreAppsAndPrivacyPolicy() {
        TUD_StartActivity start = Robolectric.buildActivity(TUD_StartActivity.class).setup().get();

        Intent share = menuItem(start, 0);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=com.bradenex.rajputanafullscreen"));
        // Rate opens the market details page for the app's own package, and More Apps opens the
        // address in the moreapps string.
        assertEquals("market://details?id=com.bradenex.rajputanafullscreen", menuItem(start, 1).getDataString());
        assertEquals(start.getString(R.string.moreapps), menuItem(start, 2).getDataString());
        // With no app store to open the links, Rate App and More Apps open nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Drops intents queued by earlier clicks, so the nulls below reflect only the next two
        // clicks.
        shadowOf(start).clearNextStartedActivities();
        assertEquals(null, menuItem(start, 1));
        assertEquals(null, menuItem(start, 2));
        // Turned off again so the privacy intent is recorded without needing a resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        Intent privacy = menuItem(start, 3);
        // The privacy intent is fed to a real TUD_PrivacyPolicy to see which address its WebView
        // loads.
        TUD_PrivacyPolicy policy = Robolectric.buildActivity(TUD_PrivacyPolicy.class, privacy).setup().get();
        assertEquals(start.getString(R.string.privacy_link),
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void promotedAppsFillTheGridAndCountInstallClicks() throws Exception {
        // Runs stubs/PromoServer.java as a single-file program in a separate JVM, on port 8080 and
        // serving from stubs/promo. Port 8080 is the port of TUD_ConstantsBanner's default base
        // URL. Output and errors are merged so that one reader sees both.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/PromoServer.java", "8080", "stubs/promo").redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            // Blocks until the server prints its ready line, so the activity's fetch cannot run
            // before the server is up.
            assertTrue(out.readLine().startsWith("promo server on"));
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.example.videoeditor";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

            TUD_StartActivity start = Robolectric.buildActivity(TUD_StartActivity.class).setup().get();
            GridView grid = start.findViewById(R.id.HorizontalListView);
            // The grid gets its adapter only after the background fetch, hence the wait.
            Wait.until(() -> grid.getAdapter() != null);
            assertEquals(2, grid.getAdapter().getCount());
            android.view.View row = grid.getAdapter().getView(1, null, grid);
            assertEquals("Wallpapers", ((TextView) row.findViewById(R.id.title)).getText().toString());

            // Install opens the market page for the row's package and sends a click with type icon
            // from this app's package.
            row.findViewById(R.id.btn_install).performClick();
            assertEquals("market://details?id=com.example.wallpapers",
                    shadowOf(start).getNextStartedActivity().getDataString());
            // The server prints one line per counted click, ending with the new count; 1 means
            // this was the first click.
            assertEquals("click com.example.wallpapers from com.bradenex.rajputanafullscreen (icon): 1",
                    out.readLine());
        } finally {
            // Stopped in finally so that port 8080 is freed even when an assertion fails.
            server.destroy();
        }
    }

    @Test
    public void offlineShowsTheToastAndFetchesNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, isOnline reports false before any fetch starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TUD_StartActivity start = Robolectric.buildActivity(TUD_StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        // load stays false and no adapter is set, which shows that no fetch was started.
        assertEquals(false, TUD_Icon_Utils.load);
        assertEquals(null, ((GridView) start.findViewById(R.id.HorizontalListView)).getAdapter());
    }
}
