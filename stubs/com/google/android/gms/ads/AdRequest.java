// Stand-in for Google Mobile Ads' AdRequest: no ad network is reached here. It only carries the
// stored consent choice that ConsentSDK.getAdRequest puts in it.
package com.google.android.gms.ads;

public class AdRequest {
    public final boolean personalized;

    public AdRequest(boolean personalized) {
        this.personalized = personalized;
    }
}
