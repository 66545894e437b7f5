/*
 * Stores one mutual interest as a row, with a name and image that start as empty strings, linked
 * to a DbProfile through the DbProfile column. The name and image setters chain by returning this;
 * setProfile returns void.
 */
package com.ixnelio.data.models.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

@Table(name = "DbMutualInterests")
public class DbMutualInterests extends BaseModel {

    @Expose
    @Column(name = "name")
    private String name = "";

    @Expose
    @Column(name = "image")
    private String image = "";

    /**
     * Public and also settable through setProfile; this link ties the interest row to its profile.
     */
    @Column(name = "DbProfile")
    @Expose
    public DbProfile profile;

    public String getImage() {
        return image;
    }

    public DbMutualInterests setImage(String image) {
        this.image = image;
        return this;
    }

    public String getName() {
        return name;
    }

    public DbMutualInterests setName(String name) {
        this.name = name;
        return this;
    }

    public void setProfile(DbProfile profile) {
        this.profile = profile;
    }
}
