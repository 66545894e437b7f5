/*
 * Stores and reads the GCM registration token under a single PrefsHelper string key.
 */
package com.ixnelio.data.gcm;

import com.ixnelio.helper.PrefsHelper;

public class GcmTokenStore {
    public static void saveToken(String token) {
        PrefsHelper.putString("PREFS_GCM_TOKEN", token);
    }

    public static String getToken() {
        return PrefsHelper.getString("PREFS_GCM_TOKEN");
    }
}
