/* Stand-in for the Google Mobile Ads SDK, which this build does not have: it shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads, so isLoaded() stays false and show() is never reached by the app. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Fixed to false; the real call returns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
