/* Stand-in for the Google Mobile Ads SDK, which this build does not have: it shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view where the banner would be; it takes no room. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures 0×0, unlike the real AdView, which takes the size of its banner.
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests nothing; the real call fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
