/*
 * Bounce-animation end listener bound to one feed item. When the animation reports it is done, it
 * passes the position, moment item and view holder it captured to the adapter's
 * onCompletionAnimationDone.
 */
package com.ixnelio.adapter.feeds;

import android.support.annotation.NonNull;

import com.ixnelio.adapter.feeds.viewholders.BaseFeedViewHolder;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.ui.animation.BounceAnimation;

final class FeedCompletionCallback implements BounceAnimation.AnimationEndListener {
    @NonNull
    private final FeedAdapter2 adapter;
    private final int position;
    @NonNull
    private final MomentItem moment;
    @NonNull
    private final BaseFeedViewHolder holder;

    private FeedCompletionCallback(@NonNull FeedAdapter2 adapter, int position, @NonNull MomentItem moment, @NonNull BaseFeedViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.moment = moment;
        this.holder = holder;
    }

    /**
     * Each call makes a new listener with its own fixed values. The adapter therefore gets the
     * position as it was when the animation started, even if the list has changed since then.
     */
    public static BounceAnimation.AnimationEndListener create(@NonNull FeedAdapter2 adapter, int position, @NonNull MomentItem moment, @NonNull BaseFeedViewHolder holder) {
        return new FeedCompletionCallback(adapter, position, moment, holder);
    }

    @Override
    public final void onDone() {
        adapter.onCompletionAnimationDone(position, moment, holder);
    }
}
