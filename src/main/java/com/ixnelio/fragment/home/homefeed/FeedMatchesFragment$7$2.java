/*
 * Handles the like box's send-message action by posting a Runnable to the fragment's Handler,
 * which opens the chat for the given conversation id through UiManager. Dismissing the box does
 * nothing.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.ui.UiManager;
import com.ixnelio.widget.lastlikes.LikeBoxDialog;

class FeedMatchesFragment$7$2 implements LikeBoxDialog.SendMessageListener {
    final FeedMatchesFragment$7 this$1;

    FeedMatchesFragment$7$2(FeedMatchesFragment$7 this$1) {
        this.this$1 = this$1;
    }

    static void _lambda$onSendMessage$0(String conversationId) {
        UiManager.getInstance().showChat(conversationId);
    }

    /**
     * Posting moves the chat opening to the Handler's thread instead of the caller's.
     */
    @Override
    public void onSendMessage(String conversationId) {
        this.this$1.this$0.mHandler.post(FeedMatchesFragment$7$2$$Lambda$1.lambdaFactory$(conversationId));
    }

    @Override
    public void onDismiss() {
    }
}
