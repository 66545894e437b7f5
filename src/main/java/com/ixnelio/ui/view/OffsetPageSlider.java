package com.ixnelio.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one of several versions of a photo (e.g. its filters) filling the view; a horizontal drag
 * reveals the next (from the right) or previous (from the left) version up to the finger's offset,
 * and on release the one that covers most of the view stays. Touches also go to the gesture detector (taps). While disabled it ignores touches.
 */
public class OffsetPageSlider extends View {

    private Bitmap[] mBitmaps;
    private int mCurrent;
    private float mOffset;
    private float mDownX;
    private GestureDetector mGestureDetector;
    private final Rect mDst = new Rect();

    public OffsetPageSlider(Context context) {
        super(context);
    }

    public OffsetPageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OffsetPageSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        mBitmaps = bitmaps;
        mCurrent = 0;
        mOffset = 0;
        invalidate();
    }

    public void recycleBitmaps() {
        if (mBitmaps != null) {
            for (Bitmap bitmap : mBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            }
            mBitmaps = null;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mBitmaps == null) return false;
        if (mGestureDetector != null) mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset = event.getX() - mDownX;
                // No version beyond the first or the last to slide in.
                if ((mOffset > 0 && mCurrent == 0) || (mOffset < 0 && mCurrent == mBitmaps.length - 1)) {
                    mOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(mOffset) > getWidth() / 2f) {
                    mCurrent += mOffset < 0 ? 1 : -1;
                }
                mOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmaps == null || mBitmaps.length == 0) return;
        int width = getWidth();
        drawPage(canvas, mCurrent, 0, width);
        if (mOffset < 0) {
            drawPage(canvas, mCurrent + 1, width + (int) mOffset, width);
        } else if (mOffset > 0) {
            drawPage(canvas, mCurrent - 1, 0, (int) mOffset);
        }
    }

    /**
     * Draws version index over the whole view, clipped to the columns from clipLeft to clipRight.
     */
    private void drawPage(Canvas canvas, int index, int clipLeft, int clipRight) {
        if (index < 0 || index >= mBitmaps.length) return;
        Bitmap bitmap = mBitmaps[index];
        if (bitmap == null || bitmap.isRecycled()) return;
        mDst.set(0, 0, getWidth(), getHeight());
        canvas.save();
        canvas.clipRect(clipLeft, 0, clipRight, getHeight());
        canvas.drawBitmap(bitmap, null, mDst, null);
        canvas.restore();
    }
}
