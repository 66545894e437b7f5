/*
 * Shows a selectable list of FbFriend rows, each with a photo, a name, checked and unchecked
 * icons, and a container view. The list comes from the people field, not from ArrayAdapter's own
 * storage, which is why getCount is overridden. Row views are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.ixnelio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.data.models.location.FbFriend;

import java.util.ArrayList;

public class PeopleAddAdapter extends ArrayAdapter<FbFriend> {

    private LayoutInflater inflater;
    private ArrayList<FbFriend> people;
    private int layoutRes = R.layout.item_peaple_add;

    public PeopleAddAdapter(Context context, ArrayList<FbFriend> people) {
        // Resource 0 is passed because getView inflates layoutRes itself, and no items are added
        // to the base adapter.
        super(context, 0);

        inflater = LayoutInflater.from(context);
        this.people = people;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A view is inflated and its child lookups are cached only when no recycled view is
        // offered. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FbFriend item = people.get(position);
        holder.nameView.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());

        AvatarImageLoader.loadAvatarWithDefault(item.getPhoto(), holder.photoView);

        // Exactly one of the two icons is visible, which reflects the friend's selected flag.
        if (item.isSelected()) {
            holder.checkedView.setVisibility(View.VISIBLE);
            holder.uncheckedView.setVisibility(View.GONE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
            holder.uncheckedView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(item.getName());

        // The container is shown only for friends that are not enabled.
        if (item.isEnabled()) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes to it affect what
     * getCount and getView read.
     */
    public void setPeople(ArrayList<FbFriend> people) {
        this.people = people;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return people.size();
    }

    static class ViewHolder {

        public ImageView photoView;
        public TextView nameView;
        public ImageView checkedView;
        public ImageView uncheckedView;
        public ViewGroup container;

        public ViewHolder(View convertView) {
            // Child views are found by their tag strings in the row layout rather than by id, so
            // the layout must set these exact tags.
            nameView = (TextView) convertView.findViewWithTag("name");
            checkedView = (ImageView) convertView.findViewWithTag("checked");
            uncheckedView = (ImageView) convertView.findViewWithTag("unchecked");
            photoView = (ImageView) convertView.findViewWithTag("photo");
            container = (ViewGroup) convertView.findViewWithTag("container");
        }
    }
}
