package com.ixnelio.adapter.conversation;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.adapter.base.ClickableHolder;
import com.ixnelio.adapter.conversation.item.ConversationListState;
import com.ixnelio.adapter.conversation.item.ConversationState;
import com.ixnelio.adapter.conversation.item.CountState;
import com.ixnelio.adapter.conversation.item.DividerState;
import com.ixnelio.adapter.conversation.item.ItemState;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.helper.AvatarImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the matches list. New matches (no message yet) come first, as a count header and one
 * horizontal strip of avatars, then a divider; each conversation with messages follows as its own
 * row, the latest first. The filter keeps the conversations whose first name contains the text.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public interface OnItemClickListener {
        void onItemClick(DbConversation item);
    }

    private final Context mContext;
    private final List<ItemState> mItems = new ArrayList<>();
    private ArrayList<DbConversation> mConversations = new ArrayList<>();
    private CharSequence mFilterText = "";
    private OnItemClickListener mOnItemClickListener;
    private Filter mFilter;

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Keeps the list as the unfiltered data and shows it through the current filter text.
     */
    public void setConversations(ArrayList<DbConversation> conversations) {
        mConversations = conversations != null ? conversations : new ArrayList<>();
        buildItems(filterByName(mFilterText));
    }

    final ArrayList<DbConversation> filterByName(CharSequence text) {
        String query = text == null ? "" : text.toString().trim().toLowerCase(Locale.getDefault());
        ArrayList<DbConversation> result = new ArrayList<>();
        for (DbConversation conversation : mConversations) {
            String name = conversation.getFirstName() == null ? "" : conversation.getFirstName().toLowerCase(Locale.getDefault());
            if (query.isEmpty() || name.contains(query)) {
                result.add(conversation);
            }
        }
        return result;
    }

    final void buildItems(List<DbConversation> conversations) {
        ArrayList<DbConversation> newMatches = new ArrayList<>();
        ArrayList<DbConversation> chats = new ArrayList<>();
        for (DbConversation conversation : conversations) {
            if (conversation.getLastMessageDate() == 0) {
                newMatches.add(conversation);
            } else {
                chats.add(conversation);
            }
        }
        Collections.sort(newMatches, (a, b) -> Integer.compare(b.getMatched(), a.getMatched()));
        Collections.sort(chats, (a, b) -> Integer.compare(b.getLastMessageDate(), a.getLastMessageDate()));

        mItems.clear();
        if (newMatches.size() > 0) {
            mItems.add(new CountState(newMatches.size()));
            mItems.add(new ConversationListState(newMatches));
            mItems.add(new DividerState());
        }
        for (DbConversation conversation : chats) {
            mItems.add(new ConversationState(conversation));
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<DbConversation> list = filterByName(constraint);
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mFilterText = constraint == null ? "" : constraint;
                    buildItems((List<DbConversation>) results.values);
                }
            };
        }
        return mFilter;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new StripHolder(inflater.inflate(R.layout.view_holder_new_matches, parent, false));
            case 2:
                return new CountHolder(inflater.inflate(R.layout.view_holder_conversation_count, parent, false));
            case 3:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_holder_conversation_divider, parent, false)) {
                };
            default:
                return new ConversationHolder(inflater.inflate(R.layout.view_holder_conversation, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemState item = mItems.get(position);
        if (holder instanceof ConversationHolder) {
            ((ConversationHolder) holder).bind(((ConversationState) item).getConversation());
        } else if (holder instanceof StripHolder) {
            ((StripHolder) holder).adapter.setConversations(((ConversationListState) item).getConversations());
        } else if (holder instanceof CountHolder) {
            ((CountHolder) holder).countView.setText(mContext.getString(R.string.new_matches_count, ((CountState) item).getCount()));
        }
    }

    final void onItemClick(DbConversation conversation) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(conversation);
        }
    }

    class ConversationHolder extends ClickableHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView lastMessageView;
        final TextView unreadView;

        ConversationHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.conversation_avatar);
            nameView = (TextView) view.findViewById(R.id.conversation_name);
            lastMessageView = (TextView) view.findViewById(R.id.conversation_last_message);
            unreadView = (TextView) view.findViewById(R.id.conversation_unread);
        }

        void bind(DbConversation conversation) {
            AvatarImageLoader.loadAvatarWithDefault(conversation.getProfilePictureUrl(), avatarView);
            nameView.setText(conversation.getFirstName());
            if (lastMessageView != null) {
                lastMessageView.setText(conversation.getLastMessageText());
            }
            if (unreadView != null) {
                int unread = conversation.getUnreadMessages();
                unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                unreadView.setText(String.valueOf(unread));
            }
            setOnClickListener(() -> onItemClick(conversation));
        }
    }

    class StripHolder extends RecyclerView.ViewHolder {
        final StripAdapter adapter = new StripAdapter();

        StripHolder(View view) {
            super(view);
            RecyclerView list = (RecyclerView) view.findViewById(R.id.new_matches_list);
            list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(adapter);
        }
    }

    static class CountHolder extends RecyclerView.ViewHolder {
        final TextView countView;

        CountHolder(View view) {
            super(view);
            countView = (TextView) view.findViewById(R.id.conversation_count);
        }
    }

    /**
     * The avatars of the new-matches strip; each opens its conversation like a row does.
     */
    class StripAdapter extends RecyclerView.Adapter<ConversationHolder> {
        private List<DbConversation> mMatches = new ArrayList<>();

        void setConversations(List<DbConversation> matches) {
            mMatches = matches;
            notifyDataSetChanged();
        }

        @Override
        public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ConversationHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_holder_new_match, parent, false));
        }

        @Override
        public void onBindViewHolder(ConversationHolder holder, int position) {
            holder.bind(mMatches.get(position));
        }

        @Override
        public int getItemCount() {
            return mMatches.size();
        }
    }
}
