package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a vote reply; a match carries the new conversation's id.
 */
public class VoteResponse {

    @SerializedName("conversation_id")
    private String conversationId;

    public String getConversationId() {
        return conversationId;
    }
}
