/*
 * Base for chat message rows. bind stores the message, loads the avatar from its URL, then calls
 * bindContent. The default bindContent fills the body text, turns web URLs and email addresses
 * into links, and attaches the avatar click handler. Subclasses supply the activity and the views,
 * and may return null for views they lack.
 */
package com.ixnelio.adapter.message2;

import android.app.Activity;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.adapter.base.ClickableHolder;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.fragment.message.LinkingUtil;
import com.ixnelio.helper.AvatarImageLoader;

public abstract class MessageViewHolder extends ClickableHolder {

    protected DbMessage message;

    protected OnAvatarClickListener avatarClickListener;

    public MessageViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(DbMessage message, String avatarUrl, final int position) {
        this.message = message;
        AvatarImageLoader.loadAvatarWithDefault(avatarUrl, getAvatarView());

        // Runs after the message is stored, because bindContent reads it.
        bindContent();
    }

    protected void bindContent() {

        // When a body view exists, the message must be non-null and the avatar view must be
        // non-null too, because both are used without checks.
        if(getMessageBodyView() != null) {
            getMessageBodyView().setText(message.getMessage());

            Linkify.addLinks(getMessageBodyView(),Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            // Applied after the text is set and Linkify has added its spans.
            new LinkingUtil(getActivity()).addAutoChooserLink( getMessageBodyView() );

            // Only rows with a body view get an avatar click handler.
            getAvatarView().setOnClickListener( AvatarClickHandler.create(this) );
        }
    }

    public void setAvatarClickListener(OnAvatarClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    protected abstract Activity getActivity();

    protected abstract ImageView getAvatarView();

    protected abstract TextView getMessageBodyView();



    public interface OnAvatarClickListener {
        void onAvatarClick(DbMessage message);
    }
}
