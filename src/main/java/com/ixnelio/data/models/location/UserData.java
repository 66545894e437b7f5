/*
 * Groups the auth, profile and settings rows that UserSession hands out, which DbMessage.isMine
 * reads for the current profile id.
 */
package com.ixnelio.data.models.location;

import android.text.TextUtils;

import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.db.DbSettings;

public class UserData {
    private DbAuth auth;
    private DbProfile profile;
    private DbSettings settings;

    public DbAuth getAuth() {
        return auth;
    }

    public void setAuth(DbAuth auth) {
        this.auth = auth;
    }

    public DbProfile getProfile() {
        return profile;
    }

    public void setProfile(DbProfile profile) {
        this.profile = profile;
    }

    /**
     * Requires auth to be set. Returns true only when both token and facebookId are non-empty,
     * with null columns counted as empty through the getters.
     */
    public boolean hasCredentials() {
        return !TextUtils.isEmpty(auth.getToken()) && !TextUtils.isEmpty(auth.getFacebookId());
    }

    public void setSettings(DbSettings settings) {
        this.settings = settings;
    }

}
