/*
 * Collects four full screen moment layout resource ids as public constants, so callers can pick a
 * layout by name.
 */
package com.ixnelio.fragment.moment.widgets;

import com.ixnelio.R;

public class LayoutHolder {

    public static final int FULL_SCREEN_LAYOUT_MOMENT = R.layout.fragment_full_screen_moment;
    public static final int FULL_SCREEN_LAYOUT_SELF_MOMENT = R.layout.fragment_full_screen_self_moment;
    public static final int FULL_SCREEN_LAYOUT_MOMENT_AD = R.layout.fragment_full_screen_moment_ad;
    public static final int FULL_SCREEN_LAYOUT_SELF_MOMENT_AD = R.layout.fragment_full_screen_self_moment_ad;
}
