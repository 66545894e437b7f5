/*
 * ActiveAndroid row for one chat message in the DbMessage table. fromEnvelopes turns ChatMessage
 * objects into unsaved rows, and copyFrom merges a newer copy into an existing row. The
 * conversation column links each row to the DbConversation whose getMessages reads the messages
 * back. isValid decides whether a message is complete enough, and isMine compares the sender with
 * the profile id held by UserSession.
 */
package com.ixnelio.data.models.db;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixnelio.data.models.response.message.ChatMessage;
import com.ixnelio.helper.UserSession;

import java.util.ArrayList;

@Table(name = "DbMessage")
public class DbMessage extends BaseModel {

    @Column(name = "message_id")
    private long messageId;

    @Column(name = "moment_id")
    private long momentId;

    @Column(name = "conversation_id")
    private String conversationId = "";

    @Column(name = "sender_profile_id")
    private long senderProfileId;

    @Column(name = "recipient_profile_id")
    private long recipientProfileId;

    @Column(name = "message")
    private String message = "";

    /**
     * Used as the sort key in DbConversation.getMessages.
     */
    @Column(name = "created_at")
    private int createdAt;

    @Column(name = "is_read")
    private boolean read;

    @Column(name = "message_type")
    private int messageType;

    @Column(name = "expirated_at")
    private int expiratedAt;

    @Column(name = "dtime")
    private int dtime;

    @Column(name = "service_id")
    private String serviceId;

    @Column(name = "service_type")
    private int serviceType;

    @Column(name = "data")
    private String data;

    /**
     * Foreign key column whose name matches the one DbConversation.getMessages passes to getMany,
     * so renaming either side breaks the link.
     */
    @Column(name = "DbConversation")
    public DbConversation conversation;

    public DbMessage() {
    }

    public long getMessageId() {
        return messageId;
    }

    public DbMessage setMessageId(long messageId) {
        this.messageId = messageId;
        return this;
    }

    public long getMomentId() {
        return momentId;
    }

    public DbMessage setMomentId(long momentId) {
        this.momentId = momentId;
        return this;
    }

    public String getConversationId() {
        return conversationId;
    }

    public DbMessage setConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public long getSenderProfileId() {
        return senderProfileId;
    }

    public DbMessage setSenderProfileId(long senderProfileId) {
        this.senderProfileId = senderProfileId;
        return this;
    }

    public long getRecipientProfileId() {
        return recipientProfileId;
    }

    public DbMessage setRecipientProfileId(long recipientProfileId) {
        this.recipientProfileId = recipientProfileId;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public DbMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public DbMessage setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public DbConversation getConversation() {
        return conversation;
    }

    /**
     * Sets the link only while it is null, so once a message has a conversation, later calls are
     * ignored; a null argument leaves the link unset.
     */
    public DbMessage setConversation(DbConversation conversation) {
        if(this.conversation == null) {
            this.conversation = conversation;
        }
        return this;
    }

    public boolean isRead() {
        return read;
    }

    public DbMessage setRead(boolean read) {
        this.read = read;
        return this;
    }

    public int getMessageType() {
        return messageType;
    }

    public DbMessage setMessageType(int messageType) {
        this.messageType = messageType;
        return this;
    }

    public int getExpiratedAt() {
        return expiratedAt;
    }

    public DbMessage setExpiratedAt(int expiratedAt) {
        this.expiratedAt = expiratedAt;
        return this;
    }

    public int getDtime() {
        return dtime;
    }

    public DbMessage setDtime(int dtime) {
        this.dtime = dtime;
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public DbMessage setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public int getServiceType() {
        return serviceType;
    }

    public DbMessage setServiceType(int serviceType) {
        this.serviceType = serviceType;
        return this;
    }

    public String getData() {
        return data;
    }

    public DbMessage setData(String data) {
        this.data = data;
        return this;
    }

    /**
     * Reads UserSession's auth row on each call, so user data and auth must be loaded first. A
     * message sent by profile 42 is mine only when the session's profile id is also 42.
     */
    public boolean isMine() {
        return getSenderProfileId() == UserSession.getInstance().getUserData().getAuth().getProfileId();
    }

    /**
     * Returns a new list in input order, with one unsaved row per ChatMessage; a null input list
     * throws NullPointerException from the loop.
     */
    public static ArrayList<DbMessage> fromEnvelopes(ArrayList<ChatMessage> messages) {
        ArrayList<DbMessage> result = new ArrayList<>();
        for(ChatMessage message : messages) {
            result.add(message.toDbMessage());
        }
        return result;
    }

    /**
     * Copies the content fields but leaves messageId, conversationId, the conversation link and
     * the row id untouched, so the target keeps its identity; the caller saves afterwards.
     */
    public void copyFrom(DbMessage payload) {
        setCreatedAt(payload.getCreatedAt());
        setSenderProfileId(payload.getSenderProfileId());
        setMessage(payload.getMessage());
        setRecipientProfileId(payload.getRecipientProfileId());
        setRead(payload.isRead());
        setMessageType(payload.getMessageType());
        setMomentId(payload.getMomentId());
        setExpiratedAt(payload.getExpiratedAt());
        setDtime(payload.getDtime());
        setServiceId(payload.getServiceId());
        setServiceType(payload.getServiceType());
        setData(payload.getData());

    }

    /**
     * Valid means a non-empty conversation id and text, a createdAt of at least 0, and a non-empty
     * service id whenever serviceType is non-zero. Example: serviceType 2 with a null serviceId is
     * invalid, while serviceType 0 with a null serviceId is valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(getConversationId()) && !TextUtils.isEmpty(getMessage()) &&
                getCreatedAt() >= 0 &&
                (getServiceType() == 0 || !TextUtils.isEmpty(getServiceId()));
    }

    /**
     * Only type code 4 counts as an image message.
     */
    public boolean isImageMessage() {
        return getMessageType() == 4;
    }
}
