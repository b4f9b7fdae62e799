/*
 * Lazily creates one shared instance and does not keep the context. isOnline uses the context
 * passed to it each time.
 */
package com.bradenex.rajputanafullscreen.addicon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network.
 */
public class TUD_AppStatusBanner {
    private static TUD_AppStatusBanner instance;

    public static TUD_AppStatusBanner getInstance(Context context) {
        if (instance == null)
            instance = new TUD_AppStatusBanner();
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the check below
        // then yields false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
