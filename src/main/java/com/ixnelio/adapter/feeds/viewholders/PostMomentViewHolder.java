/*
 * Holds the post-moment button row. bind ignores the item and position and only attaches a
 * listener that calls onPostMomentClick.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnelio.R;
import com.ixnelio.adapter.feeds.FeedAdapter;
import com.ixnelio.data.models.location.ProfileBundle;

public final class PostMomentViewHolder extends RecyclerView.ViewHolder {

    private final View button;

    public static PostMomentViewHolder create(final Context context,
                                              final int layoutResId) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View v = layoutInflater.inflate(layoutResId, null, false);
        return new PostMomentViewHolder(v);
    }

    public PostMomentViewHolder(final View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.btn_post_moment);
    }

    public View getButton() {
        return button;
    }

    public void bind(final ProfileBundle item,
                     final FeedAdapter.FeedListener listener,
                     final int position) {
        // A new listener is created on every bind and replaces the one set by an earlier bind of
        // this recycled holder.
        getButton().setOnClickListener(PostMomentClickListener.create(listener));
    }

}
