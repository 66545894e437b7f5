/*
 * A Runnable that holds one conversation id. When run, it opens the chat for that id through the
 * static handler of the like box's send-message listener.
 */
package com.ixnelio.fragment.home.homefeed;

final class FeedMatchesFragment$7$2$$Lambda$1 implements Runnable {
    private final String arg$1;

    private FeedMatchesFragment$7$2$$Lambda$1(String conversationId) {
        this.arg$1 = conversationId;
    }

    public static Runnable lambdaFactory$(String conversationId) {
        return new FeedMatchesFragment$7$2$$Lambda$1(conversationId);
    }

    @Override
    public void run() {
        FeedMatchesFragment$7$2._lambda$onSendMessage$0(this.arg$1);
    }
}
