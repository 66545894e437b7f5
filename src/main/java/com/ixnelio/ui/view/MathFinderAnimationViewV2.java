/*
 * Runs the same endless one-second horizontal sweep of an image as the other finder animation
 * views, but inflates its own layout. It only has constructors that take an AttributeSet, so it is
 * meant to be created from a layout or with attributes.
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

public class MathFinderAnimationViewV2 extends RelativeLayout {

    private ImageView imageView;

    private TranslateAnimation animation;

    public MathFinderAnimationViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MathFinderAnimationViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_match_finder_animation_view_v2, this);
        imageView = (ImageView) findViewById(R.id.imageView2);

        int width = getResources().getDimensionPixelSize(R.dimen.alpha_len);
        int displayWidth = getResources().getDimensionPixelSize(R.dimen.alpha_width);
        // The sweep starts its width to the left and ends displayWidth plus twice its width to the
        // right of the image's laid-out position, both in pixels.
        animation = new TranslateAnimation(0 - width, displayWidth + (width * 2), 0, 0);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
        imageView.setVisibility(View.VISIBLE);
    }
}
