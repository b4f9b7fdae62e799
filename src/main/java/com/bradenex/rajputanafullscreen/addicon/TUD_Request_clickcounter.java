package com.bradenex.rajputanafullscreen.addicon;

import android.os.AsyncTask;

import java.net.URLEncoder;

/**
 * Tells the promo server that an app's Install was clicked: GET
 * &lt;base&gt;click?app=...&amp;from=...&amp;type=... The answer, the new count, is null when the server can't be
 * reached.
 */
public class TUD_Request_clickcounter extends AsyncTask<Void, Void, String> {
    private final String app, fromPackage, type;

    public TUD_Request_clickcounter(String app, String fromPackage, String type) {
        this.app = app;
        this.fromPackage = fromPackage;
        this.type = type;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return TUD_URLsearchBanner.get(TUD_ConstantsBanner.BASE_URL + "click?app=" + URLEncoder.encode(app, "UTF-8")
                    + "&from=" + URLEncoder.encode(fromPackage, "UTF-8") + "&type=" + URLEncoder.encode(type, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
