/*
 * Gson model of one chat message as the server sends it: ids, sender and recipient, text,
 * timestamps, read flag, type codes, service fields and an untyped data payload. toDbMessage
 * copies every field into a DbMessage and re-serializes the payload to JSON text, and fromJson
 * parses a single message from a string. MessagesResponse and MessageSendResponse hold lists of
 * these.
 */
package com.ixnelio.data.models.response.message;

import android.text.TextUtils;

import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ChatMessage {
    public Object getData() {
        return data;
    }

    /**
     * Untyped, so Gson builds a generic map, list or primitive for whatever the data key holds.
     */
    @SerializedName("data")
    private Object data;

    public long getMessageId() {
        return messageId;
    }

    @SerializedName("expirated_at")
    private int expiratedAt;
    @SerializedName("moment_id")
    private long momentId;
    @SerializedName("message_id")
    private long messageId;
    @SerializedName("conversation_id")
    private String conversationId = "";
    @SerializedName("profile_id")
    private long profileId;
    @SerializedName("recipient_id")
    private long recipientId;
    @SerializedName("message")
    private String message = "";
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("is_read")
    private boolean isRead;
    @SerializedName("message_type")
    private int messageType;

    @SerializedName("service_type")
    private int serviceType;
    @SerializedName("service_id")
    private String serviceId;

    public String getConversationId() {
        return conversationId;
    }

    public long getProfileId() {
        return profileId;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public String getMessage() {
        return message;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public boolean isRead() {
        return isRead;
    }

    public int getMessageType() {
        return messageType;
    }

    public long getMomentId() {
        return momentId;
    }

    public int getExpiratedAt() {
        return expiratedAt;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getServiceType() {
        return serviceType;
    }

    /**
     * Fields are copied one to one; sender and recipient come from profile_id and recipient_id.
     */
    public DbMessage toDbMessage() {
        DbMessage dbMessage = new DbMessage();
        dbMessage.setMessageId(getMessageId());
        dbMessage.setConversationId(getConversationId());
        dbMessage.setSenderProfileId(getProfileId());
        dbMessage.setRecipientProfileId(getRecipientId());
        dbMessage.setMessage(getMessage());
        dbMessage.setCreatedAt(getCreatedAt());
        dbMessage.setRead(isRead());
        dbMessage.setMessageType(getMessageType());
        dbMessage.setMomentId(getMomentId());
        dbMessage.setExpiratedAt(getExpiratedAt());
        // The expiry time is written twice, once as the expiry field and once as dtime.
        dbMessage.setDtime(getExpiratedAt());
        dbMessage.setServiceId(getServiceId());
        dbMessage.setServiceType(getServiceType());
        Object data = getData();
        // The payload is stored as JSON text only when it is a JSON object. Null gives an empty
        // string, and a string or array makes getAsJsonObject throw; that exception is reported
        // through Logger and an empty string is stored instead.
        if (data != null) {
            try {
                JsonObject jsonObject = GsonUtils.getGson().toJsonTree(data).getAsJsonObject();
                dbMessage.setData(jsonObject.toString());
            } catch (Exception e) {
                Logger.report(e);
                dbMessage.setData("");
            }
        } else {
            dbMessage.setData("");
        }
        return dbMessage;
    }

    public static ChatMessage fromJson(String json) {
        // Null or empty input returns null without calling Gson; any other string is handed to
        // GsonUtils.fromJson as is.
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, ChatMessage.class);
    }
}
