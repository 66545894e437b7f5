/*
 * A Runnable that holds one Instagram login listener and, when run, calls its static failure
 * handler, which shows the auth error alert. onFail posts it to the fragment's Handler.
 */
package com.ixnelio.fragment.home.homefeed;

final class FeedMatchesFragment$13$5$$Lambda$2 implements Runnable {
    private final FeedMatchesFragment$13$5 arg$1;

    private FeedMatchesFragment$13$5$$Lambda$2(FeedMatchesFragment$13$5 listener) {
        this.arg$1 = listener;
    }

    public static Runnable lambdaFactory$(FeedMatchesFragment$13$5 listener) {
        return new FeedMatchesFragment$13$5$$Lambda$2(listener);
    }

    @Override
    public void run() {
        FeedMatchesFragment$13$5._lambda$onFail$1(this.arg$1);
    }
}
