/*
 * Lets each bound message row report an avatar tap to the MessageAdapter's avatarClickListener.
 * That field is read only when the tap happens.
 */
package com.ixnelio.adapter.message;

import com.ixnelio.adapter.message2.MessageViewHolder;
import com.ixnelio.data.models.db.DbMessage;

final class AvatarClickHandler implements MessageViewHolder.OnAvatarClickListener {

    private final MessageAdapter adapter;

    private AvatarClickHandler(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    public static MessageViewHolder.OnAvatarClickListener create(MessageAdapter adapter) {
        return new AvatarClickHandler(adapter);
    }

    @Override
    public void onAvatarClick(DbMessage message) {
        if (adapter.avatarClickListener != null) {
            adapter.avatarClickListener.onAvatarClick(message);
        }
    }
}
