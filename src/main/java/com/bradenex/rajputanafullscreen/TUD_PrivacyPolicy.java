/*
 * On creation, inflates its layout and has the WebView load the address from the string resource;
 * no WebView settings are changed before the load.
 */
package com.bradenex.rajputanafullscreen;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page named by R.string.privacy_link.
 */
public class TUD_PrivacyPolicy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tud_activity_privacy_policy);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
