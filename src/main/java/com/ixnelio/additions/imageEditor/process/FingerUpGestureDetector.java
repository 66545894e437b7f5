/*
 * Extends the platform gesture detector so that a finger lift can reach a listener even when no
 * standard gesture consumed it. Each touch event goes first through the inherited detection, and
 * only when that reports it unhandled and the action is ACTION_UP is onFingerUp called on the
 * stored listener. The nested adapter lets callers override just the callbacks they need.
 */
package com.ixnelio.additions.imageEditor.process;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FingerUpGestureDetector extends GestureDetector {

    public interface OnGestureListener extends GestureDetector.OnGestureListener {
        boolean onFingerUp(MotionEvent e);
    }

    public FingerUpGestureDetector(Context context, FingerUpGestureDetector.OnGestureListener listener) {
        super(context, listener);
        fListener = listener;
    }

    /**
     * The first listener receives the standard gestures and the second receives only onFingerUp,
     * so the two may be different objects.
     */
    public FingerUpGestureDetector(Context context, GestureDetector.OnGestureListener listener, OnGestureListener listener1) {
        super(context, listener);
        fListener = listener1;
    }

    public FingerUpGestureDetector(Context context, GestureDetector.OnGestureListener listener, Handler handler, OnGestureListener listener1) {
        super(context, listener, handler);
        fListener = listener1;
    }

    public FingerUpGestureDetector(Context context, GestureDetector.OnGestureListener listener, Handler handler, boolean ignoreMultitouch, OnGestureListener listener1) {
        super(context, listener, handler, ignoreMultitouch);
        fListener = listener1;
    }

    /**
     * Assigned by each constructor and read on every unconsumed ACTION_UP, so it must not be null.
     */
    FingerUpGestureDetector.OnGestureListener fListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because of the short-circuit, the inherited detector always sees the event first, and
        // onFingerUp is skipped whenever it reports the event handled. A lift of a secondary
        // finger is ACTION_POINTER_UP, so it does not match here.
        return super.onTouchEvent(event) ||
                (event.getAction() == MotionEvent.ACTION_UP && fListener.onFingerUp(event));
    }

    public static class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener implements
            FingerUpGestureDetector.OnGestureListener {
        @Override
        public boolean onFingerUp(MotionEvent event) {
            // Reports the lift as unhandled, so onTouchEvent then returns whatever the inherited
            // detection returned.
            return false;
        }
    }
}
