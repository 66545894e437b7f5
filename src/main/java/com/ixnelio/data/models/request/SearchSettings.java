package com.ixnelio.data.models.request;

import com.ixnelio.data.models.db.DbSettings;
import com.ixnelio.helper.UserSession;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the search preferences update: gender (1, 2 or 3), age range and radius.
 */
public class SearchSettings {

    @SerializedName("gender")
    private int gender;

    @SerializedName("lower_age")
    private int lowerAge;

    @SerializedName("upper_age")
    private int upperAge;

    @SerializedName("radius")
    private int radius;

    public SearchSettings withGender(int gender) {
        this.gender = gender;
        return this;
    }

    public SearchSettings withLowerAge(int lowerAge) {
        this.lowerAge = lowerAge;
        return this;
    }

    public SearchSettings withUpperAge(int upperAge) {
        this.upperAge = upperAge;
        return this;
    }

    public SearchSettings withRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * The stored row for the signed-in profile.
     */
    public DbSettings toDbSettings() {
        return new DbSettings()
                .setProfileId(UserSession.getInstance().getAuth().getProfileId())
                .setGender(gender)
                .setLowerAge(lowerAge)
                .setUpperAge(upperAge)
                .setRadius(radius);
    }
}
