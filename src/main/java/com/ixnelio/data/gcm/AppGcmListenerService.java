/*
 * Handles incoming GCM pushes. It parses the Bundle into a PushMessage, validates it, and branches
 * on its type: type 1 stores a chat message in its conversation, and types 2 and 3 store a match
 * conversation. Both branches write through DatabaseManager first. Only then do they decide how to
 * surface the event, using App.getCurrentActivity() and App.appResumed to tell whether the app is
 * in the foreground. In the background a system notification is posted and recorded as a
 * DbNotification; in the foreground ChatNotifier or UiManager is used instead. Any exception along
 * the way, including validation failures, ends handling of that push and is logged and reported in
 * one catch block.
 */
package com.ixnelio.data.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.data.models.db.DbNotification;
import com.ixnelio.exceptions.ValidationException;
import com.ixnelio.helper.ChatNotifier;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.ui.UiManager;
import com.ixnelio.util.TimeUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.lastlikes.LikeBoxDialog;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.ArrayList;

/**
 * Receives messages through the GcmListenerService callback and holds no fields, so each push is
 * processed on its own.
 */
public class AppGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Logger.verbose("onMessageReceived: from = " + from + "; data = " + data.toString(),
                LogTag.gcm, LogTag.chat);

        try {
            // fromBundle throws on a null Bundle or on a non-numeric type or profile_id, and that
            // exception lands in the catch below.
            final PushMessage pushMessage = PushMessage.fromBundle(data);
            if (pushMessage == null) {
                Logger.verbose("onMessageReceived: can not parse push model", LogTag.gcm);
                return;
            }
            // validate throws a ValidationException on the first missing field, wrong recipient or
            // unsupported type, so the switch only sees types 1, 2 and 3 with their required
            // payload present.
            pushMessage.validate();

            switch (pushMessage.getType()) {
                case 1:
                    // Type 1 is handled as a chat message; validate has already ensured
                    // conversationMessage is non-null, so toDbMessage can dereference it.
                    final DbMessage chatMessage = pushMessage.toDbMessage();
                    if (!chatMessage.isValid()) {
                        throw new ValidationException("Message not pass validation");
                    }
                    // Looks up the conversation by the message's conversation id to choose between
                    // creating it and bumping its unread count.
                    DbConversation dbConversation =
                            DatabaseManager.getInstance().getConversation(chatMessage.getConversationId());
                    if (dbConversation == null) {
                        // A new conversation is built with an unread count of 1 already set, so
                        // the counter is not incremented on this path.
                        dbConversation = pushMessage.buildChatConversation();
                        if (!dbConversation.isComplete()) {
                            throw new ValidationException("Conversation not pass validation");
                        }
                        // Saved with an empty message list; the message itself is added by
                        // saveConversationMessage below.
                        DatabaseManager.getInstance().saveConversation(dbConversation, new ArrayList<DbMessage>());
                    } else {
                        // A negative stored count is reset to 1 rather than incremented: for
                        // example -1 becomes 1, 0 becomes 1 and 3 becomes 4.
                        int unreadMessages = dbConversation.getUnreadMessages();
                        if (unreadMessages < 0) {
                            unreadMessages = 1;
                        } else {
                            unreadMessages++;
                        }
                        dbConversation.setUnreadMessages(unreadMessages);
                    }
                    // Both paths reach this call, passing the conversation with its updated unread
                    // count alongside the message.
                    DatabaseManager.getInstance().saveConversationMessage(dbConversation, chatMessage);

                    // With no current activity or the app not resumed, a system notification is
                    // posted; otherwise ChatNotifier hands the message to in-app listeners
                    // directly.
                    if (App.getCurrentActivity() == null || !App.appResumed) {
                        showChatNotification(pushMessage, chatMessage, dbConversation);
                    } else {
                        ChatNotifier.getInstance().notifyMessageReceived(chatMessage);
                    }
                    // Fires in either case and only after the database writes.
                    ChatNotifier.getInstance().notifyCountChanged();
                    break;

                // Types 2 and 3 share one path, keyed by the sender's profile id rather than by a
                // conversation id.
                case 2:
                case 3:
                    final DbConversation matchConversation =
                            DatabaseManager.getInstance().getConversationByProfile(pushMessage.getSender().getProfileId());
                    final DbConversation newConversation;
                    // An existing conversation for this profile is reused as is; only a missing
                    // one is built from the match payload, which validate required to be non-null.
                    if (matchConversation == null) {
                        newConversation = pushMessage.buildMatchConversation();
                    } else {
                        newConversation = matchConversation;
                    }
                    if (!newConversation.isComplete()) {
                        throw new ValidationException("Conversation not pass validation");
                    }
                    // The conversation is saved here even when it already existed, with an empty
                    // message list.
                    DatabaseManager.getInstance().saveConversation(newConversation, new ArrayList<DbMessage>());

                    // Copied into final locals so the anonymous LikeProfile below can capture
                    // them.
                    final String profileAvatarUrl = newConversation.getProfilePictureUrl();
                    final String firstName = newConversation.getFirstName();
                    final String conversationId = newConversation.getConversationId();

                    LikeBoxDialog.LikeProfile likeProfile = new LikeBoxDialog.LikeProfile() {
                        @Override
                        public String getProfileAvatarUrl() {
                            return profileAvatarUrl;
                        }

                        @Override
                        public String getFirstName() {
                            return firstName;
                        }

                        @Override
                        public String getConversationId() {
                            return conversationId;
                        }
                    };
                    // Uses the same foreground test as chat pushes, computed once and passed on so
                    // the notification can choose its intent flags.
                    final boolean appInForeground = App.getCurrentActivity() != null && App.appResumed;
                    // The in-app like box is shown only when the app is in the foreground and
                    // UiManager reports the feed menu available; in every other case a system
                    // notification is used.
                    if (!appInForeground || !UiManager.getInstance().isFeedMenuAvailable()) {
                        showMatchNotification(pushMessage, likeProfile, newConversation, appInForeground);
                    } else {
                        UiManager.getInstance().showLikeBox(App.getCurrentActivity(), likeProfile);
                    }
                    ChatNotifier.getInstance().notifyCountChanged();
                    break;

                default:
                    Logger.verbose("GCM FAILED: Unknown push!", LogTag.gcm, LogTag.chat);
            }
        } catch (Exception e) {
            // getMessage can be null or empty, so a fixed text is logged instead; the exception
            // itself still goes to Logger.report.
            String error = e.getMessage();
            if (TextUtils.isEmpty(error)) {
                error = "Unknown error";
            }
            Logger.info("GCM FAILED -> " + error, LogTag.gcm, LogTag.chat);
            Logger.report(e);
        }
    }

    /**
     * Posts a system notification for a chat message that opens MainActivity on its conversation,
     * and records it as a DbNotification of type 1. It does nothing on null arguments or when a
     * notification is already recorded for the conversation.
     */
    private void showChatNotification(PushMessage pushMessage,
                                      DbMessage message,
                                      DbConversation conversation) throws Exception {
        if (pushMessage == null || message == null || conversation == null) {
            Logger.verbose("showNotification: DbMessage || DbConversation is null!",
                    LogTag.gcm, LogTag.chat);
            return;
        }
        // Deduplicates per conversation: while DatabaseManager reports a notification for this
        // conversation id, further messages in it post nothing new.
        if (DatabaseManager.getInstance().hasNotification(conversation.getConversationId())) {
            Logger.verbose("showNotification: Notification already exist",
                    LogTag.gcm, LogTag.chat);
            return;
        }

        // The extras carry the conversation id and mark the launch as a chat notification of type
        // 1 for MainActivity.
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        intent.putExtra("CONVERSATION_ID", message.getConversationId());
        intent.putExtra("INTENT_TYPE", "NOTIFICATION_CALL");
        intent.putExtra("NOTIFICATION_TYPE", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        int notificationId = TimeUtils.currentTimeSeconds();
        // The id is the request code too, so each pending notification keeps its own extras. With
        // FLAG_ONE_SHOT, the intent can be fired only once.
        PendingIntent contentIntent = PendingIntent.getActivity(
                getBaseContext(),
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Both notification methods make the same builder calls: the logo as both icons, the push
        // text as ticker and body, the push title as title, and auto-cancel so a tap removes it.
        Notification.Builder notificationBuilder = new Notification.Builder(getBaseContext());
        final String message1 = pushMessage.getMessage();
        notificationBuilder
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(),
                        R.drawable.logo))
                .setTicker(message1)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(pushMessage.getTitle())
                .setContentText(message1);

        Notification notification = notificationBuilder.getNotification();
        // OR-ing in DEFAULT_ALL adds the default sound, vibration and lights without clearing
        // other default bits.
        notification.defaults |= Notification.DEFAULT_ALL;

        // The record stores the same id that is passed to notify, linking the database entry to
        // the shown notification. It is written before notify, so if saving throws, nothing is
        // shown and the exception reaches the catch in onMessageReceived.
        DbNotification dbNotification = new DbNotification();
        dbNotification.setNotificationId(notificationId);
        dbNotification.setSenderId(message.getSenderProfileId());
        dbNotification.setConversationId(message.getConversationId());
        dbNotification.setNotificationType(1);
        DatabaseManager.getInstance().saveNotification(dbNotification);

        NotificationManager notificationManager = (NotificationManager)
                getBaseContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Posts a system notification for a match that opens MainActivity with the profile's
     * conversation id, first name and avatar URL, and records it as a DbNotification of type 2.
     * Unlike chat notifications, it does not check for an existing record first.
     */
    private void showMatchNotification(PushMessage pushMessage,
                                       LikeBoxDialog.LikeProfile likeProfile,
                                       DbConversation conversation,
                                       boolean appInForeground) throws Exception {
        if (likeProfile == null || conversation == null) {
            Logger.verbose("showNotification: ILikeDialogInfo || DbConversation is null!",
                    LogTag.gcm, LogTag.chat);
            return;
        }

        // Besides the conversation id, the extras carry the profile's name and image, marked as
        // notification type 2.
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        intent.putExtra("CONVERSATION_ID", likeProfile.getConversationId());
        intent.putExtra("USER_NAME", likeProfile.getFirstName());
        intent.putExtra("USER_IMAGE", likeProfile.getProfileAvatarUrl());
        intent.putExtra("INTENT_TYPE", "NOTIFICATION_CALL");
        intent.putExtra("NOTIFICATION_TYPE", 2);

        // From the background the launch starts a new task or brings the existing one forward,
        // clearing activities above MainActivity. In the foreground only SINGLE_TOP is set, so a
        // MainActivity already on top receives the intent instead of a new instance.
        if (!appInForeground) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // Same second-based id scheme as chat notifications, so an id can collide with a chat
        // notification from the same second. It is the request code too, as for chat.
        int notificationId = TimeUtils.currentTimeSeconds();
        PendingIntent contentIntent = PendingIntent.getActivity(
                getBaseContext(),
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT);

        Notification.Builder notificationBuilder = new Notification.Builder(getBaseContext());
        final String message1 = pushMessage.getMessage();
        notificationBuilder
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(),
                        R.drawable.logo))
                .setTicker(message1)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(pushMessage.getTitle())
                .setContentText(message1);

        Notification notification = notificationBuilder.getNotification();
        notification.defaults |= Notification.DEFAULT_ALL;

        DbNotification dbNotification = new DbNotification();
        dbNotification.setNotificationId(notificationId);
        dbNotification.setSenderId(pushMessage.getProfileId());
        dbNotification.setConversationId(conversation.getConversationId());
        // Push types 2 and 3 are both recorded as notification type 2.
        dbNotification.setNotificationType(2);
        DatabaseManager.getInstance().saveNotification(dbNotification);

        NotificationManager notificationManager = (NotificationManager)
                getBaseContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }
}
