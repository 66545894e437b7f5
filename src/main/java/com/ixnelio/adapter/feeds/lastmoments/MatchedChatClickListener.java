/*
 * A click handler that LastMomentsAdapter binds to the chat button of a matched row. It keeps the
 * stored conversation and, on click, passes its id to the adapter listener's onChatClick.
 */
package com.ixnelio.adapter.feeds.lastmoments;

import android.view.View;

import com.ixnelio.data.models.db.DbConversation;

final class MatchedChatClickListener implements android.view.View.OnClickListener {

    private final LastMomentsAdapter adapter;
    private final DbConversation conversation;

    private MatchedChatClickListener(final LastMomentsAdapter adapter,
                                     final DbConversation conversation) {
        this.adapter = adapter;
        this.conversation = conversation;
    }

    public static View.OnClickListener create(final LastMomentsAdapter adapter,
                                              final DbConversation conversation) {
        return new MatchedChatClickListener(adapter, conversation);
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The id is read from the conversation object at click time, and the adapter binds
            // this handler only when that id was non-empty.
            adapter.listener.onChatClick(conversation.getConversationId());
        }
    }
}
