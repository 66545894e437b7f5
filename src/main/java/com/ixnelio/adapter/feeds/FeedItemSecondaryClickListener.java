/*
 * Secondary click listener bound to one feed item. A tap passes the captured position, moment item
 * and holder, plus the clicked view, to the adapter's bounceAnimateFirstItemSecondary.
 */
package com.ixnelio.adapter.feeds;

import android.support.annotation.NonNull;
import android.view.View;

import com.ixnelio.adapter.feeds.viewholders.BaseFeedViewHolder;
import com.ixnelio.callbacks.MomentItem;

final class FeedItemSecondaryClickListener implements View.OnClickListener {
    @NonNull
    private final FeedAdapter2 adapter;
    private final int position;
    @NonNull
    private final MomentItem moment;
    @NonNull
    private final BaseFeedViewHolder holder;

    private FeedItemSecondaryClickListener(@NonNull FeedAdapter2 adapter, int position, @NonNull MomentItem moment, @NonNull BaseFeedViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.moment = moment;
        this.holder = holder;
    }

    /**
     * Values are fixed per instance, so a holder bound to a different item needs a fresh listener,
     * or clicks keep reporting the earlier position and moment.
     */
    public static View.OnClickListener create(@NonNull FeedAdapter2 adapter, int position, @NonNull MomentItem moment, @NonNull BaseFeedViewHolder holder) {
        return new FeedItemSecondaryClickListener(adapter, position, moment, holder);
    }

    @Override
    public final void onClick(View view) {
        adapter.bounceAnimateFirstItemSecondary(position, moment, holder, view);
    }
}
