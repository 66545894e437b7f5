/*
 * Bounce-animation end listener for one feed item. When the animation finishes, it asks the
 * adapter to refreshFirstItem with the position, moment item and holder captured at creation.
 */
package com.ixnelio.adapter.feeds;

import android.support.annotation.NonNull;

import com.ixnelio.adapter.feeds.viewholders.BaseFeedViewHolder;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.ui.animation.BounceAnimation;

final class FeedRefreshCallback implements BounceAnimation.AnimationEndListener {
    @NonNull
    private final FeedAdapter2 adapter;
    private final int position;
    @NonNull
    private final MomentItem moment;
    @NonNull
    private final BaseFeedViewHolder holder;

    private FeedRefreshCallback(@NonNull FeedAdapter2 adapter, int position, @NonNull MomentItem moment, @NonNull BaseFeedViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.moment = moment;
        this.holder = holder;
    }

    /**
     * Returns a new listener typed as the animation interface. Because the position is fixed, the
     * refresh targets the position the item had when the animation began.
     */
    public static BounceAnimation.AnimationEndListener create(@NonNull FeedAdapter2 adapter, int position, @NonNull MomentItem moment, @NonNull BaseFeedViewHolder holder) {
        return new FeedRefreshCallback(adapter, position, moment, holder);
    }

    @Override
    public final void onDone() {
        adapter.refreshFirstItem(position, moment, holder);
    }
}
