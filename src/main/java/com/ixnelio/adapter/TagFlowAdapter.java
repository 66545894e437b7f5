/*
 * Supplies the tag chips for a FlowLayout, each inflated from item_preset and labelled with its
 * string.
 */
package com.ixnelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnelio.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class TagFlowAdapter extends TagAdapter {

    /**
     * Static, so every TagFlowAdapter shares one list. setTags on any instance changes what all
     * instances show.
     */
    private static final List<String> tags = new ArrayList<>();

    private final Context context;

    @Override
    public Object getItem(int position) {
        return getTagAt(position);
    }

    public TagFlowAdapter(Context context) {
        // The shared list is handed to the base TagAdapter, which therefore sees in-place changes
        // made by setTags.
        super(tags);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, Object item) {
        TextView tv = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.item_preset, parent, false);
        // Non-string items produce an unlabelled chip instead of a cast failure.
        if (item instanceof String) {
            tv.setText((String) item);
        }
        return tv;
    }

    public String getTagAt(int position) {
        return tags.get(position);
    }

    public void setTags(ArrayList<String> tagNames) {
        tags.clear();
        tags.addAll(tagNames);
        notifyDataChanged();
    }

}
