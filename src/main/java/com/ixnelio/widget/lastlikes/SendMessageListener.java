package com.ixnelio.widget.lastlikes;

/**
 * Answer of the like dialog: write to the match (with its conversation id), or close.
 */
public interface SendMessageListener {
    void onSendMessage(String conversationId);

    void onDismiss();
}
