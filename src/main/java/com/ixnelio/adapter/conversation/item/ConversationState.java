/*
 * Item state wrapping one stored conversation, tagged with state 0, which is also the ItemState
 * default.
 */
package com.ixnelio.adapter.conversation.item;

import com.ixnelio.data.models.db.DbConversation;

public class ConversationState extends ItemState
{
    private DbConversation conversation;

    public ConversationState(DbConversation dbConversation)
    {
        conversation = dbConversation;
        setState(0);
    }

    public DbConversation getConversation()
    {
        return conversation;
    }

}
