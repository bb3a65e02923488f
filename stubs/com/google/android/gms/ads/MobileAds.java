/* Stand-in for the Google Mobile Ads SDK, which this build does not have: it shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the real call starts the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
