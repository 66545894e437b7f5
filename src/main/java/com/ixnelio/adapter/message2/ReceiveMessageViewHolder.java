/*
 * Concrete incoming text row. It inflates its layout without a parent and finds the avatar and
 * body views, then returns them to MessageViewHolder for text, link and avatar-click binding.
 */
package com.ixnelio.adapter.message2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;

public class ReceiveMessageViewHolder extends MessageViewHolder {

    private final ImageView avatarView;
    private final TextView messageBodyView;

    private Activity activity;


    public static ReceiveMessageViewHolder create(Activity activity){
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new ReceiveMessageViewHolder(
                inflater.inflate(R.layout.view_holder_receive_message, null, false),activity);
    }

    public ReceiveMessageViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // Both views must exist in the layout, because the base bindContent uses the avatar view
        // without checking whenever the body view is non-null.
        avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
        messageBodyView = (TextView) itemView.findViewById(R.id.message_body);
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected TextView getMessageBodyView() {
        return messageBodyView;
    }
}
