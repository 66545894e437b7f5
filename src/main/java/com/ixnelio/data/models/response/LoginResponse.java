package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the login reply: the account, its profile, the session token and its expiry, and
 * whether the profile is new and finished.
 */
public class LoginResponse {

    @SerializedName("account_id")
    private String accountId;

    @SerializedName("profile_id")
    private long profileId;

    @SerializedName("token")
    private String token;

    @SerializedName("expires_at")
    private int expiresAt;

    @SerializedName("is_new_profile")
    private boolean newProfile;

    @SerializedName("is_finished")
    private boolean finished;

    public String getAccountId() {
        return accountId;
    }

    public long getProfileId() {
        return profileId;
    }

    public String getToken() {
        return token;
    }

    public int getExpiresAt() {
        return expiresAt;
    }

    public boolean isNewProfile() {
        return newProfile;
    }

    public boolean isFinished() {
        return finished;
    }
}
