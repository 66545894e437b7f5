/*
 * Lazily created singleton that reads stored auth, profile and settings from DatabaseManager. Most
 * getters query the database on every call. getUserData alone caches: it builds a UserData from
 * the three records on first call and then keeps returning that same object, so later database
 * changes do not appear in it.
 */
package com.ixnelio.helper;

import android.text.TextUtils;

import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.db.DbSettings;
import com.ixnelio.data.models.location.UserData;

public class UserSession {

  private static UserSession instance = null;
  private UserData userData;

  private UserSession() {
  }

  public static UserSession getInstance() {
    if (instance == null) {
      instance = new UserSession();
    }
    return instance;
  }

  // ////////////////////////////////////////////////////////////////////////////////////////////////////
  // GETTERS
  // ////////////////////////////////////////////////////////////////////////////////////////////////////
  public UserData getUserData() {
    if (userData == null) {
      userData = new UserData();
      userData.setAuth(getAuth());
      userData.setProfile(getProfile());
      userData.setSettings(getSettings());
    }
    return userData;
  }

  public boolean isAuthorized() {
    DbAuth auth = getAuth();
    // Authorized only when both the token and the Facebook id are non-empty.
    return !TextUtils.isEmpty(auth.getToken()) && !TextUtils.isEmpty(auth.getFacebookId());
  }

  // ////////////////////////////////////////////////////////////////////////////////////////////////////
  // Db Methods
  // ////////////////////////////////////////////////////////////////////////////////////////////////////
  public DbAuth getAuth() {
    return DatabaseManager.getInstance().getAuth();
  }

  public DbProfile getProfile() {
    DbAuth auth = getAuth();
    DbProfile profile = DatabaseManager.getInstance().getProfile(auth.getProfileId());
    // Returns an empty DbProfile instead of null when no profile is stored for the auth's id, so
    // callers can read fields without a null check.
    return profile == null ? new DbProfile() : profile;
  }

  public String getToken() {
    return getAuth().getToken();
  }

  public DbSettings getSettings() {
    return DatabaseManager.getInstance().getSettings();
  }

  public boolean hasProfileData() {
    // A profile counts as having data only when its picture URL text is non-empty.
    return !TextUtils.isEmpty(getProfile().getPictureUrlText());
  }

}
