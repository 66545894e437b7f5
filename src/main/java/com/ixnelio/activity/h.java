/*
 * Places callback that passes place-detail results, with the captured AddLocationActivity, to
 * AddLocationActivity.handlePlaceDetails.
 */
package com.ixnelio.activity;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.PlaceBuffer;

final class h implements ResultCallback {
    private final AddLocationActivity activity;

    private h(AddLocationActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(AddLocationActivity activity) {
        return new h(activity);
    }

    @Override
    public void onResult(Result result) {
        // The generic Result is cast to PlaceBuffer; a Result of any other type would throw
        // ClassCastException.
        com.ixnelio.activity.AddLocationActivity.handlePlaceDetails(activity, (PlaceBuffer) result);
    }
}
