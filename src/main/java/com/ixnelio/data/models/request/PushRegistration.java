package com.ixnelio.data.models.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the push token upload: the GCM token and the device id.
 */
public class PushRegistration {

    @SerializedName("token")
    private String token;

    @SerializedName("device_id")
    private String deviceId;

    public PushRegistration(String token, String deviceId) {
        this.token = token;
        this.deviceId = deviceId;
    }
}
