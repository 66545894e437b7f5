/*
 * Runnable that holds a FeedMatchesFragment$13 with an item's view, position and profile. When
 * run, it calls FeedMatchesFragment$13.runLikeAnimation with them. Here the view comes before the
 * position, unlike in FeedMatchesFragment$13$$Lambda$1, matching the order runLikeAnimation takes.
 */
package com.ixnelio.fragment.home.homefeed;

import android.view.View;

import com.ixnelio.data.models.db.DbProfile;

final class FeedMatchesFragment$13$$Lambda$3 implements Runnable {
    private final FeedMatchesFragment$13 arg$1;
    private final View arg$2;
    private final int arg$3;
    private final DbProfile arg$4;

    private FeedMatchesFragment$13$$Lambda$3(FeedMatchesFragment$13 feedMatchesFragment$13, View view, int i, DbProfile dbProfile) {
        this.arg$1 = feedMatchesFragment$13;
        this.arg$2 = view;
        this.arg$3 = i;
        this.arg$4 = dbProfile;
    }

    /**
     * A new instance per call, since each one carries its own view, position and profile.
     */
    public static Runnable lambdaFactory$(FeedMatchesFragment$13 feedMatchesFragment$13, View view, int i, DbProfile dbProfile) {
        return new FeedMatchesFragment$13$$Lambda$3(feedMatchesFragment$13, view, i, dbProfile);
    }

    @Override
    public void run() {
        FeedMatchesFragment$13.runLikeAnimation(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
