/*
 * Lays out the feed as a plain vertical list that never scrolls sideways. It scrolls vertically
 * only while MomentsHelper reports moments available, scrollEnabled is set and the base manager
 * allows vertical scrolling. Each constructor goes through init, so the flag starts true.
 */
package com.ixnelio.adapter.feeds.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.ixnelio.helper.MomentsHelper;

public class HomeListLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled;

    public HomeListLayoutManager(Context context) {
        super(context);
        init();
    }

    public HomeListLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }

    public HomeListLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        this.scrollEnabled = true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return MomentsHelper.isMomentsAvailable() && scrollEnabled && super.canScrollVertically();
    }
}
