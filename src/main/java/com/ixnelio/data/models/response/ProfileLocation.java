/*
 * Gson model of a profile's location entry: position, distance and update time, with the full
 * profile nested in blob. toDbProfile merges both into one DbProfile, taking position, time, id
 * and distance from this wrapper and the rest, including converted photos, mutual friends and
 * mutual interests, from the blob.
 */
package com.ixnelio.data.models.response;

import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.data.models.db.DbProfile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProfileLocation {

    @SerializedName("profile_id")
    private long profileId;

    @SerializedName("latitude")
    private float latitude;

    @SerializedName("longitude")
    private float longitude;

    @SerializedName("distance")
    private float distance;

    @SerializedName("updated_at")
    private int updatedAt;

    @SerializedName("blob")
    private ProfileResponse2 blob;

    public float getDistance() {
        return distance;
    }

    public long getProfileId() {
        return profileId;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public ProfileResponse2 getBlob() {
        return blob;
    }

    public DbProfile toDbProfile() {
        DbProfile profile = new DbProfile();
        // Blob details are applied first so that the setters below override any of the same fields
        // applyProfileInfo may set.
        profile.applyProfileInfo(getBlob());
        profile.setLongitude(getLongitude());
        profile.setLatitude(getLatitude());
        profile.setUpdatedAt(getUpdatedAt());
        profile.setProfileId(getProfileId());
        // Expects blob to be present; its photo, mutual friend and mutual interest lists are each
        // converted into Db rows and attached.
        List<DbPhotos> photoList = PhotoInfo.toDbPhotosList(getBlob().getPhotos());
        profile.setPhotos(photoList);
        // The static converters return an empty list for a null or empty input, so the profile
        // never gets a null list from them.
        profile.setMutualFriends(MutualFriendItem.toDbMutualFriends((ArrayList<MutualFriendItem>) getBlob().getMutualFriends()));
        profile.setMutualInterests(MutualInterestItem.toDbMutualInterests((ArrayList<MutualInterestItem>) getBlob().getMutualInterests()));
        profile.setDistance(getDistance());
        return profile;
    }
}
