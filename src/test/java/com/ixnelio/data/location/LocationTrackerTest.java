package com.ixnelio.data.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ixnelio.helper.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker's fused-location path: a fix from the platform's providers is saved and handed on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the tracker alone, without the app's start
public class LocationTrackerTest {
    private Activity mActivity;
    private LocationTracker mTracker;
    private ShadowLocationManager mLocationManager;
    private final List<Location> mReceived = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        PrefsHelper.setContext(mActivity.getApplicationContext());
        mLocationManager = shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE));
        mLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mTracker = new LocationTracker(mActivity);
        mTracker.setListener(mReceived::add);
    }

    @After
    public void tearDown() {
        mTracker.destroy();
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void savesTheLastKnownFix() {
        mLocationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.85, 2.35));

        mTracker.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mReceived.size());
        assertEquals("48.85", PrefsHelper.getString("PREF_LOCATION_STR_LAT"));
        assertEquals("2.35", PrefsHelper.getString("PREF_LOCATION_STR_LON"));
    }

    @Test
    public void waitsForAnUpdateWhenThereIsNoFixYet() {
        mTracker.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mReceived.size());

        // The tracker's own platform listener ignores fixes this coarse; the fused request takes it.
        Location coarse = fix(40.71, -74.0);
        coarse.setAccuracy(500);
        mLocationManager.simulateLocation(coarse);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mReceived.size());
        assertEquals(40.71, mReceived.get(0).getLatitude(), 0);
        assertEquals("-74.0", PrefsHelper.getString("PREF_LOCATION_STR_LON"));
    }
}
