package com.ixnelio.data.models.request;

import android.location.Location;

import com.ixnelio.data.models.db.DbProfile;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the location update: the profile, its new position and the device statistics.
 */
public class LocationUpdate extends DeviceInfo {

    @SerializedName("profile_id")
    private long profileId;

    public static LocationUpdate fromLocation(Location location, DbProfile profile) {
        return create((float) location.getLatitude(), (float) location.getLongitude(), profile);
    }

    public static LocationUpdate fromLatLng(LatLng latLng, DbProfile profile) {
        return create((float) latLng.latitude, (float) latLng.longitude, profile);
    }

    private static LocationUpdate create(float latitude, float longitude, DbProfile profile) {
        LocationUpdate update = new LocationUpdate();
        update.profileId = profile.getProfileId();
        update.setLatitude(latitude);
        update.setLongitude(longitude);
        return update;
    }
}
