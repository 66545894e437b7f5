/*
 * Stores one mutual friend as a row, with a name and avatar that start as empty strings, linked to
 * a DbProfile through the DbProfile column. The name and avatar setters return this for chaining;
 * setProfile does not.
 */
package com.ixnelio.data.models.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

@Table(name = "DbMutualFriend")
public class DbMutualFriend extends BaseModel {

    @Expose
    @Column(name = "name")
    private String name = "";

    @Expose
    @Column(name = "avatar")
    private String avatar = "";

    /**
     * Public and also settable through setProfile; this link is what ties the friend row to its
     * profile.
     */
    @Column(name = "DbProfile")
    @Expose
    public DbProfile profile;

    public String getAvatar() {
        return avatar;
    }

    public DbMutualFriend setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getName() {
        return name;
    }

    public DbMutualFriend setName(String name) {
        this.name = name;
        return this;
    }

    public void setProfile(DbProfile profile) {
        this.profile = profile;
    }
}
