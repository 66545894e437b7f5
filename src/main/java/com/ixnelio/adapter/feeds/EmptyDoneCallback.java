/*
 * Stateless bounce-end listener shared through get(); when a bounce finishes, its only effect is
 * clearing the static FeedMatchAdapter.swiping flag.
 */
package com.ixnelio.adapter.feeds;

import com.ixnelio.ui.animation.BounceAnimation;

final class EmptyDoneCallback implements BounceAnimation.AnimationEndListener {

    private final static EmptyDoneCallback INSTANCE = new EmptyDoneCallback();

    private EmptyDoneCallback() {
    }

    public static BounceAnimation.AnimationEndListener get() {
        return INSTANCE;
    }

    @Override
    public void onDone() {
        FeedMatchAdapter.swiping = false;
    }
}
