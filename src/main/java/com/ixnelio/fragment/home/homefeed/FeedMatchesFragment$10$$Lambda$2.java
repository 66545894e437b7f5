/*
 * Runnable that holds the position, profile and shared view captured by a FeedMatchesFragment$10
 * vote callback. When run, it passes them to dislikeFromProfile, which reports a dislike to the
 * fragment's item action listener. All four values are fixed at creation, so the delayed dislike
 * uses the same item data the callback held when the vote arrived.
 */
package com.ixnelio.fragment.home.homefeed;

import android.view.View;

import com.ixnelio.data.models.db.DbProfile;

final class FeedMatchesFragment$10$$Lambda$2 implements Runnable {
    private final FeedMatchesFragment$10 arg$1;
    private final int arg$2;
    private final DbProfile arg$3;
    private final View arg$4;

    private FeedMatchesFragment$10$$Lambda$2(FeedMatchesFragment$10 feedMatchesFragment$10, int i, DbProfile dbProfile, View view) {
        this.arg$1 = feedMatchesFragment$10;
        this.arg$2 = i;
        this.arg$3 = dbProfile;
        this.arg$4 = view;
    }

    /**
     * Creates a fresh Runnable per vote, since each one carries its own position, profile and
     * view.
     */
    public static Runnable lambdaFactory$(FeedMatchesFragment$10 feedMatchesFragment$10, int i, DbProfile dbProfile, View view) {
        return new FeedMatchesFragment$10$$Lambda$2(feedMatchesFragment$10, i, dbProfile, view);
    }

    @Override
    public void run() {
        FeedMatchesFragment$10.dislikeFromProfile(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
