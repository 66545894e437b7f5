/*
 * Inflates its own layout and slides the image inside it horizontally in an endless loop, starting
 * as soon as the view is constructed. Each pass moves the image from its width to the left of its
 * start to displayWidth plus twice its width to the right, over one second, then jumps back and
 * repeats.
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

public class MathFinderAnimationView extends RelativeLayout {

    private ImageView imageView;

    private TranslateAnimation animation;

    public MathFinderAnimationView(Context context) {
        super(context);
        initView(context);
    }

    public MathFinderAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MathFinderAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_match_finder_animation_view, this);
        imageView = (ImageView) findViewById(R.id.imageView2);

        int width = getResources().getDimensionPixelSize(R.dimen.alpha_len);
        int displayWidth = getResources().getDimensionPixelSize(R.dimen.alpha_width);
        // Both values are pixel sizes from dimension resources; with width 50 and displayWidth
        // 300, the image moves from -50 to 400 px relative to its laid-out position.
        animation = new TranslateAnimation(0 - width, displayWidth + (width * 2), 0, 0);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
        imageView.setVisibility(View.VISIBLE);
    }
}
