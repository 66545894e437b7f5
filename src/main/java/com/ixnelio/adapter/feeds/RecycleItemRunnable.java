/*
 * Holds a FeedMatchAdapter and a position; running it calls recycleItem for that position, so the
 * call can be handed to anything that takes a Runnable.
 */
package com.ixnelio.adapter.feeds;

final class RecycleItemRunnable implements Runnable {

    private final FeedMatchAdapter adapter;
    private final int position;

    private RecycleItemRunnable(FeedMatchAdapter feedMatchAdapter, int feedPosition) {
        this.adapter = feedMatchAdapter;
        this.position = feedPosition;
    }

    public static Runnable create(FeedMatchAdapter feedMatchAdapter, int feedPosition) {
        return new RecycleItemRunnable(feedMatchAdapter, feedPosition);
    }

    @Override
    public void run() {
        adapter.recycleItem(position);
    }
}
