/*
 * Shows mutual friends as avatar-and-first-name rows in a RecyclerView. setFriends wraps each
 * DbMutualFriend in a FriendItem and refreshes the whole list. FriendViewHolder then loads the
 * avatar through AvatarImageLoader and trims the display name.
 */
package com.ixnelio.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.data.models.db.DbMutualFriend;

import java.util.ArrayList;
import java.util.List;

public class MutualFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<FriendItem> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FriendViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout params declared on the row layout's root are
        // not applied by a parent.
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_new_mutila_friend, null, false);
        return new FriendViewHolder(convertView);
    }

    @Override
    public int getItemViewType(int position) {
        // FriendItem has no way to change its viewType, so this always returns 0 and every row
        // uses the single holder type.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FriendViewHolder) holder).bind(items.get(position));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null or empty input returns before anything changes, so the previously shown friends stay
     * on screen; this method cannot clear the list.
     */
    public void setFriends(List<DbMutualFriend> dbMoments) {
        if (dbMoments == null || dbMoments.size() == 0) {
            return;
        }
        // A fresh list replaces the old one instead of mutating it, so the caller's list is not
        // kept.
        items = new ArrayList();
        for (DbMutualFriend moment : dbMoments) {
            items.add(new FriendItem(moment));
        }
        this.notifyDataSetChanged();
    }

    public class FriendItem {

        private DbMutualFriend friend;

        private int viewType = 0;

        public FriendItem(DbMutualFriend friend) {
            this.friend = friend;
        }

        public DbMutualFriend getFriend() {
            return friend;
        }

        public int getViewType() {
            return viewType;
        }

    }

    public class FriendViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatarView;

        private final TextView userNameView;

        public FriendViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
        }

        public void bind(FriendItem item) {
            // A missing item or friend leaves the holder showing whatever it was last bound with.
            if (item == null) {
                return;
            }
            DbMutualFriend friend = item.getFriend();
            if (friend == null) {
                return;
            }

            AvatarImageLoader.loadAvatarWithDefault(friend.getAvatar(), avatarView);
            String name = friend.getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            } else {
                // Only the text before the first space is shown, so a name like "first last" is
                // displayed as "first". A name with no space is shown whole.
                int spaceIndex = name.indexOf(' ');
                if (spaceIndex != -1) {
                    name = name.substring(0, spaceIndex);
                }
            }
            userNameView.setText(name);

        }
    }

}
