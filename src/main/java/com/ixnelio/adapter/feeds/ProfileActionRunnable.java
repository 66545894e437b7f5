/*
 * Captures a FeedMatchAdapter2, a position and a profile so that running it calls showNextProfile
 * with them; the values are fixed when create is called.
 */
package com.ixnelio.adapter.feeds;

import com.ixnelio.data.models.db.DbProfile;

final class ProfileActionRunnable implements Runnable {

    private final FeedMatchAdapter2 adapter;
    private final int position;
    /**
     * The DbProfile reference is kept as given and read when run executes.
     */
    private final DbProfile profile;

    private ProfileActionRunnable(FeedMatchAdapter2 feedMatchAdapter, int feedPosition, DbProfile dbProfile) {
        this.adapter = feedMatchAdapter;
        this.position = feedPosition;
        this.profile = dbProfile;
    }

    public static Runnable create(FeedMatchAdapter2 feedMatchAdapter, int feedPosition, DbProfile dbProfile) {
        return new ProfileActionRunnable(feedMatchAdapter, feedPosition, dbProfile);
    }

    @Override
    public void run() {
        adapter.showNextProfile(position, profile);
    }
}
