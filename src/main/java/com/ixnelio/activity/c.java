/*
 * Places callback that passes autocomplete predictions, with the captured AddLocationActivity, to
 * AddLocationActivity.handlePredictions.
 */
package com.ixnelio.activity;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;

final class c implements ResultCallback {
    private final AddLocationActivity activity;

    private c(AddLocationActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(AddLocationActivity activity) {
        return new c(activity);
    }

    @Override
    public void onResult(Result result) {
        // The generic Result is cast to AutocompletePredictionBuffer; any other Result type would
        // throw ClassCastException here.
        com.ixnelio.activity.AddLocationActivity.handlePredictions(activity, (AutocompletePredictionBuffer) result);
    }
}
