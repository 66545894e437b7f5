/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), whose library needs a
 * native decoder that won't load on a desktop JVM: an ImageView that shows a GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    private boolean mFreezesAnimation;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the animation stops while the view is hidden. Kept for the callers: the GifDrawable
     * here shows one frame, so there is no animation to stop.
     */
    public void setFreezesAnimation(boolean freezesAnimation) {
        mFreezesAnimation = freezesAnimation;
    }
}
