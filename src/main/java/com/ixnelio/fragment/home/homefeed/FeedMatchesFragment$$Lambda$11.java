/*
 * Wraps FeedMatchesFragment.runAfterAdvertise for the captured fragment as a Runnable, so it can
 * be passed wherever a Runnable is expected and run later.
 */
package com.ixnelio.fragment.home.homefeed;

final class FeedMatchesFragment$$Lambda$11 implements Runnable {
    private final FeedMatchesFragment arg$1;

    private FeedMatchesFragment$$Lambda$11(FeedMatchesFragment feedMatchesFragment) {
        this.arg$1 = feedMatchesFragment;
    }

    public static Runnable lambdaFactory$(FeedMatchesFragment feedMatchesFragment) {
        return new FeedMatchesFragment$$Lambda$11(feedMatchesFragment);
    }

    @Override
    public void run() {
        FeedMatchesFragment.runAfterAdvertise(this.arg$1);
    }
}
