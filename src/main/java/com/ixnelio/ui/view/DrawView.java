/*
 * Lets the user draw freehand strokes with a round-capped, anti-aliased paint and repaints the
 * accumulated path in onDraw. Touch down starts a new sub-path, moves extend it with straight
 * segments, and down and up are reported to an optional listener. All strokes go into one Path
 * that is never reset here, so earlier strokes stay visible. Calling setReady(true) stops
 * accepting touches while still drawing what exists.
 */
package com.ixnelio.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnelio.R;

public class DrawView extends View {
    private boolean disabled = false;
    private boolean ready = false;
    private Paint paint = new Paint();
    private Path path = new Path();
    private DrawActionListener listener;

    public DrawView(int color, Context context, DrawActionListener listener) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.app_size_8));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Masks off the alpha byte so the colour is always opaque, e.g. 0x80FF0000 becomes
        // "#FF0000" and parses as solid red.
        paint.setColor(Color.parseColor(String.format("#%06X", (0xFFFFFF & color))));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.listener = listener;
    }

    public DrawView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.app_size_8));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public DrawView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!disabled) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the view does not take the gesture, so later events of it go
        // elsewhere.
        if (disabled || ready) {
            return false;
        }
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onDrawActionDown(event);
                }

                // Returning true on down is what makes the framework deliver the following move
                // and up events to this view.
                path.moveTo(eventX, eventY);
                return true;
            case MotionEvent.ACTION_MOVE:

                path.lineTo(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onDrawActionUp(event);
                }
                break;
            default:
                // Any other action, such as cancel, is not consumed and does not trigger a
                // repaint.
                return false;
        }

        // Schedules a repaint.
        invalidate();
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only blocks new input; the existing path is still drawn because onDraw checks disabled, not
     * ready.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }


    public interface DrawActionListener {
        void onDrawActionDown(Parcelable event);

        void onDrawActionUp(MotionEvent event);
    }
}
