package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.testing.TestApp;
import com.ixnelio.widget.dialog.NoGpsDialog;
import com.ixnelio.widget.dialog.NoPermissionsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Location on the main screen: the permission and GPS dialogs, and a fix that is stored, sent to the
 * server and updates whether moments are available here.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private static ShadowLocationManager locationManager() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location berlin() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.51);
        fix.setLongitude(13.40);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void fixIsStoredSentToTheServerAndMomentsAvailabilityUpdated() throws Exception {
        TestApp.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, berlin());

        MainActivity activity = TestApp.launch().get();
        // the seeded people are around Berlin, so moments are available here: the feed shows share
        TestApp.waitUntil("moments available", () -> MomentsHelper.isMomentsAvailable()
                && activity.findViewById(R.id.btn_share).getVisibility() == View.VISIBLE);
        assertEquals("52.51", PrefsHelper.getString("PREF_LOCATION_STR_LAT"));
        assertEquals("13.4", PrefsHelper.getString("PREF_LOCATION_STR_LON"));
        // the server measures distances from the position it got: a seeded person 1-2 km away
        JsonObject nearest = ServerCall.call("GET", "/api/v1/context/find_nearby_users?latitude=52.51&longitude=13.40", null)
                .json().getAsJsonArray("nearby_users").get(0).getAsJsonObject();
        assertEquals(nearest.get("distance").getAsDouble(),
                nearest.getAsJsonObject("blob").get("distance").getAsDouble(), 0.1);
    }

    @Test
    public void withoutPermissionOrWithGpsOffTheDialogsShow() {
        TestApp.signIn();
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> controller = TestApp.launch();
        MainActivity activity = controller.get();

        // the system asks for location, then for the phone state; both are denied
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(115, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});

        // GPS off comes first: its dialog opens the location settings
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoGpsDialog);
        shadowOf(activity).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(10);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // GPS on, no permission: its dialog opens the app's settings page
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.pause().resume();
        AlertDialog noPermission = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noPermission instanceof NoPermissionsDialog);
        noPermission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(10);
        Intent appSettings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:com.ixnelio", appSettings.getDataString());

        // granted there: back in the app, tracking starts and the fix is stored
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, berlin());
        controller.pause().resume();
        TestApp.waitUntil("the fix stored", () -> "52.51".equals(PrefsHelper.getString("PREF_LOCATION_STR_LAT")));
    }
}
