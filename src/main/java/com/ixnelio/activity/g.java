/*
 * List item listener that passes each place-row click to AddLocationActivity.onPlaceItemClick for
 * the captured activity.
 */
package com.ixnelio.activity;

import android.view.View;
import android.widget.AdapterView;

final class g implements AdapterView.OnItemClickListener {
    private final AddLocationActivity activity;

    private g(AddLocationActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(AddLocationActivity activity) {
        return new g(activity);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The parent, view, position and id arguments are passed along unchanged and in the same
        // order, so the handler sees exactly what AdapterView reported.
        com.ixnelio.activity.AddLocationActivity.onPlaceItemClick(activity, parent, view, position, id);
    }
}
