package com.ixnelio.data.models.request;

import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.PhotoInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the own-profile update, taken from the edited profile: names, biography, hometown,
 * gender, height, birthday, main picture and the ordered photos.
 */
public class ProfileUpdate {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("biography")
    private String biography;

    @SerializedName("hometown")
    private String hometown;

    @SerializedName("gender")
    private int gender;

    @SerializedName("gender_at")
    private int genderAt;

    @SerializedName("height")
    private String height;

    @SerializedName("birthday")
    private int birthday;

    @SerializedName("picture")
    private PhotoInfo picture;

    @SerializedName("photos")
    private List<PhotoRequest> photos = new ArrayList<>();

    public ProfileUpdate(DbProfile profile) {
        firstName = profile.getFirstName();
        lastName = profile.getLastName();
        biography = profile.getBiography();
        hometown = profile.getHometown();
        gender = profile.getGender();
        genderAt = profile.getGenderAt();
        height = Integer.toString(profile.getHeight());
        birthday = profile.getBirthday();
        picture = profile.toPictureInfo();
    }

    public ProfileUpdate withPhotos(List<PhotoRequest> photos) {
        this.photos = photos;
        return this;
    }
}
