/*
 * Gson model of a send reply carrying the latest chat messages, a list that starts empty when
 * last_messages is absent.
 */
package com.ixnelio.data.models.response.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessageSendResponse {

    @SerializedName("last_messages")
    private List<ChatMessage> lastMessages = new ArrayList<>();

    public List<ChatMessage> getLastMessages() {
        return lastMessages;
    }
}
