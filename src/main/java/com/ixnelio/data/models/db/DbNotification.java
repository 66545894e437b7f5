/*
 * Records a notification as a row holding its numeric id, the sender's profile id, a conversation
 * id and a type code. Only the notification id has a getter here; the other three columns are set
 * and then left to be saved and queried.
 */
package com.ixnelio.data.models.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DbNotification")

public class DbNotification extends BaseModel {

    /**
     * Starts at 0 and conversationId starts as an empty string, so an unset row still has non-null
     * values in both columns.
     */
    @Column(name = "notification_id")
    private int notificationId = 0;

    @Column(name = "profile_sender_id")
    private long senderId;

    @Column(name = "conversation_id")
    private String conversationId = "";

    @Column(name = "type_notification")
    private int notificationType;

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }
}
