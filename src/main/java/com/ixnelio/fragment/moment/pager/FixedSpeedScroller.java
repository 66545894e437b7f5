package com.ixnelio.fragment.moment.pager;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that runs every scroll over the same duration, so the pager switches pages at one
 * speed whatever the distance.
 */
public class FixedSpeedScroller extends Scroller {

    private static final int DURATION = 400;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
