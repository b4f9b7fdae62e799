// Stand-in for Google Mobile Ads' banner AdView: no ad network is reached here. Inflated from the
// layout, it shows a plain "Ad" label once loadAd is called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText(request.personalized ? "Ad" : "Ad (non-personalised)");
    }
}
