/*
 * Stores the login state for the current account as one ActiveAndroid row in the DbAuth table.
 * applyPayload copies the server's login fields onto the row through the chaining setters. Nothing
 * here saves the row, so the caller must call save afterwards. The token and facebookId getters
 * turn a null column into an empty string, while getAaid can return null.
 */
package com.ixnelio.data.models.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixnelio.data.models.response.LoginResponse;

@Table(name = "DbAuth")
public class DbAuth extends BaseModel {
    @Column(name = "token")
    private String token = "";
    @Column(name = "expires_at")
    private int expiresAt;
    @Column(name = "account_id")
    private String accountId = "";
    @Column(name = "profile_id")
    private long profileId;
    @Column(name = "facebook_id")
    private String facebookId = "";
    @Column(name = "is_new_profile")
    private boolean newProfile;
    @Column(name = "reg_id")
    private String regId = "";
    @Column(name = "device_id")
    private String deviceId = "";

    /**
     * Has no default value, unlike the other string columns, so it stays null until setAaid is
     * called.
     */
    @Column(name = "aaid")
    private String aaid;

    @Column(name = "is_finished")
    private boolean finished;

    /**
     * Copies six fields from the response and returns this for chaining. facebookId, regId,
     * deviceId and aaid keep their current values.
     */
    public DbAuth applyPayload(LoginResponse loginResponse) {
        setAccountId(loginResponse.getAccountId());
        setProfileId(loginResponse.getProfileId());
        setToken(loginResponse.getToken());
        setExpiresAt(loginResponse.getExpiresAt());
        setNewProfile(loginResponse.isNewProfile());
        setFinished(loginResponse.isFinished());
        return this;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public DbAuth setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public long getProfileId() {
        return profileId;
    }

    public DbAuth setProfileId(long profileId) {
        this.profileId = profileId;
        return this;
    }

    /**
     * Maps null to an empty string, so callers get a non-null value even when the column was
     * stored as null.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    public DbAuth setToken(String token) {
        this.token = token;
        return this;
    }

    public DbAuth setExpiresAt(int expiresAt) {
        this.expiresAt = expiresAt;
        return this;
    }

    public String getFacebookId() {
        return facebookId == null ? "" : facebookId;
    }

    public DbAuth setFacebookId(String facebookId) {
        this.facebookId = facebookId;
        return this;
    }

    public boolean isNewProfile() {
        return newProfile;
    }

    public DbAuth setNewProfile(boolean newProfile) {
        this.newProfile = newProfile;
        return this;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }
}
