/*
 * Obtains the device location from two sources and stores the latest fix as latitude and longitude
 * strings in preferences. start connects a Google Play services client, which saves the last fused
 * location or, when there is none, waits for one high-accuracy fused fix and then disconnects.
 * Alongside it, a Timer asks the platform LocationManager for updates from the best enabled
 * provider. A platform fix with accuracy under 100 metres is saved and restarts the cycle with the
 * first tick delayed a minute. Fixes stored through saveLocation go to the single
 * LocationSaveListener, while the static helpers read the saved point back, falling back to the
 * last known location.
 */
package com.ixnelio.data.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixnelio.callbacks.Availability;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

public class LocationTracker implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Obtained in the constructor from the activity; stays null when no activity is given.
     */
    private LocationManager locationManager;
    private GoogleApiClient apiClient;
    private Timer timer;
    private TimerTask timerTask;
    private Activity activity;
    /**
     * Makes start begin tracking only once; destroy clears it so start can run again.
     */
    private boolean started;

    /**
     * Receives each fix that saveLocation stores.
     */
    public interface LocationSaveListener {
        void onLocationReceived(Location location);
    }

    /**
     * Outcome callbacks for LocationController.forceUpdateLocation: updated after a successful
     * upload, empty when no valid saved point exists, failed when the upload fails.
     */
    public interface TrackerCallback extends Availability {
        void onLocationUpdated();

        void onLocationEmpty();

        void onLocationFailed();
    }

    private LocationSaveListener listener;

    public void setListener(LocationSaveListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public LocationTracker(Activity activity) {
        this.activity = activity;
        if (locationManager == null && this.activity != null) {
            locationManager = (LocationManager) this.activity
                    .getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * Begins with needUpdate true, so the first platform request comes after 100 ms instead of a
     * minute.
     */
    public void start() {
        if (!started) {
            started = true;
            startTracking(true);
        }
    }


    /**
     * Set only when postLastLocation had to request fused updates; destroy uses it to remove that
     * request.
     */
    private com.google.android.gms.location.LocationListener fusedListener;

    /**
     * Removes this tracker's callbacks and any pending fused request from the client before
     * disconnecting it, then cancels the timer and platform updates.
     */
    public void destroy() {
        try {
            apiClient.unregisterConnectionCallbacks(this);
            apiClient.unregisterConnectionFailedListener(this);
            try {
                if ((fusedListener != null)) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, fusedListener);
                }
            } catch (Exception e) {
                Logger.infoWithException("destruct", e, LogTag.location);
            }
            apiClient.disconnect();
            apiClient = null;
        } catch (Exception e) {
            Logger.infoWithException("destruct", e, LogTag.location);
        }
        // This state is reset even when the client teardown threw.
        started = false;
        activity = null;
        listener = null;
        stopTracking();
    }

    /**
     * Reads the saved strings back as doubles; for example "12.5" and "-3.25" give LatLng(12.5,
     * -3.25). Any exception, including a saved (0,0), switches to the system's last known
     * location.
     */
    public static LatLng getSavedLatLng(final Context context) {
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            latitude = Double.valueOf(PrefsHelper.getString("PREF_LOCATION_STR_LAT"));
            longitude = Double.valueOf(PrefsHelper.getString("PREF_LOCATION_STR_LON"));
            // (0,0) is treated like a missing value and sent to the fallback.
            if (latitude == 0.0 && longitude == 0.0) {
                throw new Exception();
            }
        } catch (Exception e) {
            LatLng latLng = getLastKnownLatLng(context);

            // getLastKnownLatLng returns (0,0) instead of null when no provider has a fix, so this
            // branch persists and returns its result, which may itself be (0,0).
            if (latLng != null) {
                Location loc = new Location("GPS");
                loc.setLatitude(latLng.latitude);
                loc.setLongitude(latLng.longitude);
                persistLocation(loc);
                return latLng;
            }
        }
        return new LatLng(latitude, longitude);
    }

    /**
     * Wraps getSavedLatLng in a Location with only latitude and longitude set, so it has the same
     * fallbacks and the same persisting side effect.
     */
    public static Location getSavedLocation(Context context) {
        LatLng latLng = getSavedLatLng(context);
        Location loc = new Location("GPS");

        loc.setLatitude(latLng.latitude);
        loc.setLongitude(latLng.longitude);
        return loc;
    }

    /**
     * Tries the network provider first and GPS only if that gives nothing; a SecurityException
     * from missing permission counts as no fix, and no fix at all yields (0,0).
     */
    public static LatLng getLastKnownLatLng(Context context) {
        // Get the location manager
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {

        }
        if (location == null) {
            try {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException e) {

            }
        }


        return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : new LatLng(0.0, 0.0);
    }

    /**
     * A null point or exactly (0,0) is invalid; a point with either coordinate non-zero, such as
     * (0.0, 12.3), is valid.
     */
    public static boolean isValidLatLng(LatLng latLng) {
        return latLng != null && (latLng.latitude != 0.0 || latLng.longitude != 0.0);
    }


    /**
     * Cancels the timer task and timer and removes platform updates; each step is skipped when
     * already cleared, so calling it twice is harmless.
     */
    private void stopTracking() {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if (timer != null) {
                timer.purge();
                timer.cancel();
                timer = null;
            }

            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } catch (SecurityException e) {
            Logger.infoWithException("stopTracking", e, LogTag.location);
        } catch (Exception e) {
            Logger.infoWithException("stopTracking", e, LogTag.location);
        }
    }

    /**
     * Makes sure the fused client runs, then replaces any previous timer with one that re-requests
     * platform updates every minute.
     */
    private void startTracking(boolean needUpdate) {
        startApiClient(activity);
        Logger.verbose("Start Tracking", LogTag.location);
        // Clearing the old timer first means each new timer replaces the last one instead of
        // running beside it.
        stopTracking();
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // activity is null after destroy, and a tick that runs then does nothing.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Logger.verbose("Update Task Trackin", LogTag.location);
                            Criteria criteria = new Criteria(); // using criteria and force 'true' to only get location provider that is ON
                            criteria.setAccuracy(Criteria.ACCURACY_FINE);
                            String provider = locationManager.getBestProvider(criteria, true);
                            if (provider == null) {
                                provider = LocationManager.NETWORK_PROVIDER; // if null based on code above pick network
                            }
                            try {
                                // Asks for updates at most every 1000 ms and 100 m; results arrive
                                // in onLocationChanged, and missing permission is silently
                                // ignored.
                                locationManager.requestLocationUpdates(
                                        provider, 1000, 100, LocationTracker.this);
                            } catch (SecurityException e) {
                                //permission denied
                            }
                        }
                    });
                }
            }
        };

        // needUpdate true means the first tick after 100 ms and then every 60 s; false delays the
        // first tick by 60 s, as used after a good fix.
        if (needUpdate) {
            timer.schedule(timerTask, 100L, 1000 * 60L);
        } else {
            timer.schedule(timerTask, (1000 * 60L), 1000 * 60L);
        }
    }

    /**
     * A client that is already connected posts its last fused location at once; a newly built one
     * does so later from onConnected, and one still connecting is left to do the same.
     */
    private void startApiClient(Context context) {
        try {
            // A client that is connected or still connecting is reused; otherwise a new client is
            // built and connected in its place.
            if (apiClient != null && (apiClient.isConnected() || apiClient.isConnecting())) {
                if (apiClient.isConnected()) {
                    postLastLocation();
                }
            } else {
                apiClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(com.google.android.gms.location.LocationServices.API)
                        .build();
                apiClient.connect();
            }
        } catch (Exception e) {
            Logger.infoWithException("startApiClientLocation", e, LogTag.location);
        }
    }

    /**
     * Saves the client's cached fused location if it has one; otherwise it waits for the first
     * fused fix. Either way the client disconnects after one saved fix.
     */
    private void postLastLocation() {
        try {
            Location loc = null;
            try {
                loc = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(apiClient);
            } catch (SecurityException e) {
                //permission denied
            }
            if (loc != null) {
                saveLocation(loc);
                // Disconnecting after one fix means the next startTracking builds a new client and
                // fetches a fused fix again.
                if (apiClient != null && apiClient.isConnected()) {
                    apiClient.unregisterConnectionCallbacks(this);
                    apiClient.unregisterConnectionFailedListener(this);
                    apiClient.disconnect();
                }
            } else {
                // No cached fix: ask for high-accuracy fixes every 2 s, delivered in batches of up
                // to 8 s, and stop after the first non-null one.
                LocationRequest request = new LocationRequest();
                request.setInterval(2000);            // Chose your desired interval in milliseconds.
                request.setFastestInterval(2000);     // Chose your desired interval in milliseconds.
                request.setMaxWaitTime(8000);
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                fusedListener = new com.google.android.gms.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            saveLocation(location);
                            if (apiClient != null && apiClient.isConnected()) {
                                apiClient.unregisterConnectionCallbacks(LocationTracker.this);
                                apiClient.unregisterConnectionFailedListener(LocationTracker.this);
                                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, fusedListener);
                                apiClient.disconnect();
                            }
                        }
                    }
                };
                try {
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, fusedListener);
                } catch (SecurityException e) {
                    //permission denied
                }
            }
        } catch (Exception e) {
            Logger.infoWithException("postLastLocationFromGoogleApiClient", e, LogTag.location);
        }
    }

    /**
     * Stores both coordinates with Double.toString, for example 48.85 becomes "48.85", which
     * getSavedLatLng parses back; the listener then receives the same Location.
     */
    public void saveLocation(Location loc) {
        final String lat = Double
                .toString(loc.getLatitude());
        final String lon = Double
                .toString(loc.getLongitude());

        Logger.verbose("saveLocation SAVE location: lat | lon : " + lat + " | "
                + lon, LogTag.location);

        PrefsHelper.putString("PREF_LOCATION_STR_LAT", lat);
        PrefsHelper.putString("PREF_LOCATION_STR_LON", lon);

        if (listener != null) {
            listener.onLocationReceived(loc);
        }
    }

    /**
     * Same storage as saveLocation, but static and without a listener, for callers that have no
     * tracker instance.
     */
    public static void persistLocation(Location loc) {
        final String lat = Double
                .toString(loc.getLatitude());
        final String lon = Double
                .toString(loc.getLongitude());

        Logger.verbose("saveLocation SAVE location: lat | lon : " + lat + " | "
                + lon, LogTag.location);

        PrefsHelper.putString("PREF_LOCATION_STR_LAT", lat);
        PrefsHelper.putString("PREF_LOCATION_STR_LON", lon);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.verbose("GoogleApi: On Connected", LogTag.location);
        postLastLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.verbose("GoogleApi: onConnectionSuspended", LogTag.location);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.verbose("GoogleAPI: On Connection Failed " + connectionResult.getErrorMessage() + " " + connectionResult.getErrorCode(), LogTag.location);
        try {
            // Only fills in a missing saved point; an existing saved latitude string is left
            // untouched.
            if (TextUtils.isEmpty(PrefsHelper.getString("PREF_LOCATION_STR_LAT"))) {
                Location location = null;
                Criteria criteria = new Criteria(); // using criteria and force 'true' to only get location provider that is ON
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                String provider = locationManager.getBestProvider(criteria, true);
                if (provider == null) {
                    provider = LocationManager.NETWORK_PROVIDER; // if null based on code above pick network
                }
                // Uses the platform's cached fix from the best enabled provider; a
                // SecurityException here skips saving and is logged.
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    Logger.verbose("GoogleApi: On Connection Failed send location", LogTag.location);
                    saveLocation(location);
                }
            }
        } catch (SecurityException e) {
            Logger.infoWithException("postLastLocationFromGoogleApiClient", e, LogTag.location);
        }
    }

    /**
     * Reports whether the GPS provider is enabled; a missing location service or any exception
     * gives false.
     */
    public static boolean isGpsEnabled(Context context) {
        boolean gpsEnabled = false;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception ex) {
        }
        return gpsEnabled;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Fixes with a reported accuracy of 100 m or worse are ignored while the timer keeps
            // requesting; for example 35 m is saved, 150 m is not.
            if (location.getAccuracy() < 100) {
                Logger.verbose("On Location Changed", LogTag.location);
                saveLocation(location);
                // Stopping removes the platform updates and timer; restarting with false waits a
                // full minute before the next request and also calls startApiClient again.
                stopTracking();
                startTracking(false);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
