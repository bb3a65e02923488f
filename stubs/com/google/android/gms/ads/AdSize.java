/* Stand-in for the Google Mobile Ads SDK, which this build does not have: it shows no ad. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
