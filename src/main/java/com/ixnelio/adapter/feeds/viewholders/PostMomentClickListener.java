/*
 * Turns a tap on the post-moment button into a single onPostMomentClick call, and does nothing
 * when no listener was given.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.view.View;

import com.ixnelio.adapter.feeds.FeedAdapter;

final class PostMomentClickListener implements View.OnClickListener {

    private final FeedAdapter.FeedListener listener;

    private PostMomentClickListener(final FeedAdapter.FeedListener listener) {
        this.listener = listener;
    }

    public static View.OnClickListener create(final FeedAdapter.FeedListener listener) {
        return new PostMomentClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPostMomentClick();
        }
    }
}
