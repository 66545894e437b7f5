/*
 * A Runnable that keeps a match callback and the matched profile. When run, it passes both to that
 * callback's static onSuccessMatch handler, so the handler can run later from whatever queue the
 * Runnable is given to.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.data.models.db.DbProfile;

final class FeedMatchesFragment$7$$Lambda$1 implements Runnable {
    private final FeedMatchesFragment$7 arg$1;
    private final DbProfile arg$2;

    private FeedMatchesFragment$7$$Lambda$1(FeedMatchesFragment$7 callback, DbProfile dbProfile) {
        this.arg$1 = callback;
        this.arg$2 = dbProfile;
    }

    public static Runnable lambdaFactory$(FeedMatchesFragment$7 callback, DbProfile dbProfile) {
        return new FeedMatchesFragment$7$$Lambda$1(callback, dbProfile);
    }

    @Override
    public void run() {
        FeedMatchesFragment$7._lambda$onSuccessMatch$0(this.arg$1, this.arg$2);
    }
}
