/*
 * Overlay view that turns touches into drag and tap callbacks for a ZoomEditTextView and passes
 * other touches to an underlying view. At ACTION_DOWN it records the raw pointer position and the
 * text view's translation. Each move becomes a target translation sent to doInterceptDrag, and the
 * end of the gesture is reported through onInterceptClick if the finger never went further than
 * MIN_OFFSET. Gestures that did not start on the text view are forwarded to the bottom view when a
 * single pointer is down. Nothing happens until setViewMoving has been called.
 */
package com.ixnelio.additions.imageEditor.process;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnelio.util.log.Logger;

public class TouchView extends View {

    /**
     * Raw-pixel distance that a move must exceed to stop the gesture counting as a click. It is
     * compared against the straight-line distance from the down point.
     */
    public static final float MIN_OFFSET = 5f;

    private IOnTouchIntercept mListener;

    private float mPointerDownX;
    private float mPointerDownY;
    /**
     * Translation of the text view at ACTION_DOWN. Each drag target is this value plus the raw
     * finger offset.
     */
    private float mViewMovingX;
    private float mViewMovingY;

    private boolean mIsOnClick;
    /**
     * Set at ACTION_DOWN and kept for the whole gesture. It decides whether events are forwarded
     * to the bottom view.
     */
    private boolean mIsEntryGesture;
    private View mBottomView;
    private ZoomEditTextView mViewMoving;

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setViewMoving(ZoomEditTextView entryMoving) {
        mViewMoving = entryMoving;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is true only for an ACTION_DOWN that lands inside the text view. Every other event
        // returns false.
        boolean isEntry = false;

        if (mViewMoving != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPointerDownX = event.getRawX();
                    mPointerDownY = event.getRawY();

                    mViewMovingX = mViewMoving.getTranslationX();
                    mViewMovingY = mViewMoving.getTranslationY();

                    mIsOnClick = true;

                    // The down point is cast to int and tested against the text view's visible
                    // rect.
                    isEntry = mViewMoving.isEntry((int) mPointerDownX, (int) mPointerDownY);
                    mIsEntryGesture = isEntry;

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // UP, CANCEL and OUTSIDE all end the gesture, and each counts as a click if no
                    // move went past MIN_OFFSET.
                    if(mIsOnClick && mListener != null) {
                        mListener.onInterceptClick(event);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    float diffMoveX = event.getRawX() - mPointerDownX;
                    float diffMoveY = event.getRawY() - mPointerDownY;
                    // For example, a move of 3 by 4 pixels gives a distance of 5, which is not
                    // above MIN_OFFSET, so it is still a click. A move of 6 by 8 gives 10 and
                    // turns the gesture into a drag.
                    float distance = (float) Math.sqrt(diffMoveX * diffMoveX + diffMoveY * diffMoveY);

                    if (mIsOnClick && distance > MIN_OFFSET) {
                        // Once cleared, this stays false until the next ACTION_DOWN.
                        mIsOnClick = false;
                    }

                    // For example, a translation of 100 at down plus a raw move of +30 gives a
                    // target of 130. The drag is reported on every move, including moves still
                    // under the click threshold.
                    float movingToX = mViewMovingX + event.getRawX() - mPointerDownX;
                    float movingToY = mViewMovingY + event.getRawY() - mPointerDownY;

                    if (mListener != null) {
                        mListener.doInterceptDrag((int) movingToX, (int) movingToY);
                    }

                    invalidate();
                    break;
            }

            // Forwarding happens only for gestures that did not start on the text view and only
            // while one pointer is down. Exceptions from the bottom view are logged, not rethrown.
            if (!mIsEntryGesture && mBottomView != null && !hasTwoOrMorePointers(event)) {
                try {
                    mBottomView.dispatchTouchEvent(event);
                } catch (Exception e) {
                    Logger.report(e);
                }
            }
        }

        return isEntry;
    }

    public void setView(View view) {
        mBottomView = view;
    }

    private boolean hasTwoOrMorePointers(MotionEvent event) {
        return event.getPointerCount() >= 2;
    }

    private boolean hasOnePointer(MotionEvent event) {
        return event.getPointerCount() == 1;
    }

    public void setListener(IOnTouchIntercept listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    /**
     * doInterceptDrag receives the integer translation target for the text view, and
     * onInterceptClick receives the event that ended a tap.
     */
    public interface IOnTouchIntercept {
        void doInterceptDrag(int x, int y);

        void onInterceptClick(MotionEvent event);
    }

}
