package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a page of conversations and the links to the other pages.
 */
public class ConversationsResponse {

    @SerializedName("conversations")
    private List<ConversationResponse> conversations = new ArrayList<>();

    @SerializedName("paging")
    private Paging paging;

    public List<ConversationResponse> getConversations() {
        return conversations;
    }

    public Paging getPaging() {
        return paging;
    }
}
