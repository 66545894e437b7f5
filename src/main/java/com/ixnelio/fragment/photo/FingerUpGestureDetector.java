/*
 * Extends the platform gesture detector so that lifting a finger can be reported even when no
 * standard gesture handled the event. Each touch event goes to the base detector first, and only
 * if it returns false and the action is ACTION_UP is the extra listener's onFingerUp asked. The
 * listener interface adds that single callback, and the simple listener class answers false to it
 * by default.
 */
package com.ixnelio.fragment.photo;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FingerUpGestureDetector extends GestureDetector {

    OnGestureListener fListener = null;

    public FingerUpGestureDetector(final Context context, final OnGestureListener listener) {
        super(context, listener);
        this.fListener = listener;
    }

    /**
     * The listener given to the superclass gets the standard gestures, while fingerUpListener
     * alone receives onFingerUp.
     */
    public FingerUpGestureDetector(final Context context, final android.view.GestureDetector.OnGestureListener listener, final Handler handler, final OnGestureListener fingerUpListener) {
        super(context, listener, handler);
        this.fListener = fingerUpListener;
    }

    public FingerUpGestureDetector(final Context context, final android.view.GestureDetector.OnGestureListener listener, final Handler handler, final boolean unused, final OnGestureListener fingerUpListener) {
        super(context, listener, handler, unused);
        this.fListener = fingerUpListener;
    }

    public FingerUpGestureDetector(final Context context, final android.view.GestureDetector.OnGestureListener listener, final OnGestureListener fingerUpListener) {
        super(context, listener);
        this.fListener = fingerUpListener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Short-circuit order matters: onFingerUp runs only when the base detector returned false
        // for an ACTION_UP event, and its result becomes the return value.
        return super.onTouchEvent(event) || (event.getAction() == MotionEvent.ACTION_UP && fListener.onFingerUp(event));
    }

    public interface OnGestureListener extends android.view.GestureDetector.OnGestureListener {
        boolean onFingerUp(MotionEvent e);
    }

    public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener implements OnGestureListener {

        @Override
        public boolean onFingerUp(final MotionEvent e) {
            return false;
        }

    }
}
