package com.ixnelio.util;

import android.content.Context;
import android.provider.Settings;

import com.ixnelio.App;

/**
 * Facts about this device: its id and whether it is online.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The device's Android id (Settings.Secure.ANDROID_ID).
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.hasActiveNetwork(App.getAppContext());
    }
}
