package com.ixnelio.widget.lastlikes;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixnelio.R;
import com.squareup.picasso.Picasso;

/**
 * "It's a match": the other person's picture and name; sending a message hands the conversation
 * id to the listener, any other way out tells it the dialog was dismissed.
 */
public class LikeBoxDialog extends AlertDialog {

    /**
     * The same as the top-level LikeProfile, under the name its callers use.
     */
    public interface LikeProfile extends com.ixnelio.widget.lastlikes.LikeProfile {
    }

    /**
     * The same as the top-level SendMessageListener, under the name its callers use.
     */
    public interface SendMessageListener extends com.ixnelio.widget.lastlikes.SendMessageListener {
    }

    private final com.ixnelio.widget.lastlikes.SendMessageListener mListener;
    private boolean mSendMessage;

    public LikeBoxDialog(Context context, final com.ixnelio.widget.lastlikes.LikeProfile likeProfile,
                         final com.ixnelio.widget.lastlikes.SendMessageListener listener) {
        super(context);
        setTitle(context.getString(R.string.like_box_title));
        setMessage(context.getString(R.string.like_box_text, likeProfile.getFirstName()));

        ImageView avatar = new ImageView(context);
        avatar.setAdjustViewBounds(true);
        avatar.setMaxHeight(context.getResources().getDimensionPixelSize(R.dimen.like_box_avatar_size));
        if (TextUtils.isEmpty(likeProfile.getProfileAvatarUrl())) {
            avatar.setImageResource(R.drawable.default_avatar);
        } else {
            Picasso.with(context).load(likeProfile.getProfileAvatarUrl()).placeholder(R.drawable.default_avatar).into(avatar);
        }
        setView(avatar);

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.like_box_send_message), (dialog, which) -> {
            mSendMessage = true;
            if (listener != null) listener.onSendMessage(likeProfile.getConversationId());
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.like_box_keep_swiping), (dialog, which) -> {
        });
        mListener = listener;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!mSendMessage && mListener != null) mListener.onDismiss();
    }
}
