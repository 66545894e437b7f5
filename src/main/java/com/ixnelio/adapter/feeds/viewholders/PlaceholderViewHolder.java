/*
 * Wraps an inflated placeholder layout that holds no data; create inflates the given resource
 * without a parent and nothing is bound afterward.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    public static PlaceholderViewHolder create(final Context context,
                                               final int layoutResId) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View v = layoutInflater.inflate(layoutResId, null, false);
        return new PlaceholderViewHolder(v);
    }

    public PlaceholderViewHolder(final View itemView) {
        super(itemView);
    }

}
