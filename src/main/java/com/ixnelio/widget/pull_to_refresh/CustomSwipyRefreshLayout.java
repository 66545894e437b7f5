package com.ixnelio.widget.pull_to_refresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnelio.R;

/**
 * Pull-to-refresh layout around one scrolling child. Pulling the child past its top edge
 * (SwipeDirection.TOP) or past its bottom edge (SwipeDirection.BOTTOM) draws a spinner in from
 * that edge; letting go once the spinner has travelled the trigger distance keeps it spinning and
 * calls OnRefreshListener.onRefresh with the direction, until setRefreshing(false).
 */
public class CustomSwipyRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(SwipeDirection direction);
    }

    private static final float DRAG_RATE = .5f;
    private static final int SPINNER_SIZE_DP = 40;
    private static final int TRIGGER_DISTANCE_DP = 64;
    private static final int INVALID_POINTER = -1;

    private View mTarget;
    private final ImageView mSpinnerView;
    private final CircularProgressDrawable mProgress;
    private final int mTouchSlop;
    private final int mSpinnerSize;
    private final int mTriggerDistance;

    private OnRefreshListener mListener;
    private SwipeDirection mDirection = SwipeDirection.TOP;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialDownY;
    private float mInitialMotionY;
    private float mOffset;

    public CustomSwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSpinnerSize = (int) (SPINNER_SIZE_DP * density);
        mTriggerDistance = (int) (TRIGGER_DISTANCE_DP * density);
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mProgress.setBackgroundColor(ContextCompat.getColor(context, R.color.refresh_spinner_background));
        mSpinnerView = new ImageView(context);
        mSpinnerView.setImageDrawable(mProgress);
        mSpinnerView.setVisibility(View.GONE);
        addView(mSpinnerView);
    }

    /**
     * The spinner, added before the inflated child, is moved after it so that it is drawn on top.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bringChildToFront(mSpinnerView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDirection(SwipeDirection direction) {
        mDirection = direction;
        // The spinner's resting place depends on the direction.
        requestLayout();
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        mProgress.setColorSchemeColors(colors);
    }

    /**
     * Shows or hides the spinning state without calling the listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            moveSpinner(mTriggerDistance);
            mProgress.setArrowEnabled(false);
            mProgress.start();
        } else {
            mProgress.stop();
            hideSpinner();
        }
    }

    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mSpinnerView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        mSpinnerView.measure(MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY));
    }

    /**
     * The spinner rests just outside the edge it is pulled from; its translation brings it in.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        int left = (width - mSpinnerSize) / 2;
        int top = mDirection == SwipeDirection.TOP ? -mSpinnerSize : height;
        mSpinnerView.layout(left, top, left + mSpinnerSize, top + mSpinnerSize);
    }

    /**
     * A pull can start only where the child cannot scroll any further towards the edge.
     */
    private boolean canPull() {
        View target = getTarget();
        if (target == null) {
            return false;
        }
        return mDirection == SwipeDirection.TOP ? !target.canScrollVertically(-1) : !target.canScrollVertically(1);
    }

    private void onDown(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mBeingDragged = false;
        mInitialDownY = ev.getY();
    }

    /**
     * Returns the active pointer's y, or NaN when that pointer is gone; a move past the touch slop
     * starts the drag.
     */
    private float onMove(MotionEvent ev) {
        int index = ev.findPointerIndex(mActivePointerId);
        if (index < 0) {
            return Float.NaN;
        }
        float y = ev.getY(index);
        startDragging(y);
        return y;
    }

    private void startDragging(float y) {
        float dy = mDirection == SwipeDirection.TOP ? y - mInitialDownY : mInitialDownY - y;
        if (dy > mTouchSlop && !mBeingDragged) {
            mInitialMotionY = mDirection == SwipeDirection.TOP ? mInitialDownY + mTouchSlop : mInitialDownY - mTouchSlop;
            mBeingDragged = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || !canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(onMove(ev))) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || (!mBeingDragged && !canPull())) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = onMove(ev);
                if (Float.isNaN(y)) {
                    return false;
                }
                if (mBeingDragged) {
                    float pulled = mDirection == SwipeDirection.TOP ? y - mInitialMotionY : mInitialMotionY - y;
                    moveSpinner(Math.max(0f, pulled * DRAG_RATE));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    finishPull();
                }
                mActivePointerId = INVALID_POINTER;
                return false;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                hideSpinner();
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the spinner the given distance in from its edge; the arc grows with the pull until the
     * trigger distance is reached.
     */
    private void moveSpinner(float offset) {
        mOffset = Math.min(offset, mTriggerDistance * 1.5f);
        mSpinnerView.animate().cancel();
        mSpinnerView.setVisibility(View.VISIBLE);
        mSpinnerView.setTranslationY(mDirection == SwipeDirection.TOP ? mOffset : -mOffset);
        float fraction = Math.min(1f, mOffset / mTriggerDistance);
        mProgress.setArrowEnabled(!mRefreshing);
        mProgress.setArrowScale(fraction);
        mProgress.setStartEndTrim(0f, .8f * fraction);
        mProgress.setProgressRotation(fraction * .5f);
    }

    private void finishPull() {
        if (mOffset >= mTriggerDistance) {
            setRefreshing(true);
            if (mListener != null) {
                mListener.onRefresh(mDirection);
            }
        } else {
            hideSpinner();
        }
    }

    private void hideSpinner() {
        mOffset = 0f;
        mSpinnerView.animate().translationY(0f).withEndAction(() -> mSpinnerView.setVisibility(View.GONE)).start();
    }
}
