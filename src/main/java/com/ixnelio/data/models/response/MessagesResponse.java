package com.ixnelio.data.models.response;

import com.ixnelio.data.models.response.message.ChatMessage;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a page of a conversation's messages and the links to older (next) and newer
 * (previous) messages.
 */
public class MessagesResponse {

    @SerializedName("messages")
    private List<ChatMessage> messages = new ArrayList<>();

    @SerializedName("paging")
    private Paging paging;

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public Paging getPaging() {
        return paging;
    }
}
