package com.ixnelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnelio.fragment.photo.ZoomEditTextView;
import com.ixnelio.util.log.Logger;

/**
 * Overlay of the photo editor (fragment.photo): drags that start on the moving text view move it,
 * a touch that stays within MIN_OFFSET is a click, and single-pointer touches elsewhere go on to
 * the view underneath. The image editor's twin is additions.imageEditor.process.TouchView.
 */
public class TouchView extends View {

    public static final float MIN_OFFSET = 5f;

    public interface InterceptListener {
        void doInterceptDrag(int x, int y);

        void onInterceptClick(MotionEvent event);
    }

    private InterceptListener mListener;

    private float mPointerDownX;
    private float mPointerDownY;
    private float mViewMovingX;
    private float mViewMovingY;

    private boolean mIsOnClick;
    private boolean mIsEntry;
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

    public void setViewMoving(ZoomEditTextView viewMoving) {
        mViewMoving = viewMoving;
    }

    public void setView(View view) {
        mBottomView = view;
    }

    public void setListener(InterceptListener listener) {
        mListener = listener;
    }

    public void clearListener() {
        mListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isEntry = mIsEntry;
        if (mViewMoving == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPointerDownX = event.getRawX();
                mPointerDownY = event.getRawY();
                mViewMovingX = mViewMoving.getTranslationX();
                mViewMovingY = mViewMoving.getTranslationY();
                mIsOnClick = true;
                isEntry = mIsEntry = mViewMoving.isEntry((int) mPointerDownX, (int) mPointerDownY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (mIsOnClick && mListener != null) {
                    mListener.onInterceptClick(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mPointerDownX;
                float dy = event.getRawY() - mPointerDownY;
                if (mIsOnClick && Math.sqrt(dx * dx + dy * dy) > MIN_OFFSET) {
                    mIsOnClick = false;
                }
                if (mListener != null) {
                    mListener.doInterceptDrag((int) (mViewMovingX + dx), (int) (mViewMovingY + dy));
                }
                invalidate();
                break;
        }

        if (!isEntry && mBottomView != null && event.getPointerCount() < 2) {
            try {
                mBottomView.dispatchTouchEvent(event);
            } catch (Exception e) {
                Logger.report(e);
            }
        }
        return isEntry;
    }
}
