/*
 * Runnable posted by FeedMatchesFragment$13$1.onDislike. It reports a dislike for that callback's
 * stored position, profile and view to the fragment's item action listener.
 */
package com.ixnelio.fragment.home.homefeed;

class FeedMatchesFragment$13$1$2 implements Runnable {
    final FeedMatchesFragment$13$1 this$2;

    FeedMatchesFragment$13$1$2(FeedMatchesFragment$13$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void run() {
        this.this$2.this$1.fragment.mOnMatchItemActionListener.onDislikeClick(this.this$2.val$position, this.this$2.val$model, this.this$2.val$view);
    }
}
