/*
 * Wraps FeedMatchesFragment.runAfterSetupCallback for the captured fragment as a Runnable, so it
 * can be passed wherever a Runnable is expected and run later.
 */
package com.ixnelio.fragment.home.homefeed;

final class FeedMatchesFragment$$Lambda$8 implements Runnable {
    private final FeedMatchesFragment arg$1;

    private FeedMatchesFragment$$Lambda$8(FeedMatchesFragment feedMatchesFragment) {
        this.arg$1 = feedMatchesFragment;
    }

    public static Runnable lambdaFactory$(FeedMatchesFragment feedMatchesFragment) {
        return new FeedMatchesFragment$$Lambda$8(feedMatchesFragment);
    }

    @Override
    public void run() {
        FeedMatchesFragment.runAfterSetupCallback(this.arg$1);
    }
}
