package com.ixnelio.data.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Handle token refresh.
 *
 * @see com.google.android.gms.iid.InstanceIDListenerService#onTokenRefresh()
 */
public class GcmInstanceIDListenerService extends InstanceIDListenerService {
    /**
     * A new token has to reach the server, so registration is re-run from scratch.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // Runs in RegistrationIntentService, off the main thread.
        startService(intent);
    }
}
