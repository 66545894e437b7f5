/*
 * Minimal RecyclerView holder that only looks up the layout's container view and exposes it.
 * findViewById gives null if the layout has no such id.
 */
package com.ixnelio.adapter.feeds.holder.card;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnelio.R;

public final class ContainerHolder extends RecyclerView.ViewHolder {
    @NonNull
    private final View container;

    public ContainerHolder(@NonNull View itemView) {
        super(itemView);
        this.container = itemView.findViewById(R.id.container);
    }

    @NonNull
    public View getContainer() {
        return container;
    }
}
