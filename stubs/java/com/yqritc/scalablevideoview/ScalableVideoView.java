/*
 * Stand-in for ScalableVideoView (com.yqritc.scalablevideoview), which no registry serves. The app
 * plays the video itself through a MediaPlayer on this view's surface and uses only what
 * TextureView has. It is not opaque: until a video frame comes, what lies behind it shows (drawn in
 * software, as here, an opaque TextureView with no frame blanks everything drawn before it).
 */
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class ScalableVideoView extends TextureView {

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }
}
