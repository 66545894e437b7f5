/*
 * Handles each loadNewest response for a ChatController, using its package-private fields
 * directly. Returned messages are saved, then the newest rows, as many as the held count plus the
 * new ones, are read back and replace the list; for example, 20 held and 3 new reads 23. After
 * each response it either fetches the next page at once or schedules another poll, so while the
 * controller stays resumed the loading does not stop by itself.
 */
package com.ixnelio.helper;

import android.text.TextUtils;

import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.MessagesResponse;
import com.ixnelio.data.models.response.message.ChatMessage;
import com.ixnelio.data.net.conversation.ConversationMessagesRequest.ConversationMessagesListener;

import java.util.ArrayList;
import java.util.List;

class HistoryLoadCallback implements ConversationMessagesListener {

    final ChatController controller;

    HistoryLoadCallback(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public void onStartRequest() {

    }

    @Override
    public void onMessages(MessagesResponse response) {
        // When chat is disabled the response is ignored entirely, including the rescheduling
        // below.
        if (!controller.chatEnabled) { return; }
        List<ChatMessage> messages = response.getMessages();
        if (messages != null && messages.size() != 0) {
            List<DbMessage> dbMessages = DbMessage.fromEnvelopes((ArrayList) messages);
            if (dbMessages != null && dbMessages.size() > 0) {
                for (DbMessage chatItem : dbMessages) {
                    DatabaseManager.getInstance().saveMessage(chatItem, controller.conversation);
                }
                int totalCount = dbMessages.size() + controller.getMessages().size();
                List<DbMessage> dataFromDbMessages = DatabaseManager.getInstance().getMessages(controller.conversation.getConversationId(),
                        totalCount, 0);
                if (dataFromDbMessages != null && dataFromDbMessages.size() > 0) {
                    controller.getMessages().clear();
                    controller.getMessages().addAll(dataFromDbMessages);
                    controller.sortMessages(controller.getMessages());
                    if (controller.view != null) {
                        controller.view.onUpdate(controller.getMessages());
                    }
                }
            }
        } else {
            // An empty page still falls through to the paging check below, so polling continues.
            if (controller.view != null) {
                controller.view.onEmptyUpdate();
            }
        }
        // Load the next page right away, otherwise poll again after 10 seconds
        if (response.getPaging() != null && !TextUtils.isEmpty(response.getPaging().getPrevious())) {
            if (controller.isAvailable()) {
                controller.loadNewest();
            }
        } else {
            if (controller.isAvailable()) {
                // The task goes through the controller's handler, so onChatPause cancels it.
                controller.handler.postDelayed(RetryLoadTask.create(this), 10000);
            }
        }
    }

    @Override
    public void onFailed(ApiError error) {
        if (controller.chatEnabled) {
            if (controller.view != null) {
                controller.view.onFailedUpdateMessages(error);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
