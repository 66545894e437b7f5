/*
 * Shows a "moment" row. The header text depends on whether the current user sent the message, and
 * the moment label's colour marks whether the moment has expired. bindMoment stores the message
 * but does not call bind or bindContent, so no avatar is loaded and no links are added.
 */
package com.ixnelio.adapter.message2;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.helper.UserSession;
import com.ixnelio.util.TimeUtils;

public class MomentMessageViewHolder extends MessageViewHolder {

    private final TextView messageBodyView;
    private final TextView momentView;

    private Activity activity;


    /**
     * Inflated without a parent, so bindMoment resets the root layout params itself.
     */
    public static MomentMessageViewHolder create(Activity activity){
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new MomentMessageViewHolder(
                inflater.inflate(R.layout.view_holder_moment_message, null, false),activity);
    }

    public MomentMessageViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        messageBodyView = (TextView) itemView.findViewById(R.id.message_body);
        momentView = (TextView) itemView.findViewById(R.id.message_moment);
    }

    public void bindMoment(DbMessage message, String avatarUrl, DbConversation conversation, int position) {
        this.message = message;
        String momentHeader="";
        // The sender is compared with the logged-in profile id taken from the user session, which
        // must hold auth data at this point.
        if ( message.getSenderProfileId() == UserSession.getInstance().getUserData().getAuth().getProfileId()) {
            // The second format argument supplies the possessive suffix that the resource's format
            // string expects.
            momentHeader = String.format(getActivity().getString(R.string.moment_you_like), conversation.getFirstName(),"'s");
        }
        else {
            momentHeader = String.format(getActivity().getString(R.string.moment_your_like), conversation.getFirstName());
        }
        if (getMessageBodyView() != null) {

            getMessageBodyView().setText(momentHeader);
        }
        // An expiry time in seconds earlier than now counts as expired. For example, an expiry of
        // 1000 and a current time of 1001 give grey. Equal values get the main colour.
        if (message.getExpiratedAt()<TimeUtils.currentTimeSeconds())
            momentView.setTextColor(ContextCompat.getColor(momentView.getContext(),R.color.gray_moment_expired));
        else
            momentView.setTextColor(ContextCompat.getColor(momentView.getContext(),R.color.moment_main_color));
        // The row fills the list width and wraps its content height.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);

    }

    public TextView getMomentView() {
        return momentView;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected ImageView getAvatarView() {
        // Returns null because this row shows no avatar.
        return null;
    }

    @Override
    protected TextView getMessageBodyView() {
        return messageBodyView;
    }
}
