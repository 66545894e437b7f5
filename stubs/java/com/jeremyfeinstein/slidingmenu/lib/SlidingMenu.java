/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no registry serves, with the
 * members the app calls. A layout holding the content and a left ("behind") and a right
 * ("secondary") menu. A menu opens at once over the content, without a slide: a swipe from a screen
 * edge (touch mode margin) or a call opens it, showContent, back or a tap on the strip the menu
 * leaves uncovered closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;

    /** Width of the screen edge strip that a swipe must start in, in dp. */
    private static final int MARGIN_DP = 48;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    /** Draws the open menus through a transformation of the canvas. */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private final FrameLayout mAbove;
    private final FrameLayout mBehind;
    private final FrameLayout mSecondary;
    private final int mMargin;
    private final int mTouchSlop;

    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mTouchModeBehind = TOUCHMODE_MARGIN;
    private float mFadeDegree;
    private CanvasTransformer mBehindTransformer;
    private OnOpenListener mOpenListener;
    private OnOpenListener mSecondaryOpenListener;
    private OnCloseListener mCloseListener;

    /** Where the current gesture started: the left edge, the right edge, or outside an open menu. */
    private View mGestureTarget;
    private float mDownX;

    public SlidingMenu(Context context) {
        super(context);
        mAbove = new FrameLayout(context);
        mBehind = newMenuFrame(context);
        mSecondary = newMenuFrame(context);
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mBehind);
        addView(mSecondary);
        mMargin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBehindOffset(0);
    }

    private static FrameLayout newMenuFrame(Context context) {
        FrameLayout frame = new FrameLayout(context);
        frame.setVisibility(GONE);
        // takes the touches on the menu, so none falls through to the content under it
        frame.setClickable(true);
        return frame;
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecondaryMenu(int layoutRes) {
        mSecondary.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mSecondary, true);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public void setTouchModeBehind(int mode) {
        mTouchModeBehind = mode;
    }

    /** The width of content that an open menu leaves uncovered. */
    public void setBehindOffsetRes(int dimenRes) {
        setBehindOffset(getResources().getDimensionPixelSize(dimenRes));
    }

    private void setBehindOffset(int offset) {
        LayoutParams behind = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                android.view.Gravity.LEFT);
        behind.rightMargin = offset;
        mBehind.setLayoutParams(behind);
        LayoutParams secondary = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                android.view.Gravity.RIGHT);
        secondary.leftMargin = offset;
        mSecondary.setLayoutParams(secondary);
    }

    /**
     * Kept for the callers: the fade darkens a menu only while it is partly open, and these menus
     * are only ever fully open or closed.
     */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        mBehindTransformer = transformer;
        invalidate();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setSecondaryOnOpenListener(OnOpenListener listener) {
        mSecondaryOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    /** True while either menu is open. */
    public boolean isMenuShowing() {
        return mBehind.getVisibility() == VISIBLE || mSecondary.getVisibility() == VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return mSecondary.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        open(mBehind, mSecondary, mOpenListener);
    }

    /** Opens the right menu; it opens at once whether or not animate is asked for. */
    public void showSecondaryMenu(boolean animate) {
        open(mSecondary, mBehind, mSecondaryOpenListener);
    }

    private void open(View menu, View other, OnOpenListener listener) {
        if (menu.getVisibility() == VISIBLE) {
            return;
        }
        other.setVisibility(GONE);
        menu.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onOpen();
        }
    }

    /** Closes whichever menu is open. */
    public void showContent() {
        if (!isMenuShowing()) {
            return;
        }
        mBehind.setVisibility(GONE);
        mSecondary.setVisibility(GONE);
        if (mCloseListener != null) {
            mCloseListener.onClose();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mAbove || mBehindTransformer == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        canvas.save();
        mBehindTransformer.transformCanvas(canvas, 1f);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    /** The frame a gesture starting at x acts on, or null when it starts nowhere that counts. */
    private View gestureTarget(float x) {
        if (isMenuShowing()) {
            View menu = isSecondaryMenuShowing() ? mSecondary : mBehind;
            boolean outside = x < menu.getLeft() || x >= menu.getRight();
            return mTouchModeBehind == TOUCHMODE_MARGIN && outside ? mAbove : null;
        }
        if (mTouchModeAbove != TOUCHMODE_MARGIN) {
            return null;
        }
        if (x < mMargin && mMode != RIGHT && mBehind.getChildCount() > 0) {
            return mBehind;
        }
        if (x > getWidth() - mMargin && mMode != LEFT && mSecondary.getChildCount() > 0) {
            return mSecondary;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mGestureTarget = gestureTarget(mDownX);
            // a tap outside an open menu closes it before the content sees it
            return mGestureTarget == mAbove;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && mGestureTarget != null
                && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mGestureTarget = gestureTarget(mDownX);
                return mGestureTarget != null;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (mGestureTarget == mAbove) {
                    showContent();
                } else if (mGestureTarget == mBehind && dx > mTouchSlop) {
                    showMenu();
                } else if (mGestureTarget == mSecondary && dx < -mTouchSlop) {
                    showSecondaryMenu(true);
                }
                mGestureTarget = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mGestureTarget = null;
                return true;
            default:
                return mGestureTarget != null;
        }
    }
}
