/*
 * Keeps one conversation's messages in memory, newest first, in step with the local database, the
 * server and a ChatView. resume subscribes to ChatNotifier and fills the list, first from the
 * database in pages of 16 and then from the server. loadOldest fetches older history, while
 * loadNewest hands its results to HistoryLoadCallback, which keeps polling through the Handler
 * until pause removes the pending tasks. Sends and read receipts go through ApiService, and each
 * response is written to the database before the list is reloaded from it and pushed to the view.
 * The chatEnabled flag is checked both before each request and again when its response arrives.
 */
package com.ixnelio.helper;

import android.os.Handler;
import android.text.TextUtils;

import com.ixnelio.additions.giphy.models.Data;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.data.models.request.MessageReceipt;
import com.ixnelio.data.models.request.message.GiphyMessageRequest;
import com.ixnelio.data.models.request.message.MessageRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.IdEncoder;
import com.ixnelio.data.models.response.MessagesResponse;
import com.ixnelio.data.models.response.message.ChatMessage;
import com.ixnelio.data.models.response.message.MessageSendResponse;
import com.ixnelio.data.net.conversation.ConversationMessagesRequest.ConversationMessagesListener;
import com.ixnelio.data.net.conversation.MessageReadRequest.MessageReadListener;
import com.ixnelio.data.net.conversation.MessageSendRequest.MessageSendListener;
import com.ixnelio.fragment.message.IChat;
import com.ixnelio.util.TimeUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatController implements ChatNotifier.ChatListener, Availability, IChat {

    /**
     * Conversation whose messages are held; its id filters incoming messages and scopes every
     * database and server call, and its unread counter is lowered as read receipts succeed.
     */
    DbConversation conversation;
    /**
     * Set by the screen and cleared by release; every callback checks it for null because a
     * response can arrive after the view is gone.
     */
    ChatView view;
    /**
     * Created on the constructing thread, so the controller must be built on a thread with a
     * Looper; delayed loadNewest tasks are posted here, and onChatPause drops all of them.
     */
    Handler handler;
    private FirebaseAnalytics analytics;
    /**
     * Ordered newest first after each sortMessages, so index 0 is the newest message and the last
     * index the oldest; its size also serves as the database offset when paging.
     */
    private List<DbMessage> messages = new ArrayList<DbMessage>();
    /**
     * True between resume and pause; returned by isAvailable, which decides whether further
     * polling tasks are scheduled.
     */
    private boolean resumed;
    /**
     * Checked at the start of every load and send and again inside each response callback, so
     * turning it off mid-request keeps the view from being updated.
     */
    boolean chatEnabled = true;

    public ChatController(DbConversation conversation) {
        this.conversation = conversation;
        handler = new Handler();
    }

    public DbConversation getConversation() {
        return conversation;
    }

    public synchronized List<DbMessage> getMessages() {
        return this.messages;
    }

    /**
     * Used only when the list is found to be null; replaces it under the controller lock.
     */
    private synchronized void setMessages(List<DbMessage> messages) {
        this.messages = messages;
    }

    public void setView(ChatView view) {
        this.view = view;
    }

    public void setAnalytics(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    /**
     * The controller counts as resumed even when chat is disabled, so isAvailable returns true;
     * subscribing and loading happen only when chat is enabled.
     */
    public void resume() {
        this.resumed = true;
        if (!chatEnabled) {
            Logger.verbose("Chat->chatDisable", LogTag.chat);
            if (view != null) {
                view.onChatDisable();
            }
        } else {
            ChatNotifier.getInstance().subscribe(this);
            onChatResume();
        }
    }

    /**
     * Unsubscribing stops incoming-message callbacks, and onChatPause drops queued reloads, which
     * ends the polling loop started by loadNewest.
     */
    public void pause() {
        Logger.verbose("Chat->onPause", LogTag.chat);
        this.resumed = false;
        ChatNotifier.getInstance().unsubscribe(this);
        onChatPause();
    }

    /**
     * Empties the cached list and detaches the view but leaves the ChatNotifier subscription as it
     * is, so a controller that is still subscribed keeps receiving notifications unless pause has
     * run.
     */
    public void release() {
        if (getMessages() != null) {
            getMessages().clear();
        }
        this.view = null;
    }

    @Override
    public void onChatResume() {
        Logger.verbose("Chat->onChatResume", LogTag.chat);
        // With fewer than 16 cached messages another database page is read; otherwise the cached
        // list is shown as it is. In both cases the server is then asked for newer messages.
        if (getMessages().size() == 0 || getMessages().size() < 16) {
            prevPage();
        } else {
            if (view != null) {
                view.onUpdate(getMessages());
            }
        }
        loadNewest();
    }

    @Override
    public void onChatPause() {
        Logger.verbose("Chat->onChatPause", LogTag.chat);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the next 16 stored messages, using the current list size as the offset; for example,
     * with 32 held it asks for the 16 rows after the first 32.
     */
    @Override
    public void prevPage() {
        Logger.verbose("Chat->prevPage", LogTag.chat);
        if (!chatEnabled) {
            Logger.verbose("Chat->chatDisable", LogTag.chat);
            if (view != null) {
                view.onChatDisable();
            }
        } else {
            List<DbMessage> messages = DatabaseManager.getInstance().getMessages(conversation.getConversationId(),
                    16, getMessages().size());
            if (messages != null && messages.size() != 0) {
                // A short page means the database has run out, so after showing what it had the
                // server is asked for older history; a full page of 16 needs no server call.
                if (messages.size() < 16) {
                    getMessages().addAll(messages);
                    sortMessages(getMessages());
                    if (view != null) {
                        view.onUpdate(getMessages());
                    }
                    loadOldest();
                } else {
                    getMessages().addAll(messages);
                    sortMessages(getMessages());
                    if (view != null) {
                        view.onUpdate(getMessages());
                    }
                }
            } else {
                // Nothing is left locally, so older messages come straight from the server.
                loadOldest();
            }
        }
    }

    @Override
    public void loadOldest() {
        if (!chatEnabled) {
            Logger.verbose("Chat->chatDisable", LogTag.chat);
            if (view != null) {
                view.onChatDisable();
            }
        } else {
            // After sorting, the last element is the oldest message, and its id becomes the server
            // cursor.
            long messageId = 0L;
            if (getMessages().size() > 0) {
                messageId = getMessages().get(getMessages().size() - 1).getMessageId();
            }
            // With an empty list the id stays 0 and no request is made, so loading older history
            // needs at least one message held.
            if (messageId != 0L) {
                String encodedId;
                try {
                    encodedId = IdEncoder.encode(messageId);
                } catch (UnsupportedEncodingException e) {
                    // If the id cannot be encoded the call does nothing, whereas loadNewest
                    // reschedules itself.
                    return;
                }
                ApiService.getInstance().getConversationMessages(conversation.getConversationId(),
                        16, encodedId, null, new ConversationMessagesListener() {
                            @Override
                            public void onStartRequest() {

                            }

                            @Override
                            public void onMessages(MessagesResponse response) {
                                if (chatEnabled) {
                                    // Each fetched message is saved first; then the next 16 rows
                                    // past the current list size are read back from the database
                                    // and appended, so the list only ever holds database rows.
                                    List<ChatMessage> messages = response.getMessages();
                                    if (messages != null && messages.size() > 0) {
                                        List<DbMessage> dbMessages = DbMessage.fromEnvelopes((ArrayList) messages);
                                        if (dbMessages != null && dbMessages.size() > 0) {
                                            for (DbMessage chatItem : dbMessages) {
                                                DatabaseManager.getInstance().saveMessage(chatItem, conversation);
                                            }
                                            List<DbMessage> response1 = DatabaseManager.getInstance().getMessages(conversation.getConversationId(),
                                                    16, getMessages().size());
                                            getMessages().addAll(response1);
                                            sortMessages(getMessages());
                                        }
                                    }
                                    if (view != null) {
                                        view.onUpdate(getMessages());
                                    }
                                    // A missing paging block or an empty next cursor means the
                                    // server has no older history, and the view is told so.
                                    if (response.getPaging() == null
                                            || TextUtils.isEmpty(response.getPaging().getNext())) {
                                        if (view != null) {
                                            view.onLastMessageInHistory();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(ApiError error) {
                                if (chatEnabled) {
                                    if (view != null) {
                                        view.onFailedUpdateMessages(error);
                                    }
                                }
                            }

                            @Override
                            public boolean isAvailable() {
                                return true;
                            }
                        });
            }
        }
    }

    @Override
    public void loadNewest() {
        Logger.verbose("Chat->loadNewest", LogTag.chat);
        if (!chatEnabled) {
            Logger.verbose("Chat->chatDisable", LogTag.chat);
            if (view != null) {
                view.onChatDisable();
            }
        } else {
            // The newest held message, at index 0, is the cursor; with an empty list 0 is encoded
            // and sent instead.
            long messageId = 0L;
            if (getMessages().size() > 0) {
                messageId = getMessages().get(0).getMessageId();
            }
            String encodedId;
            try {
                encodedId = IdEncoder.encode(messageId);
            } catch (UnsupportedEncodingException e) {
                // Try again later while the chat is shown
                if (isAvailable()) {
                    // Any earlier queued task is removed first, so at most one retry waits.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(NewestLoader.create(this), 10000);
                }
                return;
            }
            // Results go to HistoryLoadCallback, which may call loadNewest again at once or after
            // 10 seconds, which forms the polling loop.
            ApiService.getInstance().getConversationMessages(conversation.getConversationId(),
                    16, null, encodedId, new HistoryLoadCallback(this));
        }
    }

    @Override
    public void sendMessage(String message) {
        if (!chatEnabled) { return; }
        Logger.verbose("Chat->sendMessage  message = " + message, LogTag.chat);
        // The newest held message id is sent along with the text; it is 0 when no messages are
        // held.
        long lastMessageId = 0L;
        if (getMessages() != null && getMessages().size() > 0) {
            lastMessageId = getMessages().get(0).getMessageId();
        }
        MessageRequest request = new MessageRequest()
                .withMessage(message)
                .withConversationId(conversation.getConversationId())
                .withRecipientIds(new ArrayList<Long>() {{
                    // The only recipient is the conversation's profile.
                    add(conversation.getProfileId());
                }})
                .withLastMessageId(lastMessageId)
                .withDtime(TimeUtils.currentTimeSeconds());

        ApiService.getInstance().sendMessage(request, new MessageSendListener() {

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onMessageSent(MessageSendResponse response) {
                if (!chatEnabled) { return; }
                // A null response is treated as a failure and routed through this listener's own
                // onFailed with a critical error.
                if (response == null) {
                    onFailed(ApiError.criticalError());
                    return;
                }
                FirebaseEventLogger.logFirebaseEvent(analytics, "Text_Message_Sent");
                List<ChatMessage> messages = response.getLastMessages();
                if (messages != null && messages.size() > 0) {
                    // The returned messages are walked from last to first; any with a zero
                    // creation or display time get the current time in seconds before being saved.
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        ChatMessage message = messages.get(i);
                        DbMessage chatItem = message.toDbMessage();
                        if (chatItem.getCreatedAt() == 0)
                            chatItem.setCreatedAt(TimeUtils.currentTimeSeconds());
                        if (chatItem.getDtime() == 0)
                            chatItem.setDtime(TimeUtils.currentTimeSeconds());
                        chatItem.setConversation(conversation);
                        DatabaseManager.getInstance().saveConversationMessage(conversation, chatItem);
                    }
                    // Reloads from offset 0 as many rows as were held plus those returned; for
                    // example, 20 held and 2 returned reads the newest 22, which replace the list.
                    // An empty read leaves the old list in place.
                    List<DbMessage> response1 = DatabaseManager.getInstance().getMessages(conversation.getConversationId(),
                            messages.size() + getMessages().size(), 0);
                    if (response1 != null && response1.size() > 0) {
                        getMessages().clear();
                        getMessages().addAll(response1);
                    }
                }
                sortMessages(getMessages());
                if (view != null) {
                    view.onSuccessSend(getMessages());
                }
            }

            @Override
            public void onFailed(ApiError error) {
                if (chatEnabled) {
                    if (view != null) {
                        view.onFailedSendMessage(error);
                    }
                }
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
    }

    @Override
    public void sendMessage(Data data) {
        if (!chatEnabled) { return; }
        Logger.verbose("Chat->sendMessage  message giphy", LogTag.chat);
        // Unlike the text send, the analytics event is logged when the request is built, not when
        // it succeeds.
        FirebaseEventLogger.logFirebaseEvent(analytics, "Gif_Sent");
        long lastMessageId = 0L;
        if (getMessages() != null && getMessages().size() > 0) {
            lastMessageId = getMessages().get(0).getMessageId();
        }
        GiphyMessageRequest request = new GiphyMessageRequest();
        request.withMessage("send giphy");
        request.withConversationId(conversation.getConversationId());
        request.withRecipientIds(new ArrayList<Long>() {{
            add(conversation.getProfileId());
        }});
        request.withLastMessageId(lastMessageId);
        request.withDtime(TimeUtils.currentTimeSeconds());
        // Marks the message as service type 1, carrying the GIF's id and data; the message text is
        // fixed.
        request.withServiceType(1);
        request.withServiceId(data.getId());
        request.withData(data);

        ApiService.getInstance().sendMessage(request, new MessageSendListener() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onMessageSent(MessageSendResponse response) {
                if (!chatEnabled) { return; }
                if (response == null) {
                    onFailed(ApiError.criticalError());
                    return;
                }
                List<ChatMessage> messages = response.getLastMessages();
                if (messages != null && messages.size() > 0) {
                    // Returned messages are saved in response order and, unlike text sends,
                    // without filling in zero timestamps.
                    for (ChatMessage chatMessage : messages) {
                        DbMessage chatItem = chatMessage.toDbMessage();
                        chatItem.setConversation(conversation);
                        DatabaseManager.getInstance().saveConversationMessage(conversation, chatItem);
                    }
                    List<DbMessage> response1 = DatabaseManager.getInstance().getMessages(conversation.getConversationId(),
                            messages.size() + getMessages().size(), 0);
                    if (response1 != null && response1.size() > 0) {
                        getMessages().clear();
                        getMessages().addAll(response1);
                    }
                }
                sortMessages(getMessages());
                if (view != null) {
                    view.onSuccessSend(getMessages());
                }
            }

            @Override
            public void onFailed(ApiError error) {
                if (chatEnabled) {
                    if (view != null) {
                        view.onFailedSendMessage(error);
                    }
                }
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
    }

    @Override
    public synchronized void sendMarkerReading() {
        if (!chatEnabled) { return; }
        Logger.verbose("Chat->sendMarkerReading", LogTag.chat);
        final MessageReceipt receipt = new MessageReceipt();
        receipt.withMessageIds(getUnreadIds());
        receipt.withConversationId(conversation.getConversationId());
        if (receipt.getMessageIds() == null) {
            receipt.withMessageIds(new ArrayList<Long>());
        }
        ApiService.getInstance().sendMessagesRead(receipt, new MessageReadListener() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onMessageRead() {
                if (chatEnabled) {
                    markMessagesRead(receipt);
                }
            }

            @Override
            public void onFailed(ApiError error) {
                if (chatEnabled) {
                    if (view != null) {
                        view.onFailedSendMessageReading(error);
                    }
                }
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
    }

    /**
     * For each held message whose id is in the receipt, it sets the message read, lowers the
     * conversation's unread count without going below zero and saves both; for example, a count of
     * 1 with two matches becomes 0 and then stays 0.
     */
    private synchronized void markMessagesRead(MessageReceipt receipt) {
        List<Long> messageIds = receipt.getMessageIds();
        if (getMessages() != null && getMessages().size() > 0 && messageIds != null && messageIds.size() > 0) {
            for (DbMessage chatItem : getMessages()) {
                for (long messageId : messageIds) {
                    if (chatItem.getMessageId() == messageId) {
                        chatItem.setRead(true);
                        int unreadMessages = conversation.getUnreadMessages() - 1;
                        if (unreadMessages < 0) {
                            unreadMessages = 0;
                        }
                        conversation.setUnreadMessages(unreadMessages);
                        DatabaseManager.getInstance().saveConversationMessage(conversation, chatItem);
                        // Stops at the first matching id, so each held message is counted once
                        // even if the receipt repeats its id.
                        break;
                    }
                }
            }
            // Afterwards subscribers are told the counts changed and the view gets the updated
            // list; nothing happens if either list is empty.
            sortMessages(getMessages());
            ChatNotifier.getInstance().notifyCountChanged();
            if (view != null) {
                view.onUpdateRead(getMessages());
            }
        }
    }

    /**
     * Collects ids of held messages that were not sent by the current profile and are not read.
     * With an empty held list it returns an empty list without looking at typed messages.
     */
    private List<Long> getUnreadIds() {
        List<Long> ids = new ArrayList<Long>();
        if (getMessages() != null && getMessages().size() != 0) {
            long myId = UserSession.getInstance().getUserData().getProfile().getProfileId();
            for (DbMessage chatItem : getMessages()) {
                if (chatItem.getSenderProfileId() != myId && !chatItem.isRead()) {
                    ids.add(chatItem.getMessageId());
                }
            }
            try {
                // With moments disabled, the conversation's typed messages from the database are
                // added too, skipping ids already collected; an exception here is reported and the
                // ids gathered so far are still returned.
                if (MomentsHelper.isMomentsDisabled()) {
                    List<DbMessage> messages = DatabaseManager.getInstance().getTypedMessages(conversation.getConversationId());
                    if (messages != null && messages.size() > 0) {
                        for (DbMessage message : messages) {
                            if (!ids.contains(message.getMessageId())) {
                                ids.add(message.getMessageId());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.report(e);
            }
        }
        return ids;
    }

    /**
     * Sorts in place, newest first, with the shared MessageComparator.
     */
    final void sortMessages(List<DbMessage> messages) {
        try {
            Collections.sort(messages, MessageComparator.getInstance());
        } catch (ArrayIndexOutOfBoundsException ex) {
            sortMessages(messages);
        }
    }

    /**
     * ChatNotifier's count callbacks are left empty here; only received messages are acted on.
     */
    @Override
    public void onSubscribe(int countUnread, int countIdle) {

    }

    @Override
    public void onUnSubscribe() {

    }

    @Override
    public void onMessageReceived(int countUnread, int countIdle, DbMessage chatItem) {
        if (chatEnabled) {
            if (chatItem.getConversationId().equals(conversation.getConversationId())) {
                // Recreates the list as a synchronized list if it has been set to null.
                if (getMessages() == null) {
                    setMessages(Collections.synchronizedList(new ArrayList<DbMessage>()));
                }
                getMessages().add(chatItem);
                sortMessages(getMessages());
                sendMarkerReading();
                if (view != null) {
                    view.onNewMessage(getMessages());
                }
            }
        }
    }

    @Override
    public void onUpdateCount(int countUnread, int countIdle) {
    }

    /**
     * Callbacks through which the controller reports list changes, the disabled state, the end of
     * history and failures to the screen; the update methods receive the live list, newest first.
     */
    public interface ChatView {
        void onChatDisable();

        void onNewMessage(List<DbMessage> updated);

        void onUpdateRead(List<DbMessage> messages);

        void onUpdate(List<DbMessage> messages);

        void onSuccessSend(List<DbMessage> messages);

        void onEmptyUpdate();

        void onLastMessageInHistory();

        void onFailedUpdateMessages(ApiError error);

        void onFailedSendMessage(ApiError error);

        void onFailedSendMessageReading(ApiError error);
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    /**
     * Follows resume and pause; HistoryLoadCallback and the loadNewest retry check it before
     * scheduling more loads.
     */
    @Override
    public boolean isAvailable() {
        return resumed;
    }
}
