/*
 * Inflates its own layout and starts an endless one-second horizontal sweep of an image when
 * constructed, like the other finder animation views. restartAnimation lets callers start the
 * sweep again from its beginning, for example after the view was hidden, by cancelling the current
 * animation and starting an identical new one. The image view is found once during construction
 * and reused by both methods.
 */
package com.ixnelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnelio.R;

public class MathFinderAnimationViewV3 extends RelativeLayout {

    private ImageView imageView;

    private TranslateAnimation animation;

    public MathFinderAnimationViewV3(Context context) {
        super(context);
        initView(context);
    }

    public MathFinderAnimationViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MathFinderAnimationViewV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_match_finder_animation_view_v3, this);
        imageView = (ImageView) findViewById(R.id.imageView2);

        int width = getResources().getDimensionPixelSize(R.dimen.alpha_len);
        int displayWidth = getResources().getDimensionPixelSize(R.dimen.alpha_width);
        // The offsets are pixels relative to the image's laid-out position: with width 50 and
        // displayWidth 300, each pass runs from -50 to 400.
        animation = new TranslateAnimation(0 - width, displayWidth + (width * 2), 0, 0);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh animation rather than reusing the old object, so the sweep always starts from
     * its first frame; unlike initView it does not change the image's visibility.
     */
    public void restartAnimation() {
        if (animation != null) {
            animation.cancel();
        }
        int width = getResources().getDimensionPixelSize(R.dimen.alpha_len);
        int displayWidth = getResources().getDimensionPixelSize(R.dimen.alpha_width);
        animation = new TranslateAnimation(0 - width, displayWidth + (width * 2), 0, 0);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }
}
