/*
 * A Runnable that holds one Instagram login listener and, when run, calls that listener's static
 * success handler, so the handler can be posted to the fragment's Handler.
 */
package com.ixnelio.fragment.home.homefeed;

final class FeedMatchesFragment$13$5$$Lambda$1 implements Runnable {
    private final FeedMatchesFragment$13$5 arg$1;

    private FeedMatchesFragment$13$5$$Lambda$1(FeedMatchesFragment$13$5 listener) {
        this.arg$1 = listener;
    }

    public static Runnable lambdaFactory$(FeedMatchesFragment$13$5 listener) {
        return new FeedMatchesFragment$13$5$$Lambda$1(listener);
    }

    @Override
    public void run() {
        FeedMatchesFragment$13$5._lambda$onSuccess$0(this.arg$1);
    }
}
