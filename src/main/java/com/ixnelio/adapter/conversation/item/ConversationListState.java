/*
 * Item state carrying a list of stored conversations, tagged with state 1. The list is kept by
 * reference, not copied.
 */
package com.ixnelio.adapter.conversation.item;

import com.ixnelio.data.models.db.DbConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListState extends ItemState
{
    private List<DbConversation> conversations;

    public ConversationListState(ArrayList<DbConversation> conversations)
    {
        this.conversations = conversations;
        setState(1);
    }

    public List<DbConversation> getConversations()
    {
        return conversations;
    }

}
