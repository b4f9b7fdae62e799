/*
 * Shows a full-screen portrait splash, runs the same consent check and ad loading as
 * TUD_PlayVideoActivity, then opens TUD_StartActivity and finishes. A task posted for 3.5 seconds
 * later checks interstitialAd1, which stays null until loadAds runs; while it is null the task
 * re-posts itself every 500 ms. Once the ad exists, it is shown if loaded and the next screen
 * opens when it closes; otherwise the next screen opens at once. The consent flag is kept in the
 * same preference file and key as on the play screen.
 */
package com.bradenex.rajputanafullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class TUD_SplashScreen extends Activity {

    InterstitialAd interstitialAd,interstitialAd2,interstitialAd1;

    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.tud_activity_splash_screen);

        initConsentSDK(this);

        // The dialog appears only with no stored answer, a connected network and a user in the
        // EEA; otherwise ads load at once.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this))
        {

            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown)
                {
                    // Saving the flag here lets later launches of either screen skip the dialog.
                    setPref();

                    ConsentSDK.Builder.dialog.dismiss();

                    loadAds();

                }
            });

        }
        else {

            loadAds();
        }

        // After 3.5 seconds the app goes on whether or not the ad has loaded. It does not wait
        // longer for a slow load, but it does wait for an open consent dialog to be answered.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Consent is still pending while the ads are not created: look again shortly.
                if (interstitialAd1 == null) {
                    // Re-posting this same Runnable repeats the check, with no limit on the number
                    // of retries.
                    new Handler().postDelayed(this, 500);
                    return;
                }

                // The ad is only created once consent handling has finished
                if (interstitialAd1.isLoaded())
                {
                    // Opening the next screen in onAdClosed keeps the splash visible behind the ad
                    // until it is dismissed.
                    interstitialAd1.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed()
                        {
                            Intent iMain = new Intent(TUD_SplashScreen.this, TUD_StartActivity.class);
                            startActivity(iMain);
                            finish();
                        }
                    });

                    interstitialAd1.show();
                }
                else {

                    // A created but not yet loaded ad is not waited for; the app moves on at once.
                    Intent iMain = new Intent(TUD_SplashScreen.this, TUD_StartActivity.class);
                    startActivity(iMain);
                    finish();
                }
            }
        }, 3500);

    }

    /**
     * All three loaders use the same unit id and a request from ConsentSDK.getAdRequest.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void initConsentSDK(Context context)
    {
        // Initialize ConsentSDK
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")                                                 // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link))                                            // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id))                                                     // Add your admob publisher id
                .build();
    }

    /**
     * Only interstitialAd1 is read by the splash task, so its assignment here is what ends the 500
     * ms retries.
     */
    private void loadAds()
    {
        loadInterstitial();

        loadInterstitial2();

        loadInterstitial1();
    }

    /**
     * Marks consent handling as done in the shared preference file; apply writes asynchronously.
     */
    void setPref()
    {
        SharedPreferences pref=getSharedPreferences("consentpreff",MODE_PRIVATE);
        SharedPreferences.Editor edt=pref.edit();
        edt.putBoolean("isDone",true);
        edt.apply();
    }

    /**
     * False until setPref has run on this device.
     */
    boolean isConsentDone()
    {
        SharedPreferences pref=getSharedPreferences("consentpreff", MODE_PRIVATE);
        return pref.getBoolean("isDone",false);
    }

    /**
     * True only when an active network exists and reports being connected.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
