/*
 * Runnable that holds a FeedMatchesFragment$13 with an item's position, profile and view. When
 * run, it calls the static FeedMatchesFragment$13.onItemClickDelayed with those values, so the
 * click can be handled after a delay using the data captured when the item was clicked.
 */
package com.ixnelio.fragment.home.homefeed;

import android.view.View;

import com.ixnelio.data.models.db.DbProfile;

final class FeedMatchesFragment$13$$Lambda$1 implements Runnable {
    private final FeedMatchesFragment$13 arg$1;
    private final int arg$2;
    private final DbProfile arg$3;
    private final View arg$4;

    private FeedMatchesFragment$13$$Lambda$1(FeedMatchesFragment$13 feedMatchesFragment$13, int i, DbProfile dbProfile, View view) {
        this.arg$1 = feedMatchesFragment$13;
        this.arg$2 = i;
        this.arg$3 = dbProfile;
        this.arg$4 = view;
    }

    /**
     * Builds a new Runnable per call because each one carries its own position, profile and view.
     */
    public static Runnable lambdaFactory$(FeedMatchesFragment$13 feedMatchesFragment$13, int i, DbProfile dbProfile, View view) {
        return new FeedMatchesFragment$13$$Lambda$1(feedMatchesFragment$13, i, dbProfile, view);
    }

    @Override
    public void run() {
        FeedMatchesFragment$13.onItemClickDelayed(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
