/*
 * Collects device details into a DeviceInfo and sends them to the server for the signed-in
 * profile. sendStatistics stops without a request when the session is not authorized or the
 * profile id is 0. Otherwise it fills the details and sends them with a listener that only logs.
 * fillDeviceStatistics gathers saved location, the advertising id from stored auth, telephony ids,
 * connection type and last known location. App version, OS and language are set even when an
 * earlier step fails.
 */
package com.ixnelio.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.data.request.StatisticsUpdateRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.location.LocationTracker;
import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.request.DeviceInfo;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.util.NetworkUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class StatisticHelper {

  public static void sendStatistics(Context context) {
    if (!UserSession.getInstance().isAuthorized()) {
      Logger.verbose("StatisticHelper user not auth", LogTag.statistic);
      return;
    }

    // getProfile never returns null, so a missing profile shows up here as an id of 0 and stops
    // the send.
    long profileId = UserSession.getInstance().getProfile().getProfileId();
    if (profileId == 0) {
      Logger.verbose("StatisticHelper profileId == null", LogTag.statistic);
      return;
    }

    DeviceInfo deviceInfo = new DeviceInfo();
    // No ad id is passed, so only the one read from stored auth, if any, is sent.
    fillStatistics(deviceInfo, null, context);

    ApiService.getInstance().sendStatistics(profileId, deviceInfo, new StatisticsUpdateRequest.StatisticsUpdateListener() {
      @Override
      public void onStartRequest() {
        Logger.verbose("StatisticHelper StartRequest", LogTag.statistic);
      }

      @Override
      public boolean isAvailable() {
        // Always true, so results are delivered no matter what any screen is doing.
        return true;
      }

      @Override
      public void onStatisticsUpdated() {
        Logger.verbose("StatisticHelper onSuccess", LogTag.statistic);
      }

      @Override
      public void onFailed(ApiError error) {
        Logger.verbose("StatisticHelper Failed", LogTag.statistic);
      }
    });
  }

  public static void fillStatistics(DeviceInfo deviceInfo, String adId, Context context) {
    fillDeviceStatistics(deviceInfo, context);
    // A non-empty adId overrides the one read from stored auth; null or empty keeps that value.
    if (!TextUtils.isEmpty(adId)) {
      deviceInfo.setAdId(adId);
    }
  }

  public static void fillDeviceStatistics(DeviceInfo deviceInfo, Context context) {
    if (deviceInfo != null) {

      // A null context falls back to the application context.
      if (context == null) {
        context = App.getAppContext();
      }

      // One try covers location, auth, telephony and last known location. An exception, such as a
      // SecurityException for a missing permission, skips the rest of this block but not the
      // fields set after it.
      try {
        // Location
        LatLng location = LocationTracker.getSavedLatLng(context);
        if (LocationTracker.isValidLatLng(location)) {
          deviceInfo.setLatitude((float) location.latitude);
          deviceInfo.setLongitude((float) location.longitude);
        }

        DbAuth auth = DatabaseManager.getInstance().getAuth();
        if (auth != null) {
          deviceInfo.setAdId(auth.getAaid());
        }

        final TelephonyManager tm = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
          deviceInfo.setUdid(tm.getDeviceId());
          deviceInfo.setCarrier(tm.getNetworkOperatorName());

          // Wi-Fi is checked first, then mobile; any other connection is reported as ethernet, and
          // no connection as UNKNOWN.
          if (NetworkUtils.isWifiConnected(context)) {
            deviceInfo.setConnectionType(DeviceInfo.ConnectionType.WIFI.getCode());
          } else if (NetworkUtils.isMobileConnected(context)) {
            // Example: HSPAP maps to 3G and LTE to 4G; any mobile type not listed here falls to
            // UNKNOWN.
            switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
              deviceInfo.setConnectionType(DeviceInfo.ConnectionType.CELLULAR_NETWORK_2G.getCode());
              break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
              deviceInfo.setConnectionType(DeviceInfo.ConnectionType.CELLULAR_NETWORK_3G.getCode());
              break;
            case TelephonyManager.NETWORK_TYPE_LTE:
              deviceInfo.setConnectionType(DeviceInfo.ConnectionType.CELLULAR_NETWORK_4G.getCode());
              break;

            default:
              deviceInfo.setConnectionType(DeviceInfo.ConnectionType.UNKNOWN.getCode());
              break;
            }
          } else if (NetworkUtils.isConnected(context)) {
            deviceInfo.setConnectionType(DeviceInfo.ConnectionType.ETHERNET.getCode());
          } else {
            deviceInfo.setConnectionType(DeviceInfo.ConnectionType.UNKNOWN.getCode());
          }
        }

        // Ad tracking is always sent as null.
        deviceInfo.setAdTracking(null);

        LocationManager locationManager = (LocationManager) context
            .getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // Only enabled providers are considered; if none meets the criteria, "network" is asked
        // directly and may give no location.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
          provider = "network";
        }

        Location location2 = locationManager.getLastKnownLocation(provider);
        if (location2 != null) {
          // Values are truncated to int, so an accuracy of 12.8 m is sent as 12.
          deviceInfo.setHasAccuracy((int) location2.getAccuracy());
          deviceInfo.setAltitude((int) location2.getAltitude());
          deviceInfo.setSpeed((int) location2.getSpeed());
        }

      } catch (SecurityException e) {
        Logger.report(e);
      } catch (Exception e) {
        Logger.report(e);
      }

      try {
        // Flags of 0 are enough, since only versionName is read.
        deviceInfo.setAppVersion(context.getPackageManager()
            .getPackageInfo(context.getPackageName(), 0).versionName);
      } catch (PackageManager.NameNotFoundException e) {
        Logger.report(e);
      }
      deviceInfo.setOs("Android");
      deviceInfo.setOsVersion(Build.VERSION.RELEASE);
      // Uses the language's display name in the device locale, such as "English", not a code such
      // as "en".
      deviceInfo.setLanguage(Locale.getDefault().getDisplayLanguage());
    }
  }

}
