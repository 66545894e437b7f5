/*
 * Shows ImageHolder items as rows built by MenuHolder.create(activity). Each bind hands the row a
 * fresh ItemClickHandler that carries the bound position. When the row is tapped, the handler
 * forwards that position to whatever itemClickListener is set at that moment.
 */
package com.ixnelio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixnelio.activity.MainActivity;
import com.ixnelio.adapter.menu.MenuHolder;
import com.ixnelio.data.models.location.ImageHolder;

import java.util.ArrayList;

public class ExploreListAdapter extends RecyclerView.Adapter {

    private MainActivity activity;
    private ArrayList<ImageHolder> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener {


        void onItemClick(int position);
    }

    /**
     * Package-private so ItemClickHandler can read it when a click happens. While it is null, taps
     * on rows are ignored.
     */
    ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MenuHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MenuHolder createHolder(ViewGroup parent, int viewType) {
        return MenuHolder.create(activity);
    }

    public void bindHolder(MenuHolder holder, int position) {

        holder.bind(items.get(position));
        // A new handler is made on every bind, so a recycled holder always reports the position it
        // was most recently bound to.
        holder.setOnClickListener(ItemClickHandler.create(this, position));
    }

}
