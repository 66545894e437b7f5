/*
 * Shows a conversation header row saying when the user matched with the other person.
 * bindConversation formats the match time as a date, puts it with the first name into a string
 * resource, and resets the row's layout params. It needs no avatar or message body view, so both
 * getters return null.
 */
package com.ixnelio.adapter.message2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.data.models.db.DbConversation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MatchedHeaderViewHolder extends MessageViewHolder {

    private final TextView matchedAtView;

    private Activity activity;



    /**
     * The layout is inflated without a parent, so its root layout params from XML are not kept.
     * bindConversation sets them explicitly for that reason.
     */
    public static MatchedHeaderViewHolder create(Activity activity){
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new MatchedHeaderViewHolder(
                inflater.inflate(R.layout.view_holder_header_message, null, false),activity);
    }

    public MatchedHeaderViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        matchedAtView = (TextView)itemView.findViewById( R.id.matched_at );
    }

    public void bindConversation(DbConversation conversation, int position) {

        // getMatched() is multiplied by 1000, so it is taken as seconds and turned into
        // milliseconds. For example, 86400 gives 86,400,000 ms, which formats as "01/02/70" in
        // UTC. The default locale and time zone apply.
        final String matchedAt = new SimpleDateFormat("MM/dd/yy").format(new Date(conversation.getMatched()*1000L));

        final String headerText = String.format(activity.getString(R.string.you_matched_with_at),conversation.getFirstName(),matchedAt);

        this.matchedAtView.setText(headerText);

        // The row fills the list width and wraps its content height.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected ImageView getAvatarView() {
        return null;
    }

    @Override
    protected TextView getMessageBodyView() {
        return null;
    }
}
