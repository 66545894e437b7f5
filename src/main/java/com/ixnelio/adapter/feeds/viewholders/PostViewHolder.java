/*
 * Feed card for a post entry. It passes the payload's Moment, or null, to the base bind and always
 * attaches a PostClickListener, logging any exception instead of throwing it.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnelio.adapter.feeds.FeedAdapter;
import com.ixnelio.adapter.feeds.holder.FeedEntryItem;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.util.log.Logger;

public final class PostViewHolder extends BaseFeedViewHolder
        implements FeedEntryItem {

    public static PostViewHolder inflate(final Context context,
                                         final int layoutResId) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View v = layoutInflater.inflate(layoutResId, null, false);
        return new PostViewHolder(v);
    }

    public PostViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ProfileBundle item, FeedAdapter.FeedListener listener, int position) {
        try {
            MomentItem moment = item.getPayload();
            // Unlike MomentViewHolder, a missing Moment is still bound as null, which shows the
            // container without an image and keeps any old text.
            bind(moment != null ? moment.getUser() : null, position);
            getCardBlock().setOnClickListener(PostClickListener.create(this, listener, item, position));
        } catch (Exception e) {
            // Any exception from binding or listener setup is reported and swallowed, so this card
            // can stay half-bound and possibly without its new click listener.
            Logger.report(e);
        }
    }

}
