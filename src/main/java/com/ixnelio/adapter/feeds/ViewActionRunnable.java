/*
 * Captures a FeedMatchAdapter2, a position and a view; running it calls resetView with the view
 * first and the position second.
 */
package com.ixnelio.adapter.feeds;

import android.view.View;

final class ViewActionRunnable implements Runnable {

    private final FeedMatchAdapter2 adapter;
    private final int position;
    /**
     * The view reference is held until run executes.
     */
    private final View view;

    private ViewActionRunnable(FeedMatchAdapter2 feedMatchAdapter, int feedPosition, View view) {
        this.adapter = feedMatchAdapter;
        this.position = feedPosition;
        this.view = view;
    }

    public static Runnable create(FeedMatchAdapter2 feedMatchAdapter, int feedPosition, View view) {
        return new ViewActionRunnable(feedMatchAdapter, feedPosition, view);
    }

    @Override
    public void run() {
        adapter.resetView(view, position);
    }
}
