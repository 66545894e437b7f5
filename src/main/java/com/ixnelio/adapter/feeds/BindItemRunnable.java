/*
 * Wraps a FeedMatchAdapter and a row position so that running it calls showNextFeedItem for that
 * position; create is the only way to build one.
 */
package com.ixnelio.adapter.feeds;

final class BindItemRunnable implements Runnable {

    private final FeedMatchAdapter adapter;
    private final int position;

    private BindItemRunnable(FeedMatchAdapter feedMatchAdapter, int feedPosition) {
        this.adapter = feedMatchAdapter;
        this.position = feedPosition;
    }

    public static Runnable create(FeedMatchAdapter feedMatchAdapter, int feedPosition) {
        return new BindItemRunnable(feedMatchAdapter, feedPosition);
    }

    @Override
    public void run() {
        adapter.showNextFeedItem(position);
    }
}
