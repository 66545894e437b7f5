package com.ixnelio.fragment.photo;

import android.view.MotionEvent;

/**
 * Interface to notify when a finger is lifted or a single tap happens.
 */
public interface CustomGestureListener {
	/**
	 * Called when a finger leaves the screen.
	 */
	void onFingerUp(MotionEvent event);

	void onSingleTapUp(MotionEvent e);
}
