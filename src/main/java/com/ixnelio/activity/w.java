/*
 * List item listener that passes each friend-row click to AddPeopleActivity.onFriendItemClick for
 * the captured activity.
 */
package com.ixnelio.activity;

import android.view.View;
import android.widget.AdapterView;

final class w implements AdapterView.OnItemClickListener {
    private final AddPeopleActivity activity;

    private w(AddPeopleActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(AddPeopleActivity activity) {
        return new w(activity);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The parent, view, position and id arguments are passed along unchanged and in the same
        // order, so the handler sees exactly what AdapterView reported.
        com.ixnelio.activity.AddPeopleActivity.onFriendItemClick(activity, parent, view, position, id);
    }
}
