/*
 * A Runnable that keeps a match callback and a LikeProfile, which supplies the avatar, first name
 * and conversation id. When run, it passes both to the callback's second static onSuccessMatch
 * handler, so that step can run later on whichever thread executes the Runnable.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.widget.lastlikes.LikeBoxDialog;

final class FeedMatchesFragment$7$$Lambda$2 implements Runnable {
    private final FeedMatchesFragment$7 arg$1;
    private final LikeBoxDialog.LikeProfile arg$2;

    private FeedMatchesFragment$7$$Lambda$2(FeedMatchesFragment$7 callback, LikeBoxDialog.LikeProfile likeProfile) {
        this.arg$1 = callback;
        this.arg$2 = likeProfile;
    }

    public static Runnable lambdaFactory$(FeedMatchesFragment$7 callback, LikeBoxDialog.LikeProfile likeProfile) {
        return new FeedMatchesFragment$7$$Lambda$2(callback, likeProfile);
    }

    @Override
    public void run() {
        FeedMatchesFragment$7._lambda$onSuccessMatch$1(this.arg$1, this.arg$2);
    }
}
