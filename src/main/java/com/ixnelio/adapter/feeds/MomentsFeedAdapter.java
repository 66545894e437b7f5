/*
 * Feed adapter for a user's own moments. setMoments turns each Moment into a type-1 bundle, or
 * adds a single type-4 entry when there are none, and onCreateViewHolder picks a layout per type.
 * Any other type, including placeholder types 2 and 3, gets a divider placeholder. Only like-style
 * holders are bound. They receive the moment data, a like count whose font size follows its digit
 * count, a hidden like button, and an option button that asks the listener to show deletion.
 */
package com.ixnelio.adapter.feeds;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.adapter.feeds.holder.InflatedHolder;
import com.ixnelio.adapter.feeds.viewholders.BaseFeedViewHolder;
import com.ixnelio.adapter.feeds.viewholders.EmptyViewHolder;
import com.ixnelio.adapter.feeds.viewholders.NewLikeViewHolder;
import com.ixnelio.adapter.feeds.viewholders.PlaceholderViewHolder;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.data.models.response.Moment;

import java.util.ArrayList;
import java.util.List;

public final class MomentsFeedAdapter extends FeedAdapter
{
    /**
     * Font-size dimension resources indexed by digit count; bindLikeCount uses indices 1 to 5.
     */
    private int[] countFontSizes;

    public MomentsFeedAdapter(List<ProfileBundle> items)
    {
        this.countFontSizes = new int[]{R.dimen.moments_heade_count_font_0, R.dimen.moments_heade_count_font_1, R.dimen.moments_heade_count_font_2, R.dimen.moments_heade_count_font_3, R.dimen.moments_heade_count_font_4, R.dimen.moments_heade_count_font_5};
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        RecyclerView.ViewHolder holder;
        switch (viewType)
        {
            case 1:
                holder = NewLikeViewHolder.inflate(parent.getContext(), R.layout.view_holder_item_moment_self);
                break;
            case 4:
                holder = EmptyViewHolder.create(parent.getContext(), R.layout.view_holder_moment_self_empty);
                break;
            case 10:
                holder = InflatedHolder.inflate(parent.getContext(), R.layout.view_holder_loader);
                break;
            default:
                holder = PlaceholderViewHolder.create(parent.getContext(), R.layout.view_holder_divider_feed);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int pos )
    {
        final ProfileBundle item = this.items.get(pos);

        if (holder instanceof NewLikeViewHolder)
        {
            NewLikeViewHolder viewHolder = (NewLikeViewHolder) holder;
            viewHolder.bind(item, listener, pos);

            // The like count and footer are handled only for a non-null payload; bind receives the
            // bundle either way.
            MomentItem moment = item.getPayload();
            if (moment != null)
            {
                this.bindLikeCount(viewHolder, pos, moment.getUser());
                this.hideFooter(viewHolder);
            }
            // The listener is rebuilt on every bind so it captures this row's item and position.
            // It checks the adapter's listener at click time.
            viewHolder.getOptionButton().setOnClickListener((view1 -> {
                if (this.listener != null)
                {
                    this.listener.onShowDeleteMoment(item, pos, viewHolder.itemView);
                }
            }));
        }

    }

    public void setMoments( ArrayList<Moment> res )
    {

        this.items = new ArrayList();
        // Null and empty input both leave one type-4 entry, so the list is never empty after this
        // call.
        if (res != null && res.size() > 0)
        {

            for (Moment post : res)
            {
                this.items.add(new ProfileBundle(1, post));
            }

        } else
        {
            this.items.add(new ProfileBundle(4, null));
        }


        // The list object itself was replaced, so a full data-set change is sent rather than
        // ranged notices.
        notifyDataSetChanged();
    }

    protected void bindLikeCount( BaseFeedViewHolder holder, int position, Moment body )
    {
        int currentCount = body.getLikes();
        // Negative counts are treated as zero and take the empty-likes branch.
        currentCount = currentCount < 0 ? 0 : currentCount;
        if (currentCount > 0)
        {
            // the font size is chosen by the number of digits in the count
            int digitCount = (int) Math.log10(currentCount) + 1;
            // For example, 1234 gives log10 of about 3.09, so 4 digits and countFontSizes[4].
            // Counts of six digits or more skip the text update, leaving the text and size from
            // the holder's last bind, but still show the count block.
            if (digitCount <= 5)
            {
                float textSize = App.getInstance().getResources().getDimension(this.countFontSizes[0]);
                // The length check keeps the index in range; with six entries, digit counts 1 to 5
                // all have a size.
                if (this.countFontSizes.length - 1 >= digitCount)
                {
                    textSize = App.getInstance().getResources().getDimension(this.countFontSizes[digitCount]);
                }

                holder.getLikesCount().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.getLikesCount().setText(Integer.toString(currentCount));
            }

            holder.getLikesCountWrap().setVisibility(View.VISIBLE);
            holder.getEmptyLikes().setVisibility(View.GONE);
            // A click refreshes the moment's likes and hides the like block before notifying the
            // listener, which gets the position captured at bind time.
            holder.getLikesCountWrap().setOnClickListener((view ->
            {
                body.refreshLikes();
                holder.hideLikeBlock();
                if (this.listener != null)
                {
                    this.listener.onCountLikeClick(position, body, holder.itemView);
                }
            }));
        } else
        {
            holder.getLikesCountWrap().setVisibility(View.GONE);
            holder.getEmptyLikes().setVisibility(View.VISIBLE);
        }

    }

    protected void hideFooter( BaseFeedViewHolder holder )
    {
        holder.getLikeButton().setVisibility(View.GONE);
    }

}
