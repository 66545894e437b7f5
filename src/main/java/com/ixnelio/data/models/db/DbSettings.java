/*
 * Stores a profile's age bounds, gender, radius and update time as one ActiveAndroid row. Only
 * setters exist here, and each returns this, so a row is built by chaining, as in new
 * DbSettings().setProfileId(id).setRadius(r).
 */
package com.ixnelio.data.models.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DbSettings")
public class DbSettings extends BaseModel {

    @Column(name = "profile_id")
    private long profileId;

    @Column(name = "lower_age")
    private int lowerAge;

    @Column(name = "upper_age")
    private int upperAge;

    @Column(name = "gender")
    private int gender;

    @Column(name = "radius")
    private int radius;

    /**
     * The column is named update_at, not updated_at, so raw queries must use that name.
     */
    @Column(name = "update_at")
    private int updatedAt;

    public DbSettings setProfileId(long profileId) {
        this.profileId = profileId;
        return this;
    }

    public DbSettings setLowerAge(int lowerAge) {
        this.lowerAge = lowerAge;
        return this;
    }

    public DbSettings setUpperAge(int upperAge) {
        this.upperAge = upperAge;
        return this;
    }

    public DbSettings setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public DbSettings setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public DbSettings setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }
}
