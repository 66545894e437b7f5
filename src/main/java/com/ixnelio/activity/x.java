/*
 * Key listener that passes key events from the search view to AddPeopleActivity.onSearchKey for
 * the captured activity.
 */
package com.ixnelio.activity;

import android.view.KeyEvent;
import android.view.View;

final class x implements View.OnKeyListener {
    private final AddPeopleActivity activity;

    private x(AddPeopleActivity activity) {
        this.activity = activity;
    }

    public static View.OnKeyListener create(AddPeopleActivity activity) {
        return new x(activity);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The handler's boolean is returned as is; under the View.OnKeyListener contract, true
        // marks the key event as consumed.
        return com.ixnelio.activity.AddPeopleActivity.onSearchKey(activity, view, keyCode, event);
    }
}
