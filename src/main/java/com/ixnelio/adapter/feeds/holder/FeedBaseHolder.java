/*
 * Joins the loading-animation holder base with the FeedItem marker type.
 */
package com.ixnelio.adapter.feeds.holder;

import android.view.View;

public abstract class FeedBaseHolder extends AnimatedLoadingHolder implements FeedItem {
    public FeedBaseHolder(View itemView) {
        super(itemView);
    }
}
