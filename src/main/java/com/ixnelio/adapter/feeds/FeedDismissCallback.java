/*
 * Stateless animation end listener kept as one shared instance. When an animation finishes, it
 * calls the adapter class's static dismissFirstItem, so it holds no adapter reference.
 */
package com.ixnelio.adapter.feeds;

import android.support.annotation.NonNull;

import com.ixnelio.ui.animation.BounceAnimation;

final class FeedDismissCallback implements BounceAnimation.AnimationEndListener {
    private static final FeedDismissCallback instance = new FeedDismissCallback();

    private FeedDismissCallback() {
    }

    @NonNull
    public static BounceAnimation.AnimationEndListener getInstance() {
        return instance;
    }

    @Override
    public final void onDone() {
        FeedAdapter2.dismissFirstItem();
    }
}
