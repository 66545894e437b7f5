/*
 * Wraps a layout with no data in it: create inflates the given resource without a parent, and
 * nothing is looked up or bound after that.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class EmptyViewHolder extends RecyclerView.ViewHolder {

    public static EmptyViewHolder create(final Context context,
                                         final int layoutResId) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View v = layoutInflater.inflate(layoutResId, null, false);
        return new EmptyViewHolder(v);
    }

    public EmptyViewHolder(final View itemView) {
        super(itemView);
    }

}
