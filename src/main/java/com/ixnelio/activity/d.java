/*
 * Listener that passes a failed GoogleApiClient connection, with its ConnectionResult and the
 * captured AddLocationActivity, to AddLocationActivity.handleConnectionFailed.
 */
package com.ixnelio.activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class d implements GoogleApiClient.OnConnectionFailedListener {
    private final AddLocationActivity activity;

    private d(AddLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static GoogleApiClient.OnConnectionFailedListener create(AddLocationActivity activity) {
        return new d(activity);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The ConnectionResult is handed over unchanged.
        com.ixnelio.activity.AddLocationActivity.handleConnectionFailed(activity, result);
    }
}
