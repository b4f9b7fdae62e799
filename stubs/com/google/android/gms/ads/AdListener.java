// Stand-in for Google Mobile Ads' AdListener: InterstitialAd calls onAdClosed when its dialog closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
