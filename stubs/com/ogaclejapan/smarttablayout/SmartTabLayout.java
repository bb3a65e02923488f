/*
 * Stand-in for the SmartTabLayout library, which no registry here serves: a strip with one tab
 * view per pager page, made by the TabProvider; a tap on a tab selects its page.
 */
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SmartTabLayout extends HorizontalScrollView {

    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    private final LinearLayout tabStrip;
    private TabProvider tabProvider;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = new LinearLayout(context);
        addView(tabStrip);
    }

    public void setCustomTabView(TabProvider provider) {
        tabProvider = provider;
    }

    public void setViewPager(final ViewPager viewPager) {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Without a provider this throws, whereas the real SmartTabLayout falls back to
            // default tab views.
            View tab = tabProvider.createTabView(tabStrip, position, adapter);
            // Only taps select pages; unlike the real layout, the stub never listens for page
            // changes, so the tab strip does not follow swipes.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
    }
}
