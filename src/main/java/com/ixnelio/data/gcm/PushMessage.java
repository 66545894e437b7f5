/*
 * Holds one incoming push and turns it into database models. fromBundle builds it from the flat
 * GCM Bundle, parsing type and profile_id as numbers and the sender, match and
 * conversation_message values as JSON. validate must then pass before the build and conversion
 * methods are used, because they dereference the payload that validate requires for each type.
 * buildChatConversation and buildMatchConversation create a new DbConversation with one unread
 * message, for the case where none is stored yet.
 */
package com.ixnelio.data.gcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.data.models.response.message.ChatMessage;
import com.ixnelio.exceptions.ValidationException;
import com.ixnelio.helper.UserSession;
import com.ixnelio.util.TimeUtils;
import com.google.gson.annotations.SerializedName;

public class PushMessage {
    /**
     * The annotated names match the Bundle keys read in fromBundle.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("message")
    private String message;

    @SerializedName("title")
    private String title;

    @SerializedName("profile_id")
    private long profileId;

    @SerializedName("match")
    private ConversationState match;

    @SerializedName("sender")
    private PushSender sender;

    @SerializedName("conversation_message")
    private ChatMessage conversationMessage;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public ConversationState getMatch() {
        return match;
    }

    public void setMatch(ConversationState match) {
        this.match = match;
    }

    public PushSender getSender() {
        return sender;
    }

    public void setSender(PushSender sender) {
        this.sender = sender;
    }

    public ChatMessage getConversationMessage() {
        return conversationMessage;
    }

    public void setConversationMessage(ChatMessage conversationMessage) {
        this.conversationMessage = conversationMessage;
    }

    /**
     * Delegates to the embedded ChatMessage and throws NullPointerException if there is none, a
     * case validate rules out for type 1.
     */
    public DbMessage toDbMessage() throws Exception {
        return getConversationMessage().toDbMessage();
    }

    /**
     * Takes the ids from the chat message and the name and avatar from the sender, starts at one
     * unread message, and is stamped with the current time in seconds.
     */
    public DbConversation buildChatConversation() {
        return new DbConversation()
                .setConversationId(getConversationMessage().getConversationId())
                .setProfileId(getConversationMessage().getProfileId())
                .setFirstName(getSender().getFirstName())
                .setProfilePictureUrl(getSender().getAvatarUrl())
                .setUnreadMessages(1)
                .setUpdatedAt(TimeUtils.currentTimeSeconds());
    }

    /**
     * Unlike the chat variant, the conversation id and state come from the match object and the
     * profile id from the sender.
     */
    public DbConversation buildMatchConversation() {
        return new DbConversation()
                .setConversationId(getMatch().getConversationId())
                .setProfileId(getSender().getProfileId())
                .setFirstName(getSender().getFirstName())
                .setProfilePictureUrl(getSender().getAvatarUrl())
                .setConversationState(getMatch().getConversationState())
                .setUnreadMessages(1)
                .setUpdatedAt(TimeUtils.currentTimeSeconds());
    }

    /**
     * Create PushMessage instance parsing bundle data.
     *
     * @param data object of type Bundle containing data
     * @return new PushMessage instance
     * @throws Exception if the bundle is null or holds malformed data
     */
    public static PushMessage fromBundle(Bundle data) throws Exception {
        if (data == null) throw new IllegalArgumentException("Empty data");

        // A missing key falls back to "-10", which parses but is not type 1, 2 or 3, so validate
        // rejects it; a non-numeric value throws NumberFormatException.
        final int type = Integer.parseInt(data.getString("type", "-10"));
        final long profileId = Long.parseLong(data.getString("profile_id", "-10"));

        final String title = data.getString("title", null);
        final String message = data.getString("message", null);

        // These three arrive as JSON strings and are parsed only below; a missing or empty one
        // becomes null rather than an error.
        final String sender = data.getString("sender", null);
        final String match = data.getString("match", null);
        final String conversationMessage = data.getString("conversation_message", null);

        final PushMessage pushMessage = new PushMessage();

        pushMessage.setType(type);
        pushMessage.setProfileId(profileId);
        pushMessage.setTitle(title);
        pushMessage.setMessage(message);
        pushMessage.setMatch(ConversationState.parse(match));
        pushMessage.setSender(PushSender.fromJson(sender));
        pushMessage.setConversationMessage(ChatMessage.fromJson(conversationMessage));

        return pushMessage;
    }

    /**
     * The checks run in a fixed order and stop at the first failure: text fields, then recipient,
     * then sender, then the payload the type needs.
     */
    public void validate() throws Exception {
        if (TextUtils.isEmpty(getMessage())) throw new ValidationException("Empty push message");
        if (TextUtils.isEmpty(getTitle())) throw new ValidationException("Empty push title");
        // Rejects pushes addressed to any profile other than the signed-in one from UserSession.
        if (getProfileId() != UserSession.getInstance().getProfile().getProfileId())
            throw new ValidationException("Unknown recipient");

        if (getSender() == null) throw new ValidationException("Empty sender");
        getSender().validate();

        // Type 1 needs a chat message and types 2 and 3 need a match; any other type, including
        // the -10 default, fails.
        switch (getType()) {
            case 1:
                if (getConversationMessage() == null) throw new ValidationException("Empty chat message");
                break;
            case 2:
            case 3:
                if (getMatch() == null) throw new ValidationException("Empty match");
                break;
            default:
                throw new ValidationException("Unknowing push type");
        }
    }
}
