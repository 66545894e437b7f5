/*
 * Lazily created singleton that passes chat events on to registered ChatListener objects. Each
 * subscribe, received message and count change reads the unread and idle conversation counts from
 * DatabaseManager and passes them along. A listener equal to one already registered is not added
 * again. The listener list is copy-on-write, so each loop sees a snapshot and listeners may
 * subscribe or unsubscribe during a notification.
 */
package com.ixnelio.helper;

import com.ixnelio.data.models.db.DbMessage;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChatNotifier {

    private static ChatNotifier instance = null;

    private CopyOnWriteArrayList<ChatListener> listeners = new CopyOnWriteArrayList<>();

    private ChatNotifier() {

    }

    /**
     * Not synchronized: the instance is created on the first call and again after reset.
     */
    public static ChatNotifier getInstance() {
        if (instance == null) {
            instance = new ChatNotifier();
        }
        return instance;
    }

    /**
     * Drops all listeners without calling onUnSubscribe and discards the singleton, so the next
     * getInstance returns a fresh notifier.
     */
    public void reset() {
        if (listeners != null) {
            listeners.clear();
        }
        instance = null;
    }

    public void subscribe(ChatListener listener) {
        for (ChatListener l : listeners) {
            if (l.equals(listener)) {
                return;
            }
        }
        listeners.add(listener);
        // A new listener gets the current counts at once through onSubscribe.
        int countUnread = DatabaseManager.getInstance().countUnreadConversations();
        int countIdle = DatabaseManager.getInstance().countIdleConversations();
        listener.onSubscribe(countUnread, countIdle);
    }

    public void unsubscribe(ChatListener listener) {
        // Only the first equal listener is told and removed.
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).equals(listener)) {
                listeners.get(i).onUnSubscribe();
                listeners.remove(i);
                return;
            }
        }
    }

    public void notifyCountChanged() {
        if (listeners.size() > 0) {
            for (ChatListener listener : listeners) {
                // The counts are read from the database again for each listener, inside the loop.
                int countUnread = DatabaseManager.getInstance().countUnreadConversations();
                int countIdle = DatabaseManager.getInstance().countIdleConversations();
                listener.onUpdateCount(countUnread, countIdle);
            }
        }
    }

    public void notifyMessageReceived(DbMessage chatItem) {
        if (listeners.size() > 0) {
            for (ChatListener listener : listeners) {
                int countUnread = DatabaseManager.getInstance().countUnreadConversations();
                int countIdle = DatabaseManager.getInstance().countIdleConversations();
                listener.onMessageReceived(countUnread, countIdle, chatItem);
            }
        }
    }

    public interface ChatListener {
        void onSubscribe(int countUnread, int countIdle);

        void onUnSubscribe();

        void onMessageReceived(int countUnread, int countIdle, DbMessage chatItem);

        void onUpdateCount(int countUnread, int countIdle);
    }
}
