/*
 * Holds the primary adapter and a view so that animateFirstItem on that view can be run later as a
 * Runnable. Both references are fixed at creation.
 */
package com.ixnelio.adapter.feeds;

import android.support.annotation.NonNull;
import android.view.View;

final class FeedViewUpdateRunnable implements Runnable {
    @NonNull
    private final FeedAdapter2Primary adapter;
    @NonNull
    private final View view;

    private FeedViewUpdateRunnable(@NonNull FeedAdapter2Primary adapter, @NonNull View view) {
        this.adapter = adapter;
        this.view = view;
    }

    public static Runnable create(@NonNull FeedAdapter2Primary adapter, @NonNull View view) {
        return new FeedViewUpdateRunnable(adapter, view);
    }

    @Override
    public final void run() {
        adapter.animateFirstItem(view);
    }
}
