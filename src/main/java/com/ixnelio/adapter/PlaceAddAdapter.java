/*
 * Lists place search results as two-line rows, with names from PlaceSearchResult. Like the other
 * ArrayAdapter subclasses here, it reads its own places list and inflates and recycles row views
 * through a tag-stored ViewHolder.
 */
package com.ixnelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.data.models.location.PlaceSearchResult;

import java.util.ArrayList;

public class PlaceAddAdapter extends ArrayAdapter<PlaceSearchResult> {

    private LayoutInflater inflater;
    private ArrayList<PlaceSearchResult> places;
    private int layoutRes = R.layout.item_places_add;

    public PlaceAddAdapter(Context context, ArrayList<PlaceSearchResult> places) {
        // Resource 0 is passed because getView inflates layoutRes itself, and the base adapter's
        // storage is left unused.
        super(context, 0);

        inflater = LayoutInflater.from(context);
        this.places = places;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Lookups of the child views happen once per inflated row. Recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlaceSearchResult place = places.get(position);
        // The primary line shows the place name and the secondary line its address.
        holder.primaryText.setText(place.getName());
        holder.secondaryText.setText(place.getAddress());

        return convertView;
    }

    public void setPlaces(ArrayList<PlaceSearchResult> places) {
        // The list is held by reference, and the refresh makes the ListView call getCount and
        // getView again.
        this.places = places;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return places.size();
    }

    static class ViewHolder {
        public TextView primaryText;
        public TextView secondaryText;

        public ViewHolder(View convertView) {
            // The two text views are located by tag strings, so item_places_add must carry these
            // tags.
            primaryText = (TextView) convertView.findViewWithTag("text_primary");
            secondaryText = (TextView) convertView.findViewWithTag("text_secondary");
        }

    }
}
