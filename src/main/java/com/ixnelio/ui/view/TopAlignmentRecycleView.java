package com.ixnelio.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that can scroll back to its first item and report when that scroll has come to
 * rest, and that can ignore touches while the list is busy.
 */
public class TopAlignmentRecycleView extends RecyclerView {

    public interface ScrollDoneListener {
        void onScrollDone();
    }

    private ScrollDoneListener mScrollDoneListener;
    private boolean mIsTouchEnable = true;
    private boolean mAligning;

    public TopAlignmentRecycleView(Context context) {
        super(context);
    }

    public TopAlignmentRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopAlignmentRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollDoneListener(ScrollDoneListener listener) {
        mScrollDoneListener = listener;
    }

    public void setIsTouchEnable(boolean isTouchEnable) {
        mIsTouchEnable = isTouchEnable;
    }

    /**
     * Scrolls to the first item; the listener hears once the list is at rest there, at once when
     * it is already.
     */
    public void alignToTop() {
        if (getAdapter() == null || getAdapter().getItemCount() == 0 || !canScrollVertically(-1)) {
            notifyScrollDone();
            return;
        }
        mAligning = true;
        smoothScrollToPosition(0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && mAligning) {
            mAligning = false;
            notifyScrollDone();
        }
    }

    private void notifyScrollDone() {
        if (mScrollDoneListener != null) {
            mScrollDoneListener.onScrollDone();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !mIsTouchEnable || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !mIsTouchEnable || super.onTouchEvent(e);
    }
}
