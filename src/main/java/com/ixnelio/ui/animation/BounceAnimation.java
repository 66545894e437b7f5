/*
 * Plays a three-step scale bounce on a view and reports the end through an optional listener. The
 * view shrinks to 0.8 over 100 ms, grows to 1.2 over 150 ms, then returns to 1 over 100 ms, so the
 * whole bounce takes 350 ms.
 */
package com.ixnelio.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class BounceAnimation {
    /**
     * Plays a small bounce animation to a given view.
     * @param view The view to animate.
     * @param listener Notified when the animation ends, may be null.
     */
    public static void playBounce(final View view, final AnimationEndListener listener) {
        // Each step starts at the scale the previous step ends at (1 to 0.8, 0.8 to 1.2, 1.2 to
        // 1), so the chained steps show no jump.
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f);
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.2f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.2f);
        ObjectAnimator scaleToOriginX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1f);
        ObjectAnimator scaleToOriginY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1f);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setDuration(100);
        scaleDown.playTogether(scaleDownX, scaleDownY);

        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.setDuration(150);
        scaleUp.playTogether(scaleUpX, scaleUpY);

        AnimatorSet scaleToOrigin = new AnimatorSet();
        scaleToOrigin.setDuration(100);
        scaleToOrigin.playTogether(scaleToOriginX, scaleToOriginY);

        AnimatorSet finalBounce = new AnimatorSet();
        finalBounce.playSequentially(scaleDown, scaleUp, scaleToOrigin);
        finalBounce.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is marked selected when the bounce starts, and nothing in this method
                // clears that flag again.
                view.setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel can stop partway through a step, for example at 0.9, so the scale is
                // reset to 1 here; onDone still arrives, since Android calls onAnimationEnd after
                // a cancel as well.
                view.setScaleX(1f);
                view.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        finalBounce.start();
    }

    /**
     * A listener for the end of the animation.
     */
    public interface AnimationEndListener{
        /**
         * Called when the animation has ended.
         */
        void onDone();
    }
}
