// Stand-in for the Facebook SDK's AccessToken (com.facebook.AccessToken): the user id, token and granted
// permissions that the local server handed out at login; the current one is kept in shared preferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static final String PREFERENCES = "com.facebook.AccessTokenManager.SharedPreferences";

    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;
    private final Set<String> mPermissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        mToken = token;
        mUserId = userId;
        mPermissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
        SharedPreferences.Editor editor = FacebookSdk.getApplicationContext()
            .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear();
        if (token != null) {
            editor.putString("token", token.mToken).putString("user_id", token.mUserId)
                .putStringSet("permissions", token.mPermissions);
        }
        editor.apply();
    }

    static synchronized void restore(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        sCurrent = token == null ? null : new AccessToken(token, preferences.getString("user_id", null),
            preferences.getStringSet("permissions", Collections.<String>emptySet()));
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }
}
