/*
 * Base RecyclerView adapter for feeds of ProfileBundle entries, where each entry's type number
 * becomes its view type and subclasses create and bind the holders. The items list is shared with
 * subclasses and replaced wholesale by showPlaceholders and showLoader, which insert fixed entries
 * with no payload (types 2 and 3, or 10) and refresh the whole list. The removal methods log the
 * size and position, remove the entry and notify. A failing removal is reported rather than
 * thrown. Screens receive user actions through FeedListener.
 */
package com.ixnelio.adapter.feeds;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnelio.adapter.feeds.viewholders.MomentsHeaderViewHolder;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    protected List<ProfileBundle> items;
    protected FeedAdapter.FeedListener listener;

    /**
     * The bundle's type number is the view type, so subclasses switch on these same numbers in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType( int position )
    {
        return this.items.get(position).getType();
    }

    public void setListener( FeedAdapter.FeedListener listener )
    {
        this.listener = listener;
    }

    public List<ProfileBundle> getItems()
    {
        return this.items;
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }


    public void showPlaceholders()
    {
        this.items = new ArrayList();
        this.items.add(new ProfileBundle(2, null));
        this.items.add(new ProfileBundle(3, null));
        this.notifyDataSetChanged();
    }

    public void removeItem( int pos )
    {
        Logger.warn("removeItemLike mItems.size() = " + this.items.size() + " position = " + pos, LogTag.feed);

        try
        {
            this.items.remove(pos);
            this.notifyItemRemoved(pos);
            // Rows after pos shift up by one, so they are rebound; subclasses capture the bind
            // position in click listeners, and stale positions would point at the wrong entry.
            this.notifyItemRangeChanged(pos, this.items.size());
            // Unlike removeItemQuietly, this also forces a full rebind of every row after the
            // item-level notices.
            this.notifyDataSetChanged();
        } catch (Exception e)
        {
            Logger.report(e);
        }

    }

    public void removeItemQuietly( int pos )
    {
        Logger.warn("removeItemLike mItems.size() = " + this.items.size() + " position = " + pos, LogTag.feed);

        try
        {
            this.items.remove(pos);
            this.notifyItemRemoved(pos);
            this.notifyItemRangeChanged(pos, this.items.size());
        } catch (Exception e)
        {
            Logger.report(e);
        }

    }

    public void showLoader()
    {
        this.items = new ArrayList();
        this.items.add(new ProfileBundle(10, null));
        this.notifyDataSetChanged();
    }

    public interface FeedListener
    {
        void onPostMomentClick();

        void onHeaderIconPressed( int position );

        void onItemClick( ProfileBundle item, int position, View view );

        void onShowDeleteMoment( ProfileBundle item, int position, View view );

        void onHeaderPressed( MomentsHeaderViewHolder holder );

        void onLikeClick( int position, Moment moment, View view );

        void onCountLikeClick( int position, Moment moment, View view );

        void onAvatarClick( int position, Moment moment, View view );

        void onDislikeClick( int position, Moment moment, View view );

        void onLikeSwipe( int adapterPosition, Moment moment );

        void onLikeOutside( int adapterPosition, Moment moment );

        void onDislikeSwipe( int adapterPosition, Moment moment );


        void onDislikeOutside( int adapterPosition, Moment moment );

        void onLastCachedItemSwiped();
    }
}
