package com.ixnelio.data.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixnelio.data.api.ApiService;
import com.ixnelio.helper.UserSession;
import com.ixnelio.util.DeviceInfo;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * IntentService responsible for registering the device with GCM.  Upon receiving,
 * the device is registering, a registration ID is issued.  A local broadcast is then sent
 * with an extra containing the registration ID.
 *
 * @see IntentService
 */
public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService () {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays empty if fetching the token fails; the broadcast below is still sent with the
        // empty string.
        String token = "";

        InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
        try {
            token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    "GCM", null);

            Logger.verbose("gcm_push RegistrationIntentService token received", LogTag.gcm);

            // Only reached when a token is obtained, so a failed fetch keeps the stored token.
            storeAndSendToken(token);
        } catch (IOException e) {
            Logger.info(e.getMessage());
        }

        // Sent after success or failure, so listeners always receive one completion event.
        Intent registrationComplete = new Intent("GCM_REGISTRATION_COMPLETE");
        registrationComplete.putExtra("GCM_TOKEN", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * The token is stored locally every time, but sent to the server only while a user is logged
     * in.
     */
    private void storeAndSendToken(String newToken) {
        GcmTokenStore.saveToken(newToken);

        String deviceId = DeviceInfo.getDeviceId(getBaseContext());

        if (UserSession.getInstance().isAuthorized()) {
            ApiService.getInstance().sendPushToken(newToken, deviceId, null);
        }
    }
}
