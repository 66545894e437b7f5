/*
 * Declares one callback that takes a MotionEvent and returns a boolean.
 */
package com.ixnelio.fragment.photo;

import android.view.MotionEvent;

public interface TouchListener {

    boolean onTouchEvent(MotionEvent motionEvent);

}
