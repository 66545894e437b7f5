package com.ixnelio.data.models.request.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a chat message: the text, its conversation and recipients, the last message id the
 * sender has seen and the device time of sending.
 */
public class MessageRequest {

    @SerializedName("message")
    private String message;

    @SerializedName("conversation_id")
    private String conversationId;

    @SerializedName("recipient_ids")
    private List<Long> recipientIds;

    @SerializedName("last_message_id")
    private long lastMessageId;

    @SerializedName("dtime")
    private int dtime;

    public MessageRequest withMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageRequest withConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public MessageRequest withRecipientIds(List<Long> recipientIds) {
        this.recipientIds = recipientIds;
        return this;
    }

    public MessageRequest withLastMessageId(long lastMessageId) {
        this.lastMessageId = lastMessageId;
        return this;
    }

    public MessageRequest withDtime(int dtime) {
        this.dtime = dtime;
        return this;
    }
}
