/*
 * Fades one view's alpha in response to taps on another view. initAnimation stores the target view
 * and installs one of two listeners: a touch listener that keeps the view half transparent while
 * pressed, or a click listener that toggles between half and full opacity. CURRENT_ALPHA_ANIMATION
 * picks which listener is installed. Both paths share one animator field, and onPause cancels it
 * and restores full opacity.
 */
package com.ixnelio.fragment.moment.widgets;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public class MomentAnimator {

    public enum CLICK_ALPHA_ANIMATION_STATE {
        FADE_IN,
        FADE_OUT
    }

    private static final int DURATION = 500;

    private enum ALPHA_ANIMATION_TYPE {
        TOUCH,
        CLICK
    }

    private View mAnimationView;
    private ObjectAnimator mAlphaAnimator;
    /**
     * Records what the next click does: FADE_OUT means the next click animates to TRANSPARENCY,
     * after which the state flips to FADE_IN.
     */
    private CLICK_ALPHA_ANIMATION_STATE mClickAnimationState = CLICK_ALPHA_ANIMATION_STATE.FADE_OUT;

    private static final float TRANSPARENCY = 0.5f;
    /**
     * Set to CLICK, so initAnimation installs the toggling click listener.
     */
    private static final ALPHA_ANIMATION_TYPE CURRENT_ALPHA_ANIMATION = ALPHA_ANIMATION_TYPE.CLICK;

    /**
     * A null viewAction installs no listener but still records viewAnimation, so onPause can reset
     * its alpha.
     */
    public void initAnimation(View viewAction, View viewAnimation) {
        mAnimationView = viewAnimation;
        if (viewAction != null) {
            if (CURRENT_ALPHA_ANIMATION == ALPHA_ANIMATION_TYPE.TOUCH) {
                viewAction.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mAnimationView != null) {
                                // A running animator is cancelled first so two animations don't
                                // drive the same alpha in opposite directions.
                                if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
                                    mAlphaAnimator.cancel();
                                    mAlphaAnimator = null;
                                }
                                // Given a single value, ofFloat animates from the view's current
                                // alpha, so an interrupted fade continues from where it stopped.
                                mAlphaAnimator = ObjectAnimator.ofFloat(mAnimationView,"alpha", TRANSPARENCY);
                                mAlphaAnimator.setDuration(DURATION);
                                mAlphaAnimator.start();
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (mAnimationView != null) {
                                if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
                                    mAlphaAnimator.cancel();
                                    mAlphaAnimator = null;
                                }
                                mAlphaAnimator = ObjectAnimator.ofFloat(mAnimationView,"alpha", 1f);
                                mAlphaAnimator.setDuration(DURATION);
                                mAlphaAnimator.start();
                            }
                            break;
                    }
                    // Returning true consumes the whole gesture, so this view also receives the
                    // matching ACTION_UP or ACTION_CANCEL.
                    return true;
                });
            } else {
                viewAction.setOnClickListener(v -> {
                    if (mAnimationView != null) {
                        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
                            mAlphaAnimator.cancel();
                            mAlphaAnimator = null;
                        }
                        // Example: from the initial FADE_OUT state the first click animates to 0.5
                        // and sets FADE_IN; the second animates back to 1 and sets FADE_OUT.
                        float alpha = mClickAnimationState == CLICK_ALPHA_ANIMATION_STATE.FADE_OUT ? TRANSPARENCY : 1f;
                        mClickAnimationState = mClickAnimationState == CLICK_ALPHA_ANIMATION_STATE.FADE_OUT ? CLICK_ALPHA_ANIMATION_STATE.FADE_IN : CLICK_ALPHA_ANIMATION_STATE.FADE_OUT;

                        mAlphaAnimator = ObjectAnimator.ofFloat(mAnimationView,"alpha", alpha);
                        mAlphaAnimator.setDuration(DURATION);
                        mAlphaAnimator.start();
                    }
                });
            }
        }
    }

    public void onPause() {
        if(mAlphaAnimator != null) {
            if(mAlphaAnimator.isRunning()) {
                mAlphaAnimator.cancel();
            }
            mAlphaAnimator = null;
        }

        if(mAnimationView !=  null) {
            // Cancelling leaves alpha wherever the animation stopped, so it is forced back to
            // opaque and the state is reset to match.
            mAnimationView.setAlpha(1);
        }
        mClickAnimationState = CLICK_ALPHA_ANIMATION_STATE.FADE_OUT;
    }
}
