/*
 * Gson model of a profile's search settings (gender, an age range, a radius and an update time)
 * that toDbSettings copies field by field into a DbSettings.
 */
package com.ixnelio.data.models.response;

import com.ixnelio.data.models.db.DbSettings;
import com.google.gson.annotations.SerializedName;

public class SettingsResponse {

    @SerializedName("profile_id")
    private long profileId;

    @SerializedName("gender")
    private int gender;

    @SerializedName("lower_age")
    private int lowerAge;

    @SerializedName("upper_age")
    private int upperAge;

    @SerializedName("radius")
    private int radius;

    /**
     * The JSON key here is update_at, and the value is copied into DbSettings through
     * setUpdatedAt.
     */
    @SerializedName("update_at")
    private int updateAt;

    public long getProfileId() {
        return profileId;
    }

    public int getLowerAge() {
        return lowerAge;
    }

    public int getUpperAge() {
        return upperAge;
    }

    public int getGender() {
        return gender;
    }

    public int getRadius() {
        return radius;
    }

    public int getUpdateAt() {
        return updateAt;
    }

    /**
     * No checks happen here: ages and radius pass through as received, including 0 for a missing
     * key or a lower age above the upper one.
     */
    public DbSettings toDbSettings() {
        DbSettings dbSettings = new DbSettings();
        dbSettings.setProfileId(getProfileId());
        dbSettings.setGender(getGender());
        dbSettings.setLowerAge(getLowerAge());
        dbSettings.setUpperAge(getUpperAge());
        dbSettings.setRadius(getRadius());
        dbSettings.setUpdatedAt(getUpdateAt());
        return dbSettings;
    }
}
