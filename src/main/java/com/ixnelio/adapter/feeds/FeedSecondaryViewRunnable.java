/*
 * Holds the secondary adapter and a view so that animateFirstItemSecondary can be run later as a
 * Runnable. The view reference is fixed when the runnable is created.
 */
package com.ixnelio.adapter.feeds;

import android.support.annotation.NonNull;
import android.view.View;

final class FeedSecondaryViewRunnable implements Runnable {
    @NonNull
    private final FeedAdapter2Secondary adapter;
    @NonNull
    private final View view;

    private FeedSecondaryViewRunnable(@NonNull FeedAdapter2Secondary adapter, @NonNull View view) {
        this.adapter = adapter;
        this.view = view;
    }

    public static Runnable create(@NonNull FeedAdapter2Secondary adapter, @NonNull View view) {
        return new FeedSecondaryViewRunnable(adapter, view);
    }

    @Override
    public final void run() {
        adapter.animateFirstItemSecondary(view);
    }
}
