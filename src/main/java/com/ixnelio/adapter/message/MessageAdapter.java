/*
 * Drives a chat list for one DbConversation. setMessages may strip image messages when moments are
 * disabled, then appends a synthetic header item at the end. getItemViewType maps each message's
 * type and ownership to one of six holder kinds, and createHolder builds the matching holder.
 * bindHolder picks the avatar URL and attaches click handlers that look up the adapter's listener
 * fields only when a click happens, so the setters and clearers can be called at any time.
 */
package com.ixnelio.adapter.message;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixnelio.adapter.message2.GifMessageViewHolder;
import com.ixnelio.adapter.message2.MatchedHeaderViewHolder;
import com.ixnelio.adapter.message2.MessageViewHolder;
import com.ixnelio.adapter.message2.MomentMessageViewHolder;
import com.ixnelio.adapter.message2.ReceiveGifViewHolder;
import com.ixnelio.adapter.message2.ReceiveMessageViewHolder;
import com.ixnelio.adapter.message2.SendGifViewHolder;
import com.ixnelio.adapter.message2.SendMessageViewHolder;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbMessage;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * View type ids used between getItemViewType and createHolder; they must stay distinct.
     */
    private static final int TYPE_MESSAGE_RECEIVED = 2;
    private static final int TYPE_MESSAGE_SENT = 1;
    private static final int TYPE_MOMENT_SHARED = 3;
    private static final int TYPE_MATCHED_HEADER = 4;
    private static final int TYPE_GIF_RECEIVED = 6;
    private static final int TYPE_GIF_SENT = 5;

    public interface MomentClickListener {
        void onMomentClick(DbMessage message);
    }

    public interface GifClickListener {
        void onGifClick(DbMessage message);
    }

    private ArrayList<DbMessage> messages = new ArrayList<>();

    MessageViewHolder.OnAvatarClickListener avatarClickListener;

    MomentClickListener momentClickListener;

    GifClickListener gifClickListener;

    private DbConversation conversation;

    private Activity activity;

    @Override
    public int getItemCount() {
        return messages.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MessageViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public MessageAdapter(Activity activity, DbConversation conversation) {
        this.conversation = conversation;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Message type -1000 is the header, 4 is a shared moment, and 2 is a GIF split by
        // ownership. Anything else is text split by ownership. For example, type 2 with isMine
        // true gives 5, which builds a SendGifViewHolder.
        switch (messages.get(position).getMessageType()) {
            case -1000:
                return TYPE_MATCHED_HEADER;
            case 4:
                return TYPE_MOMENT_SHARED;
            case 2:
                return messages.get(position).isMine() ? TYPE_GIF_SENT : TYPE_GIF_RECEIVED;
            default:
                return messages.get(position).isMine() ? TYPE_MESSAGE_SENT : TYPE_MESSAGE_RECEIVED;
        }
    }

    public MessageViewHolder createHolder(ViewGroup parent, int viewType) {

        MessageViewHolder viewHolder;

        switch (viewType) {
            case TYPE_MESSAGE_SENT:
                viewHolder = SendMessageViewHolder.create(activity);
                break;
            case TYPE_MESSAGE_RECEIVED:
                viewHolder = ReceiveMessageViewHolder.create(activity);
                break;
            case TYPE_GIF_SENT:
                viewHolder = SendGifViewHolder.create(activity);
                break;
            case TYPE_GIF_RECEIVED:
                viewHolder = ReceiveGifViewHolder.create(activity);
                break;
            case TYPE_MOMENT_SHARED:
                viewHolder = MomentMessageViewHolder.create(activity);
                break;
            case TYPE_MATCHED_HEADER:
                viewHolder = MatchedHeaderViewHolder.create(activity);
                break;
            // Only reached for a viewType outside the six constants, which getItemViewType never
            // returns.
            default:
                viewHolder = MomentMessageViewHolder.create(activity);
                break;
        }

        return viewHolder;
    }

    public void bindHolder(MessageViewHolder holder, int position) {

        DbMessage message = messages.get(position);
        // The header row binds only the conversation and gets no avatar or click handlers.
        if (holder instanceof MatchedHeaderViewHolder) {
            ((MatchedHeaderViewHolder) holder).bindConversation(conversation, position);
        } else {
            // The avatar starts as the current user's own picture and is swapped for the
            // conversation's picture when the sender's profile id differs from the logged-in
            // profile id. This lookup needs an active UserSession with auth and profile data.
            long senderId = message.getSenderProfileId();
            long myId = UserSession.getInstance().getUserData().getAuth().getProfileId();
            String avatarUrl = UserSession.getInstance().getUserData().getProfile().getPictureUrl();
            if (senderId != myId) {
                avatarUrl = conversation.getProfilePictureUrl();
            }

            if (holder instanceof MomentMessageViewHolder) {
                ((MomentMessageViewHolder) holder).bindMoment(message, avatarUrl, conversation, position);
                ((MomentMessageViewHolder) holder).getMomentView().setOnClickListener(MomentClickHandler.create(this, message));
            } else {
                holder.bind(messages.get(position), avatarUrl, position);
            }

            // One AvatarClickHandler per bind, holding the adapter rather than the listener, so
            // the listener is resolved at tap time.
            holder.setAvatarClickListener(AvatarClickHandler.create(this));

            if (holder instanceof GifMessageViewHolder) {
                GifImageView gifImageView = ((GifMessageViewHolder) holder).getGifView();
                // Only GIF holders that actually expose a GIF view get a tap handler.
                if (gifImageView != null) {
                    gifImageView.setOnClickListener(GifClickHandler.create(this, message));
                }
            }
        }
    }


    public void setMessages(ArrayList<DbMessage> dbMessages) {

        // A null input is treated as an empty conversation.
        if (dbMessages == null) {
            dbMessages = new ArrayList<>();
        }

        // Image messages are removed in place from the caller's list. Stepping i back after each
        // removal re-checks the element that shifted into the freed slot. For example, [image,
        // image, text] removes index 0 twice and keeps the text.
        if (MomentsHelper.isMomentsDisabled() && dbMessages.size() > 0) {
            for (int i = 0; i < dbMessages.size(); i++) {
                if (dbMessages.get(i).isImageMessage()) {
                    dbMessages.remove(i);
                    i--;
                }
            }
        }

        // The caller's list becomes the adapter's list without copying, and the header below is
        // appended to it.
        this.messages = dbMessages;
        // The header is added only when at least one message remains, and it always sits at the
        // last position.
        if (messages.size() > 0) {
            DbMessage matchedMessage = new DbMessage();
            matchedMessage.setMessageType(-1000); // marker item for the matched header
            messages.add(matchedMessage);
        }
        this.notifyDataSetChanged();
    }

    public void setAvatarClickListener(MessageViewHolder.OnAvatarClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    public void clearAvatarClickListener() {
        this.avatarClickListener = null;
    }

    public void clearMomentClickListener() {
        this.momentClickListener = null;
    }


    public void setMomentClickListener(MomentClickListener momentClickListener) {
        this.momentClickListener = momentClickListener;
    }

    public void setGifClickListener(GifClickListener gifClickListener) {
        this.gifClickListener = gifClickListener;
    }
}
