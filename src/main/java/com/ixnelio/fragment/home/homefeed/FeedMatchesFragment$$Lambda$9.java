/*
 * Wraps FeedMatchesFragment.runAfterSetup for the captured fragment as a Runnable, so it can be
 * passed wherever a Runnable is expected and run later.
 */
package com.ixnelio.fragment.home.homefeed;

final class FeedMatchesFragment$$Lambda$9 implements Runnable {
    private final FeedMatchesFragment arg$1;

    private FeedMatchesFragment$$Lambda$9(FeedMatchesFragment feedMatchesFragment) {
        this.arg$1 = feedMatchesFragment;
    }

    public static Runnable lambdaFactory$(FeedMatchesFragment feedMatchesFragment) {
        return new FeedMatchesFragment$$Lambda$9(feedMatchesFragment);
    }

    @Override
    public void run() {
        FeedMatchesFragment.runAfterSetup(this.arg$1);
    }
}
