/*
 * Click listener that passes each click, with the clicked view, to
 * AddLocationActivity.onClearClick for the captured activity.
 */
package com.ixnelio.activity;

import android.view.View;

final class f implements View.OnClickListener {
    private final AddLocationActivity activity;

    private f(AddLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static View.OnClickListener create(AddLocationActivity activity) {
        return new f(activity);
    }

    @Override
    public void onClick(View view) {
        com.ixnelio.activity.AddLocationActivity.onClearClick(activity, view);
    }
}
