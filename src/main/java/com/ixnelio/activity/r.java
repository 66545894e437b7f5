package com.ixnelio.activity;

import android.view.View;

final class r implements View.OnClickListener {
    private final AddPeopleActivity activity;

    private r(AddPeopleActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AddPeopleActivity activity) {
        return new r(activity);
    }

    @Override
    public void onClick(View view) {
        com.ixnelio.activity.AddPeopleActivity.onRetryClick(activity, view);
    }
}
