/*
 * Runnable that FeedMatchesFragment$1 posts with a delay; when run, it calls that click handler's
 * static viewProfileOutside, which reaches the fragment's onViewProfileOutside.
 */
package com.ixnelio.fragment.home.homefeed;

final class FeedMatchesFragment$1$$Lambda$1 implements Runnable {
    private final FeedMatchesFragment$1 arg$1;

    private FeedMatchesFragment$1$$Lambda$1(FeedMatchesFragment$1 feedMatchesFragment$1) {
        this.arg$1 = feedMatchesFragment$1;
    }

    public static Runnable lambdaFactory$(FeedMatchesFragment$1 feedMatchesFragment$1) {
        return new FeedMatchesFragment$1$$Lambda$1(feedMatchesFragment$1);
    }

    @Override
    public void run() {
        FeedMatchesFragment$1.viewProfileOutside(this.arg$1);
    }
}
