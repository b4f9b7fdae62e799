package com.bradenex.rajputanafullscreen.addicon;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads the promoted apps for PACKAGE_NAME from GET &lt;base&gt;apps/&lt;PACKAGE_NAME&gt;.json, a JSON
 * array of {"package": ..., "name": ...}, fetched once for both lists. Each list is null when the
 * server can't be reached.
 */
public class TUD_URLsearchBanner {
    private JSONArray apps;

    public String[] get_app_packagename_listbanner_icon() {
        return list("package");
    }

    public String[] get_app_name_listbanner() {
        return list("name");
    }

    private String[] list(String key) {
        try {
            if (apps == null)
                apps = new JSONArray(get(TUD_ConstantsBanner.BASE_URL + "apps/"
                        + TUD_ConstantsBanner.PACKAGE_NAME + ".json"));
            String[] values = new String[apps.length()];
            for (int i = 0; i < values.length; i++)
                values[i] = apps.getJSONObject(i).getString(key);
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int read;
            while ((read = in.read(buff)) > 0)
                out.write(buff, 0, read);
            return out.toString("UTF-8");
        }
    }
}
