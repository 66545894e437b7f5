/*
 * A Runnable that keeps a match callback, the ApiError of a failed request and the profile the
 * request was for. When run, it passes all three, in that order, to the callback's static onFailed
 * handler, so the error is handled on whatever thread later runs the Runnable rather than the
 * caller's.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ApiError;

final class FeedMatchesFragment$7$$Lambda$3 implements Runnable {
    private final FeedMatchesFragment$7 arg$1;
    private final ApiError arg$2;
    private final DbProfile arg$3;

    private FeedMatchesFragment$7$$Lambda$3(FeedMatchesFragment$7 callback, ApiError apiError, DbProfile dbProfile) {
        this.arg$1 = callback;
        this.arg$2 = apiError;
        this.arg$3 = dbProfile;
    }

    public static Runnable lambdaFactory$(FeedMatchesFragment$7 callback, ApiError apiError, DbProfile dbProfile) {
        return new FeedMatchesFragment$7$$Lambda$3(callback, apiError, dbProfile);
    }

    @Override
    public void run() {
        FeedMatchesFragment$7._lambda$onFailed$2(this.arg$1, this.arg$2, this.arg$3);
    }
}
