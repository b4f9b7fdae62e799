// Stand-in for ConsentSDK (Google's EU consent form): no consent server is reached here. The EEA
// check reads the device's country, and checkConsent asks with a plain dialog and stores the answer.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;

public class ConsentSDK {
    private static final String PREFS = "consent_sdk";
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    private final Builder builder;

    private ConsentSDK(Builder builder) {
        this.builder = builder;
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return EEA.contains(context.getResources().getConfiguration().locale.getCountry());
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("personalized", true));
    }

    /**
     * Every call shows the dialog, whatever the country or stored answer, unlike the real
     * ConsentSDK, which asks only when consent is still unknown and the user is in the EEA.
     */
    public void checkConsent(final ConsentCallback callback) {
        final Context context = builder.context;
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean personalized = which == DialogInterface.BUTTON_POSITIVE;
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putBoolean("personalized", personalized).apply();
                Log.d(builder.logTag, "personalized ads: " + personalized);
                callback.onResult(isUserLocationWithinEea(context));
            }
        };
        Builder.dialog = new AlertDialog.Builder(context)
                .setMessage("May we show you personalised ads? Privacy policy: " + builder.privacyUrl)
                .setCancelable(false)
                .setPositiveButton("Personalised ads", answer)
                .setNegativeButton("Non-personalised ads", answer)
                .show();
    }

    public static class Builder {
        public static Dialog dialog;
        private final Context context;
        private String logTag = "ConsentSDK";
        private String privacyUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        /**
         * The id is ignored here, unlike the real Builder, which keeps it to request the consent
         * status.
         */
        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
