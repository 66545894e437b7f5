package com.ixnelio.data.models.response;

import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.response.message.ChatMessage;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one conversation of the list: its state, the other profile, the read state and
 * the last message.
 */
public class ConversationResponse {

    @SerializedName("conversation_id")
    private String conversationId = "";

    @SerializedName("conversation_state")
    private int conversationState;

    @SerializedName("matched")
    private int matched;

    @SerializedName("updated_at")
    private int updatedAt;

    @SerializedName("last_read_at")
    private int lastReadAt;

    @SerializedName("un_read_messages")
    private int unreadMessages;

    @SerializedName("profile_id")
    private long profileId;

    @SerializedName("first_name")
    private String firstName = "";

    @SerializedName("profile_picture_url")
    private String profilePictureUrl = "";

    @SerializedName("last_moment_expirate")
    private int lastMomentExpirate;

    @SerializedName("last_message")
    private ChatMessage lastMessage;

    /**
     * A new row (no database id); the last message fills the last-message columns.
     */
    public DbConversation toDbConversation() {
        DbConversation conversation = new DbConversation()
                .setConversationId(conversationId)
                .setConversationState(conversationState)
                .setMatched(matched)
                .setUnreadMessages(unreadMessages)
                .setProfileId(profileId)
                .setFirstName(firstName)
                .setProfilePictureUrl(profilePictureUrl);
        conversation.setUpdatedAt(updatedAt);
        conversation.setLastReadAt(lastReadAt);
        conversation.setLastMomentExpirate(lastMomentExpirate);
        if (lastMessage != null) {
            conversation.setMessageId(lastMessage.getMessageId());
            conversation.setLastMessageText(lastMessage.getMessage());
            conversation.setLastMessageCreatedAt(lastMessage.getCreatedAt());
            conversation.setLastMessageDate(lastMessage.getCreatedAt());
            conversation.setLastMessageSenderProfileId((int) lastMessage.getProfileId());
            conversation.setLastMessageType(lastMessage.getMessageType());
        }
        return conversation;
    }
}
