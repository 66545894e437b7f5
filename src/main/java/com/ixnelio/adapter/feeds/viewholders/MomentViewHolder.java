/*
 * Feed card for a moment entry. It takes the Moment from the bundle's payload, lets the base class
 * render it, and attaches a MomentClickListener to the card block.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnelio.adapter.feeds.FeedAdapter;
import com.ixnelio.adapter.feeds.holder.FeedPromoItem;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.data.models.response.Moment;

public final class MomentViewHolder extends BaseFeedViewHolder
        implements FeedPromoItem {

    public static MomentViewHolder inflate(final Context context,
                                           final int layoutResId) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View v = layoutInflater.inflate(layoutResId, null, false);
        return new MomentViewHolder(v);
    }

    public MomentViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ProfileBundle item,
                     FeedAdapter.FeedListener listener,
                     int position) {
        MomentItem moment = item.getPayload();
        // A missing payload or Moment skips both binding and listener setup, so a recycled card
        // keeps its earlier content and click listener.
        Moment momentItem = moment != null ? moment.getUser() : null;
        if (momentItem != null) {
            bind(momentItem, position);
            getCardBlock().setOnClickListener(MomentClickListener.create(this, listener, item, position));
        }
    }
}
