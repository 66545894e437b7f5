package com.ixnelio.fragment.photo;

import android.view.MotionEvent;

/**
 * Gesture and double-tap listener that hands single taps and finger lifts to a
 * CustomGestureListener; every other gesture is left unconsumed.
 */
public class CustomGestureDetector extends FingerUpGestureDetector.SimpleOnGestureListener {

    private final CustomGestureListener mListener;

    public CustomGestureDetector(CustomGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mListener.onSingleTapUp(e);
        return true;
    }

    @Override
    public boolean onFingerUp(MotionEvent e) {
        mListener.onFingerUp(e);
        return true;
    }
}
