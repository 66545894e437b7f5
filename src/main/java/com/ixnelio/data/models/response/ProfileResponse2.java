/*
 * Gson model of a full profile as the server sends it, holding identity, status, demographics,
 * picture, text fields and lists of photos, mutual friends and mutual interests. Helper methods
 * turn each nested list into Db rows item by item, toJson serializes the whole object through
 * GsonUtils, and toDbProfile builds a DbProfile by passing this object to applyFullDetails and
 * then setting update time, id and distance. ProfileLocation embeds this class as its blob.
 */
package com.ixnelio.data.models.response;

import android.text.TextUtils;

import com.ixnelio.data.models.db.DbMutualFriend;
import com.ixnelio.data.models.db.DbMutualInterests;
import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProfileResponse2 {

    @SerializedName("profile_status")
    private int profileStatus;

    public int getProfileStatus() {
        return profileStatus;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    @SerializedName("updated_at")
    private int updatedAt;

    @SerializedName("profile_id")
    private long profileId;

    public long getProfileId() {
        return profileId;
    }

    @SerializedName("is_visible")
    private boolean isVisible;

    public boolean isVisible() {
        return isVisible;
    }

    @SerializedName("like")
    private boolean like;

    public boolean isLike() {
        return like;
    }

    /**
     * Distance is copied into DbProfile by toDbProfile after applyFullDetails has run.
     */
    @SerializedName("distance")
    private float distance;

    public float getDistance() {
        return distance;
    }

    @SerializedName("age")
    private int age;

    public int getAge() {
        return age;
    }

    @SerializedName("gender")
    private int gender;

    public int getGender() {
        return gender;
    }

    @SerializedName("picture")
    private PhotoInfo picture;

    public PhotoInfo getPicture() {
        return picture;
    }

    @SerializedName("gender_at")
    private int genderAt;

    public int getGenderAt() {
        return genderAt;
    }

    /**
     * String fields default to empty so their getters return an empty string rather than null when
     * the key is missing.
     */
    @SerializedName("last_name")
    private String lastName = "";

    public String getLastName() {
        return lastName;
    }

    @SerializedName("first_name")
    private String firstName = "";

    public String getFirstName() {
        return firstName;
    }

    /**
     * Height arrives as a string and is parsed again on every getHeight call.
     */
    @SerializedName("height")
    private String height;

    // Unparsable or out-of-range (0..300) heights yield 0
    public int getHeight() {
        // Example: "180" gives 180, "350" fails the range check and gives 0, "abc" throws
        // NumberFormatException which is reported through Logger and leaves 0, and null or empty
        // skips parsing.
        int readyHeight = 0;
        if (!TextUtils.isEmpty(height)) {
            try {
                int value = Integer.parseInt(height);
                // Bounds are inclusive, so both 0 and 300 pass through unchanged.
                if (value < 0 || value > 300) {
                    value = 0;
                }
                readyHeight = value;
            } catch (Exception e) {
                Logger.report(e);
            }
        }
        return readyHeight;
    }

    @SerializedName("hometown")
    private String hometown = "";

    public String getHometown() {
        return hometown;
    }

    @SerializedName("biography")
    private String biography = "";

    public String getBiography() {
        return biography;
    }

    @SerializedName("birthday")
    private int birthday;

    public int getBirthday() {
        return birthday;
    }

    /**
     * The list defaults give the converters below an empty list when the key is absent, while
     * their null checks still cover an explicit JSON null.
     */
    @SerializedName("mutual_friends")
    private ArrayList<MutualFriendItem> mutualFriends = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so caller changes affect later conversions.
     */
    public ArrayList<MutualFriendItem> getMutualFriends() {
        return mutualFriends;
    }

    @SerializedName("photos")
    private List<PhotoInfo> photos = new ArrayList<>();

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    /**
     * Each PhotoInfo is converted by its own toDbPhotos in server order; the result is always a
     * new list, empty for null or empty photos.
     */
    public List<DbPhotos> toDbPhotos() {
        List<DbPhotos> dbPhotos = new ArrayList<>();
        if (getPhotos() != null && getPhotos().size() > 0) {
            for (PhotoInfo photoInfo : getPhotos()) {
                dbPhotos.add(photoInfo.toDbPhotos());
            }
        }
        return dbPhotos;
    }

    /**
     * Same conversion as MutualFriendItem.toDbMutualFriends, but typed as List and fed from this
     * profile's own field.
     */
    public List<DbMutualFriend> toDbMutualFriends() {
        List<DbMutualFriend> dbMutualFriends = new ArrayList<>();
        if (getMutualFriends() != null && getMutualFriends().size() > 0) {
            for (MutualFriendItem mutualFriend : getMutualFriends()) {
                dbMutualFriends.add(mutualFriend.toDbMutualFriend());
            }
        }
        return dbMutualFriends;
    }

    @SerializedName("mutual_interests")
    private ArrayList<MutualInterestItem> mutualInterests = new ArrayList<>();

    public ArrayList<MutualInterestItem> getMutualInterests() {
        return mutualInterests;
    }

    /**
     * Same conversion as MutualInterestItem.toDbMutualInterests, but typed as List and fed from
     * this profile's own field.
     */
    public List<DbMutualInterests> toDbMutualInterests() {
        List<DbMutualInterests> dbMutualInterests = new ArrayList<>();
        if (getMutualInterests() != null && getMutualInterests().size() > 0) {
            for (MutualInterestItem mutualInterest : getMutualInterests()) {
                dbMutualInterests.add(mutualInterest.toDbMutualInterest());
            }
        }
        return dbMutualInterests;
    }

    /**
     * Serializes every Gson-visible field, including the nested lists, through GsonUtils.
     */
    public String toJson() {
        return GsonUtils.toJson(this);
    }

    /**
     * applyFullDetails runs first, so the update time, id and distance set afterwards win over any
     * values it may have written.
     */
    public DbProfile toDbProfile() {
        DbProfile dbProfile = new DbProfile();
        dbProfile.applyFullDetails(this);
        dbProfile.setUpdatedAt(getUpdatedAt());
        dbProfile.setProfileId(getProfileId());
        dbProfile.setDistance(getDistance());
        return dbProfile;
    }

}
