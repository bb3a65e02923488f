/* Stand-in for the SmartTabLayout library's page list (see SmartTabLayout): the pager's fragments. */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<Fragment> {
    /**
     * The context is ignored; the real class keeps it and holds page descriptors rather than
     * fragments.
     */
    public FragmentPagerItems(Context context) {
    }
}
