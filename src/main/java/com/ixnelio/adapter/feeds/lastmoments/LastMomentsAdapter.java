/*
 * Binds a list of ProfileState entries to rows that show a name, an avatar and one of three
 * states: a progress indicator, a chat button for profiles with a stored conversation, or a like
 * button with the hours left before expiry. Subclasses pick the row layout through getLayoutId.
 * Rows are recycled through a ViewHolder kept in the view tag. Each bind attaches fresh click
 * handlers that carry the row's position, item or conversation and forward to the
 * OnItemActionListener held in listener, which those handlers read directly.
 */
package com.ixnelio.adapter.feeds.lastmoments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.location.ProfileState;
import com.ixnelio.data.models.response.ElectionCandidate;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class LastMomentsAdapter extends ArrayAdapter<ProfileState> {

    /**
     * Finds row views by tag string, so every layout returned by getLayoutId needs views tagged
     * with these six names.
     */
    static class ViewHolder {
        public TextView userName;
        public CircleImageView avatar;
        public TextView chatButton;
        public TextView likeButton;
        public TextView expiresTime;
        public View progressView;

        public ViewHolder(View view) {
            userName = view.findViewWithTag("user_name");
            avatar = view.findViewWithTag("user_avatar");
            chatButton = view.findViewWithTag("button_chat");
            likeButton = view.findViewWithTag("button_like");
            expiresTime = view.findViewWithTag("expires_time");
            progressView = view.findViewWithTag("progress");
        }
    }

    protected LayoutInflater inflater;

    /**
     * The count and the rows come from this list, not from ArrayAdapter's own storage; updateItems
     * swaps the reference and notifies.
     */
    protected ArrayList<ProfileState> items = new ArrayList<>();

    protected OnItemActionListener listener;

    public LastMomentsAdapter(final Context context, final int resource,
                              final ArrayList<ProfileState> items, final OnItemActionListener listener) {
        // Built with layout id 0 and no items; the row layout comes from getLayoutId in getView.
        super(context, 0);
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void updateItems(final ArrayList<ProfileState> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProfileState item = items.get(position);
        ElectionCandidate profile = item.getProfileInfo();

        // A null or empty first name is shown as an empty string.
        holder.userName.setText(TextUtils.isEmpty(profile.getFirstName()) ? "" : profile.getFirstName());
        AvatarImageLoader.loadAvatarWithDefault(profile.getPictureUrl(), holder.avatar);

        // Checked items show the progress view in place of both action buttons.
        if (item.isChecked()) {
            holder.progressView.setVisibility(View.VISIBLE);
            holder.chatButton.setVisibility(View.GONE);
            holder.likeButton.setVisibility(View.GONE);
        } else {
            holder.progressView.setVisibility(View.GONE);

            // A stored conversation with a non-empty id marks the profile as already matched,
            // which wins over any expiry display.
            DbConversation conversation = DatabaseManager.getInstance().getConversationByProfile(item.getProfileInfo().getProfileId());
            if (conversation != null && !TextUtils.isEmpty(conversation.getConversationId())) {
                holder.expiresTime.setText(holder.expiresTime.getContext().getString(R.string.Already_Matched));
                holder.chatButton.setVisibility(View.VISIBLE);
                holder.likeButton.setVisibility(View.GONE);

                holder.chatButton.setOnClickListener(MatchedChatClickListener.create(this, conversation));
            } else {
                int currentTime = TimeUtils.currentTimeSeconds();
                // Starts as the remaining seconds and becomes whole hours after the division
                // below.
                int timeAgoHours = (profile.getExpiredAt() - currentTime);

                if (timeAgoHours < 0) {
                    holder.expiresTime.setText(R.string.expired);
                } else {
                    // Integer division floors the hours. 14,340 seconds left (3 h 59 min) shows 3.
                    // 1,800 seconds (30 min) gives 0 and shows expired. 180,000 seconds (50 h) is
                    // capped at 48.
                    timeAgoHours = timeAgoHours / 3600;
                    if (timeAgoHours <= 0) {
                        holder.expiresTime.setText(R.string.expired);
                    } else if (timeAgoHours >= 48) {
                        holder.expiresTime.setText(String.format(holder.expiresTime.getContext().getString(R.string.expired_item_feed), 48));
                    } else if (timeAgoHours == 1) {
                        holder.expiresTime.setText(holder.expiresTime.getContext().getString(R.string.expired_item_feed_one));
                    } else {
                        holder.expiresTime.setText(String.format(holder.expiresTime.getContext().getString(R.string.expired_item_feed), timeAgoHours));
                    }
                }

                holder.chatButton.setVisibility(View.GONE);
                holder.likeButton.setVisibility(View.VISIBLE);
                // The like button forwards an accept action, while the avatar below forwards a
                // like.
                holder.likeButton.setOnClickListener(ExpiredItemClickListener.create(this, position, item));
            }
        }

        // Handlers are replaced on every bind, so a recycled row never keeps the position or item
        // of its previous data.
        holder.avatar.setOnClickListener(ItemClickListener.create(this, position, item));

        return convertView;
    }

    protected abstract int getLayoutId();

    /**
     * Receives row actions; every call to it is guarded by a null check on the adapter's listener.
     */
    public interface OnItemActionListener {

        void onItemLike(final int position, final ProfileState item);

        void onItemAccept(final int position, final ProfileState item);

        void onChatClick(final String id);
    }
}
