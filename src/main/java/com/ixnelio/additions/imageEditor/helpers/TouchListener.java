/*
 * Single-method callback that takes a MotionEvent and returns a boolean result.
 */
package com.ixnelio.additions.imageEditor.helpers;

import android.view.MotionEvent;

public interface TouchListener {
    boolean onTouchEvent(final MotionEvent event);
}
