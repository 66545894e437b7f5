package com.ixnelio.data.models.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the Facebook login: the Facebook user id and access token, the advertising id, and the
 * device statistics.
 */
public class FacebookLoginData extends DeviceInfo {

    @SerializedName("facebook_user_id")
    private String facebookUserId;

    @SerializedName("facebook_token")
    private String facebookToken;

    @SerializedName("aaid")
    private String aaid;

    public FacebookLoginData(String facebookUserId, String facebookToken, String aaid) {
        this.facebookUserId = facebookUserId;
        this.facebookToken = facebookToken;
        this.aaid = aaid;
    }
}
