/*
 * Captures a FeedMatchAdapter3, a position and a profile so that running it calls the adapter's
 * swipe with those values; create is the only way to build one.
 */
package com.ixnelio.adapter.feeds;

import com.ixnelio.data.models.db.DbProfile;

final class ProfileSwipeRunnable implements Runnable {

    private final FeedMatchAdapter3 adapter;
    private final int position;
    private final DbProfile profile;

    private ProfileSwipeRunnable(FeedMatchAdapter3 feedMatchAdapter, int feedPosition, DbProfile dbProfile) {
        this.adapter = feedMatchAdapter;
        this.position = feedPosition;
        this.profile = dbProfile;
    }

    public static Runnable create(FeedMatchAdapter3 feedMatchAdapter, int feedPosition, DbProfile dbProfile) {
        return new ProfileSwipeRunnable(feedMatchAdapter, feedPosition, dbProfile);
    }

    @Override
    public void run() {
        // The values are those passed to create; nothing is recomputed when run executes.
        adapter.swipe(position, profile);
    }
}
