/*
 * ActiveAndroid row for one chat conversation in the DbConversation table. It holds the other
 * profile's name and picture, state codes, read and update times, and a summary of the last
 * message. Its messages are the DbMessage rows whose DbConversation column points at this row;
 * getMessages loads them and sorts them by creation time. copyFrom and updateFromProfile overwrite
 * columns from a fresh copy or from a DbProfile without saving. The is... and has... methods
 * derive flags from the stored state code, the read time and the moment expiry.
 */
package com.ixnelio.data.models.db;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixnelio.util.TimeUtils;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Table(name = "DbConversation")
public class DbConversation extends BaseModel {

    @Column(name = "first_name")
    private String firstName = "";

    /**
     * Compared with TimeUtils.currentTimeSeconds in hasActiveMoment, where 0 means no active
     * moment.
     */
    @Column(name = "last_moment_expirate")
    private int lastMomentExpirate;

    @Column(name = "profile_id")
    private long profileId;

    @Column(name = "profile_picture_url")
    private String profilePictureUrl = "";

    @Column(name = "conversation_state")
    private int conversationState;

    @Column(name = "matched")
    private int matched;

    @Column(name = "updated_at")
    private int updatedAt;

    @Column(name = "conversation_id")
    private String conversationId = "";

    @Column(name = "last_read_at")
    private int lastReadAt;

    @Column(name = "field_last_message_text")
    private String lastMessageText;

    @Column(name = "field_last_message_create_at")
    private int lastMessageCreatedAt;

    @Column(name = "field_last_message_sender_profile_id")
    private int lastMessageSenderProfileId;

    @Column(name = "last_message_type")
    private long lastMessageType;
    /**
     * This annotation applies to lastMessageDate; the blank line below it does not detach it.
     */
    @Column(name = "last_message_date")

    private int lastMessageDate;

    @Column(name = "message_id")
    private long messageId;

    @Column(name = "un_read_messages")
    private int unreadMessages;

    public DbConversation() {
    }

    public int getLastReadAt() {
        return lastReadAt;
    }

    public void setLastReadAt(int lastReadAt) {
        this.lastReadAt = lastReadAt;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public DbConversation setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    public int getConversationState() {
        return conversationState;
    }

    public DbConversation setConversationState(int conversationState) {
        this.conversationState = conversationState;
        return this;
    }

    public int getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(int lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public int getLastMomentExpirate() {
        return lastMomentExpirate;
    }

    public void setLastMomentExpirate(int lastMomentExpirate) {
        this.lastMomentExpirate = lastMomentExpirate;
    }

    public long getProfileId() {
        return profileId;
    }

    public DbConversation setProfileId(long profileId) {
        this.profileId = profileId;
        return this;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public DbConversation setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
        return this;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public DbConversation setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getConversationId() {
        return conversationId;
    }

    public DbConversation setConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public int getLastMessageSenderProfileId() {
        return lastMessageSenderProfileId;
    }

    public DbConversation setLastMessageSenderProfileId(int lastMessageSenderProfileId) {
        this.lastMessageSenderProfileId = lastMessageSenderProfileId;
        return this;
    }

    public int getMatched() {
        return matched;
    }

    public long getMessageId() {
        return messageId;
    }

    public DbConversation setMessageId(long messageId) {
        this.messageId = messageId;
        return this;
    }

    public DbConversation setMatched(int matched) {
        this.matched = matched;
        return this;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public DbConversation setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
        return this;
    }

    public String getLastMessageText() {
        return lastMessageText;
    }

    public void setLastMessageText(String lastMessageText) {
        this.lastMessageText = lastMessageText;
    }

    public int getLastMessageCreatedAt() {
        return lastMessageCreatedAt;
    }

    public void setLastMessageCreatedAt(int lastMessageCreatedAt) {
        this.lastMessageCreatedAt = lastMessageCreatedAt;
    }

    public long getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(long lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    /**
     * Model.getMany selects the DbMessage rows whose DbConversation column holds this row's id, so
     * this row must already be saved for any messages to match.
     */
    public List<DbMessage> getMessages() {
        List<DbMessage> result;
        try {
            result = getMany(DbMessage.class, "DbConversation");
        } catch (Exception ignored) {
            Logger.report(ignored);
            result = null;
        }
        // The sort is ascending by createdAt through Integer.compareTo, so messages created at 100
        // and 50 come out as 50 then 100. Equal times keep their query order because
        // Collections.sort is stable.
        if (result == null) {
            result = new ArrayList<DbMessage>();
        } else {
            // oldest message first
            Collections.sort(result, (first, second) ->
                    Integer.valueOf(first.getCreatedAt()).compareTo(Integer.valueOf(second.getCreatedAt())));
        }
        return result;
    }

    /**
     * Copies every column from payload, including profileId and conversationId, but not the
     * inherited row id. The target therefore keeps its own row, and the caller must save to
     * persist the change.
     */
    public void copyFrom(DbConversation payload) {
        setFirstName(payload.getFirstName());
        setLastMomentExpirate(payload.getLastMomentExpirate());
        setProfileId(payload.getProfileId());
        setUpdatedAt(payload.getUpdatedAt());
        setConversationState(payload.getConversationState());
        setMatched(payload.getMatched());
        setUnreadMessages(payload.getUnreadMessages());
        setProfilePictureUrl(payload.getProfilePictureUrl());
        setConversationId(payload.getConversationId());
        setLastReadAt(payload.getLastReadAt());
        setLastMessageText(payload.getLastMessageText());
        setLastMessageCreatedAt(payload.getLastMessageCreatedAt());
        setLastMessageSenderProfileId(payload.getLastMessageSenderProfileId());
        setLastMessageType(payload.getLastMessageType());
        setLastMessageDate(payload.getLastMessageDate());
        setMessageId(payload.getMessageId());
    }

    /**
     * Refreshes the three columns that mirror the other user's profile; the picture comes from
     * getPictureUrlText.
     */
    public void updateFromProfile(DbProfile profile) {
        setProfileId(profile.getProfileId());
        setProfilePictureUrl(profile.getPictureUrlText());
        setFirstName(profile.getFirstName());
    }

    /**
     * Complete means a non-empty conversation id, picture URL and first name, with matched of at
     * least 0; TextUtils.isEmpty treats null as empty. Example: a row with all three strings set
     * but matched set to -1 is incomplete.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(getConversationId()) && !TextUtils.isEmpty(getProfilePictureUrl()) &&
                !TextUtils.isEmpty(getFirstName()) &&
                getMatched() >= 0;
    }

    /**
     * State 3 satisfies both this method and isStateOneOrThree.
     */
    public boolean isStateTwoOrThree() {
        return getConversationState() == 2 || getConversationState() == 3;
    }

    /**
     * 0 is the int default, so a row whose read time was never set counts as never read.
     */
    public boolean isNeverRead() {
        return getLastReadAt() == 0;
    }

    /**
     * True only while the expiry lies in the future. An expiry of 1000 with a current time of 900
     * gives true; at 1000 or later it gives false, and an expiry of 0 always gives false.
     */
    public boolean hasActiveMoment() {
        return getLastMomentExpirate() > 0 && getLastMomentExpirate() > TimeUtils.currentTimeSeconds();
    }

    public boolean isStateOneOrThree() {
        return getConversationState() == 1 || getConversationState() == 3;
    }

    /**
     * 0 is the default value of conversationState, so a row whose state was never set counts as
     * pending.
     */
    public boolean isPendingState() {
        return getConversationState() == 0;
    }
}
