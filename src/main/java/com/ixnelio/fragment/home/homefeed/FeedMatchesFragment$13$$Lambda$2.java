/*
 * Adapts a BounceAnimation end callback into a call to the static
 * FeedMatchesFragment$13.onLikeAnimationDone.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.ui.animation.BounceAnimation;

final class FeedMatchesFragment$13$$Lambda$2 implements BounceAnimation.AnimationEndListener {
    /**
     * Captures nothing, so one shared instance is returned by every factory call.
     */
    private static final FeedMatchesFragment$13$$Lambda$2 instance = new FeedMatchesFragment$13$$Lambda$2();

    private FeedMatchesFragment$13$$Lambda$2() {
    }

    public static BounceAnimation.AnimationEndListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onDone() {
        FeedMatchesFragment$13.onLikeAnimationDone();
    }
}
