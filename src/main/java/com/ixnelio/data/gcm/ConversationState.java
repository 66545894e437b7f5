/*
 * Gson model for the match JSON carried in a push: a conversation id and an integer state, read by
 * PushMessage.buildMatchConversation.
 */
package com.ixnelio.data.gcm;

import android.text.TextUtils;

import com.ixnelio.helper.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class ConversationState {
    public int getConversationState() {
        return conversationState;
    }

    public String getConversationId() {
        return conversationId;
    }

    @SerializedName("conversation_state")
    private int conversationState;

    @SerializedName("conversation_id")
    private String conversationId;

    /**
     * Returns null for a null or empty string instead of calling Gson; PushMessage.validate then
     * reports this as an empty match for types 2 and 3.
     */
    public static ConversationState parse (String json) {
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, ConversationState.class);
    }
}
