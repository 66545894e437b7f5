package com.ixnelio.additions.imageEditor.process;

import android.view.MotionEvent;

import com.ixnelio.additions.imageEditor.helpers.CustomGestureListener;

/**
 * Gesture listener of the filter slider: hands a tap and a finger lift on to the editor screen.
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
        return false;
    }
}
