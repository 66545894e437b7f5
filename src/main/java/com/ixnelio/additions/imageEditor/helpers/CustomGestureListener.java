/*
 * Callback pair for a tap-up and a finger lift, each given its MotionEvent.
 */
package com.ixnelio.additions.imageEditor.helpers;

import android.view.MotionEvent;

public interface CustomGestureListener {
    void onSingleTapUp(MotionEvent ev);

    void onFingerUp(MotionEvent ev);
}
