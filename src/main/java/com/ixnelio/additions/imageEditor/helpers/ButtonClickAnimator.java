/*
 * Sets click listeners that play an animation on the clicked view and run a callback only when
 * that animation ends, so the feedback finishes before the action. The two public methods differ
 * only in the animation resource they load. Each replaces any click listener already on the view.
 */
package com.ixnelio.additions.imageEditor.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixnelio.R;

public class ButtonClickAnimator {

    public void onButtonClick(final View widget, final ButtonClickAnimator.IOnClick click) {
        widget.setOnClickListener(v -> {
            // A new Animation object is loaded from the resource on every click.
            Animation animation = AnimationUtils.loadAnimation(widget.getContext(), R.anim.squarecamera__heart_pulse_once);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A null callback is allowed; the click then only plays the animation.
                    if (click != null) {
                        click.onClick();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            widget.startAnimation(animation);
        });
    }

    public void onGalleryItemClick(final View widget, final ButtonClickAnimator.IOnClick click) {
        widget.setOnClickListener(v -> {
            // Same flow as onButtonClick but with the gallery item animation; GalleryAdapter uses
            // this on each cell's ImageView.
            Animation animation = AnimationUtils.loadAnimation(widget.getContext(), R.anim.item_gallery_click);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (click != null) {
                        click.onClick();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            widget.startAnimation(animation);
        });
    }

    public interface IOnClick {
        void onClick();
    }
}
