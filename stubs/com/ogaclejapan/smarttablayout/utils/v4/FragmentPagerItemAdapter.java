/* Stand-in for the SmartTabLayout library's pager adapter (see SmartTabLayout): one page a fragment. */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems pages;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instances, where the real adapter creates each fragment from its
        // page's class and arguments.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
