package com.ixnelio.data.models.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the read receipt: the conversation and the ids of the messages read.
 */
public class MessageReceipt {

    @SerializedName("conversation_id")
    private String conversationId;

    @SerializedName("message_ids")
    private List<Long> messageIds = new ArrayList<>();

    public MessageReceipt withConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public MessageReceipt withMessageIds(List<Long> messageIds) {
        this.messageIds = messageIds;
        return this;
    }

    public List<Long> getMessageIds() {
        return messageIds;
    }
}
