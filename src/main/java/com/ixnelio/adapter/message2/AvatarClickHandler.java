/*
 * Forwards a click on a message row's avatar to the holder's avatar listener, passing the holder's
 * current message.
 */
package com.ixnelio.adapter.message2;

import android.view.View;

final class AvatarClickHandler implements View.OnClickListener {

    private final MessageViewHolder holder;

    private AvatarClickHandler(MessageViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(MessageViewHolder holder) {
        return new AvatarClickHandler(holder);
    }

    @Override
    public void onClick(View v) {
        // The listener and the message are read at click time, so a handler created once reports
        // the message from the latest bind, and clicks are ignored while no listener is set.
        if (holder.avatarClickListener != null) {
            holder.avatarClickListener.onAvatarClick(holder.message);
        }
    }
}
