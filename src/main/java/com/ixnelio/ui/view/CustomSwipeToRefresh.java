/*
 * Wraps the swipy refresh layout with an on/off switch; while switched off, both touch handlers
 * return false, so this layout neither intercepts nor handles gestures and they pass to other
 * views.
 */
package com.ixnelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixnelio.widget.pull_to_refresh.CustomSwipyRefreshLayout;

public class CustomSwipeToRefresh extends CustomSwipyRefreshLayout{

    /**
     * Starts true; only setIsEnable changes it, and it is read on every touch event.
     */
    private boolean enabled = true;

    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enabled ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enabled ? super.onInterceptTouchEvent(ev) : false;
    }

    public void setIsEnable(boolean isEnable) {
        this.enabled = isEnable;
    }
}
