/*
 * Keeps a profile as one flat record that can be filled from server responses, copied from another
 * profile or a conversation, and turned back into picture, photo and settings objects. The main
 * picture is stored as separate picture_* fields: applyPicture and assignPicture spread a
 * PhotoInfo into them, and toPictureInfo builds one back from them. The apply* methods overwrite
 * the fields the response carries and return this so calls chain, while fields they skip keep
 * their old values. Photos, mutual friends and mutual interests are read first from linked rows
 * through getMany and otherwise from the in-memory lists.
 */
package com.ixnelio.data.models.db;

import android.location.Location;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixnelio.callbacks.LocationInfo;
import com.ixnelio.callbacks.Marker;
import com.ixnelio.data.models.location.GenderPreference;
import com.ixnelio.data.models.response.MutualFriendItem;
import com.ixnelio.data.models.response.MutualInterestItem;
import com.ixnelio.data.models.response.PhotoInfo;
import com.ixnelio.data.models.response.PhotoOptions;
import com.ixnelio.data.models.response.ProfileLocation;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.helper.UrlDecoder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Row stored by ActiveAndroid and also read and written as JSON through Gson, so each field
 * carries both a column name and a serialized name.
 */
@Table(name = "DbProfile")
public class DbProfile extends BaseModel implements Marker, LocationInfo {

    /**
     * String fields start as empty strings, and their getters also map null to "", so a null set
     * through a setter or through JSON still reads back as empty.
     */
    @Column(name = "first_name")
    @SerializedName("first_name")
    @Expose
    private String firstName = "";

    @Column(name = "last_name")
    @SerializedName("last_name")
    @Expose
    private String lastName = "";

    @Column(name = "hometown")
    @SerializedName("hometown")
    @Expose
    private String hometown = "";

    @Column(name = "biography")
    @SerializedName("biography")
    @Expose
    private String biography = "";

    @SerializedName("photos")
    @Expose
    private List<DbPhotos> photos = new ArrayList<>();

    @Column(name = "mutual_friends")
    @SerializedName("mutual_friends")
    @Expose
    private List<DbMutualFriend> mutualFriends = new ArrayList<>();

    @Column(name = "mutual_interests")
    @SerializedName("mutual_interests")
    @Expose
    private List<DbMutualInterests> mutualInterests = new ArrayList<>();

    @Column(name = "profile_id")
    @SerializedName("profile_id")
    @Expose
    private long profileId;

    @Column(name = "last_active")
    @SerializedName("last_active")
    @Expose
    private int lastActive;

    @Column(name = "is_visible")
    @SerializedName("is_visible")
    @Expose
    private boolean isVisible;

    @Column(name = "age")
    @SerializedName("age")
    @Expose
    private int age;

    @Column(name = "age_verified")
    @SerializedName("age_verified")
    @Expose
    private boolean ageVerified;

    @Column(name = "gender")
    @SerializedName("gender")
    @Expose
    private int gender;

    @Column(name = "gender_at")
    @SerializedName("gender_at")
    @Expose
    private int genderAt;

    @Column(name = "height")
    @SerializedName("height")
    @Expose
    private int height;

    @Column(name = "birthday")
    @SerializedName("birthday")
    @Expose
    private int birthday;

    @Column(name = "latitude")
    @SerializedName("latitude")
    @Expose
    private float latitude;

    @Column(name = "longitude")
    @SerializedName("longitude")
    @Expose
    private float longitude;

    @Column(name = "updated_at")
    @SerializedName("updated_at")
    @Expose
    private int updatedAt;

    @Column(name = "profile_status")
    @SerializedName("profile_status")
    @Expose
    private int profileStatus;

    @SerializedName("like")
    @Expose
    private boolean liked;

    /**
     * Kept as a float, but distanceFrom reports it as a truncated int.
     */
    @Column(name = "distance")
    @SerializedName("distance")
    @Expose
    private float distance;

    /**
     * The picture_* fields below hold the main picture flattened out of a PhotoInfo; applyPicture
     * or assignPicture fill them, and toPictureInfo puts them back together.
     */
    @Column(name = "picture_position_id")
    @Expose
    @SerializedName("picture_position_id")
    private int picturePositionId;

    /**
     * Kept exactly as set; getPictureSource decodes it through UrlDecoder on each read, while
     * toPictureInfo passes the raw value on.
     */
    @Column(name = "picture_source")
    @Expose
    @SerializedName("picture_source")
    private String pictureSource;

    @Column(name = "picture_photo_id")
    @Expose
    @SerializedName("picture_photo_id")
    private long picturePhotoId;

    @Column(name = "picture_picture")
    @Expose
    @SerializedName("picture_picture")
    private String pictureUrl;

    @Column(name = "picture_options_source_type")
    @Expose
    @SerializedName("picture_options_source_type")
    private int pictureOptionsSourceType;

    /**
     * A non-empty value here is what makes toPictureInfo attach a PhotoOptions; when it is null or
     * "", the source type above is not passed on.
     */
    @Column(name = "picture_options_photo_id")
    @Expose
    @SerializedName("picture_options_photo_id")
    private String pictureOptionsPhotoId;

    public DbProfile() {}

    /**
     * Copies every field except photos, which stays a fresh empty list. The two mutual lists are
     * assigned the very list objects of the source, so a change to one list shows in both
     * profiles. Strings come through the getters, so null names become "", the biography is
     * trimmed and the two picture strings are stored already decoded.
     */
    public DbProfile(DbProfile copySource) {
        profileId = copySource.getProfileId();
        lastActive = copySource.getLastActive();
        isVisible = copySource.isVisible();
        firstName = copySource.getFirstName();
        lastName = copySource.getLastName();
        age = copySource.getAge();
        ageVerified = copySource.isAgeVerified();
        gender = copySource.getGender();
        genderAt = copySource.getGenderAt();
        height = copySource.getHeight();
        hometown = copySource.getHometown();
        biography = copySource.getBiography();
        birthday = copySource.getBirthday();
        latitude = copySource.getLatitude();
        longitude = copySource.getLongitude();
        updatedAt = copySource.getUpdatedAt();
        profileStatus = copySource.getProfileStatus();
        liked = copySource.isLiked();
        mutualFriends = copySource.getMutualFriends();
        mutualInterests = copySource.getMutualInterests();
        distance = copySource.getDistance();

        picturePositionId = copySource.getPicturePositionId();
        pictureSource = copySource.getPictureSource();
        picturePhotoId = copySource.getPicturePhotoId();
        pictureUrl = copySource.getPictureUrl();
        pictureOptionsSourceType = copySource.getPictureOptionsSourceType();
        pictureOptionsPhotoId = copySource.getPictureOptionsPhotoId();
    }

    public int getPicturePositionId() {
        return picturePositionId;
    }

    public void setPicturePositionId(int picturePositionId) {
        this.picturePositionId = picturePositionId;
    }

    /**
     * Decodes on every call instead of when the value is stored, so the field itself keeps
     * whatever form it was set with.
     */
    public String getPictureSource() {
        return UrlDecoder.decodeUrl(pictureSource);
    }

    public void setPictureSource(String pictureSource) {
        this.pictureSource = pictureSource;
    }

    public long getPicturePhotoId() {
        return picturePhotoId;
    }

    public void setPicturePhotoId(long picturePhotoId) {
        this.picturePhotoId = picturePhotoId;
    }

    /**
     * Decoded in the same way as getPictureSource; getPictureUrlText returns this same result.
     */
    public String getPictureUrl() {
        return UrlDecoder.decodeUrl(pictureUrl);
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getPictureOptionsSourceType() {
        return pictureOptionsSourceType;
    }

    public void setPictureOptionsSourceType(int pictureOptionsSourceType) {
        this.pictureOptionsSourceType = pictureOptionsSourceType;
    }

    public String getPictureOptionsPhotoId() {
        return pictureOptionsPhotoId;
    }

    public void setPictureOptionsPhotoId(String pictureOptionsPhotoId) {
        this.pictureOptionsPhotoId = pictureOptionsPhotoId;
    }

    public int getProfileStatus() {
        return profileStatus;
    }

    public void setProfileStatus(int profileStatus) {
        this.profileStatus = profileStatus;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Setters that return this let calls chain; the void setters for the picture fields, profile
     * status, birthday and genderAt cannot be chained.
     */
    public DbProfile setDistance(float distance) {
        this.distance = distance;
        return this;
    }

    public long getProfileId() {
        return profileId;
    }

    public DbProfile setProfileId(long profileId) {
        this.profileId = profileId;
        return this;
    }

    public boolean isLiked() {
        return liked;
    }

    public DbProfile setLiked(boolean liked) {
        this.liked = liked;
        return this;
    }

    public int getLastActive() {
        return lastActive;
    }

    public DbProfile setLastActive(int lastActive) {
        this.lastActive = lastActive;
        return this;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public DbProfile setVisible(boolean visible) {
        isVisible = visible;
        return this;
    }

    /**
     * Reads the same flag as isVisible under a second name.
     */
    public boolean isShown() {
        return isVisible;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public DbProfile setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public DbProfile setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    @Override
    public int getAge() {
        return age;
    }

    public DbProfile setAge(int age) {
        this.age = age;
        return this;
    }

    public boolean isAgeVerified() {
        return ageVerified;
    }

    public DbProfile setAgeVerified(boolean ageVerified) {
        this.ageVerified = ageVerified;
        return this;
    }

    public int getGender() {
        return gender;
    }

    public int getGenderAt() {
        return genderAt;
    }

    public void setGenderAt(int genderAt) {
        this.genderAt = genderAt;
    }

    public DbProfile setGender(int gender) {
        this.gender = gender;
        return this;
    }

    @Override
    public String getHometown() {
        return hometown == null ? "" : hometown;
    }

    public DbProfile setHometown(String hometown) {
        this.hometown = hometown;
        return this;
    }

    @Override
    public String getBiography() {
        // Trimmed on read, so a stored "  hi " reads back as "hi"; the copy constructor and
        // copyFrom therefore store the trimmed text.
        return biography == null ? "" : biography.trim();
    }

    /**
     * Ignores the location argument and returns the stored distance cast to int, which drops the
     * fraction: 3.9 gives 3 and -0.5 gives 0.
     */
    @Override
    public int distanceFrom(Location location) {
        return (int) distance;
    }

    public DbProfile setBiography(String biography) {
        this.biography = biography;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public DbProfile setHeight(int height) {
        this.height = height;
        return this;
    }

    public float getLatitude() {
        return latitude;
    }

    public DbProfile setLatitude(float latitude) {
        this.latitude = latitude;
        return this;
    }

    public float getLongitude() {
        return longitude;
    }

    public DbProfile setLongitude(float longitude) {
        this.longitude = longitude;
        return this;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public DbProfile setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    /**
     * Returns the list object itself, not a copy, so a caller that changes it changes this
     * profile.
     */
    public List<DbPhotos> getPhotos() {
        return photos;
    }

    public DbProfile setPhotos(List<DbPhotos> photos) {
        this.photos = photos;
        return this;
    }

    public List<DbMutualFriend> getMutualFriends() {
        return mutualFriends;
    }

    public DbProfile setMutualFriends(List<DbMutualFriend> mutualFriends) {
        this.mutualFriends = mutualFriends;
        return this;
    }

    public List<DbMutualInterests> getMutualInterests() {
        return mutualInterests;
    }

    public DbProfile setMutualInterests(List<DbMutualInterests> mutualInterests) {
        this.mutualInterests = mutualInterests;
        return this;
    }

    public String getPictureUrlText() {
        return getPictureUrl();
    }

    public String toJson() {
        return GsonUtils.toJson(this);
    }

    public static DbProfile fromJson(String json) {
        return GsonUtils.fromJson(json, DbProfile.class);
    }

    /**
     * Overwrites the basic fields and, when the response carries a picture, the picture fields;
     * lastActive, ageVerified, latitude, longitude, updatedAt and the three lists keep their
     * current values. A null response throws NullPointerException at the first call.
     */
    public DbProfile applyDetails(ProfileResponse2 response) {
        setVisible(response.isVisible());
        setFirstName(response.getFirstName());
        setLastName(response.getLastName());
        setAge(response.getAge());
        setGender(response.getGender());
        setGenderAt(response.getGenderAt());
        setHeight(response.getHeight());
        setHometown(response.getHometown());
        setBiography(response.getBiography());
        setBirthday(response.getBirthday());
        setProfileId(response.getProfileId());
        setLiked(response.isLike());
        setDistance(response.getDistance());
        setProfileStatus(response.getProfileStatus());

        PhotoInfo photoInfo = response.getPicture();
        // A missing picture leaves the previous picture fields in place instead of clearing them.
        if (photoInfo != null) {
            applyPicture(photoInfo);
        }
        return this;
    }

    /**
     * Sets exactly the same fields, in the same order, as applyDetails.
     */
    public DbProfile applyProfileInfo(ProfileResponse2 profileInfo) {
        setVisible(profileInfo.isVisible());
        setFirstName(profileInfo.getFirstName());
        setLastName(profileInfo.getLastName());
        setAge(profileInfo.getAge());
        setGender(profileInfo.getGender());
        setGenderAt(profileInfo.getGenderAt());
        setHeight(profileInfo.getHeight());
        setHometown(profileInfo.getHometown());
        setBiography(profileInfo.getBiography());
        setBirthday(profileInfo.getBirthday());
        setProfileId(profileInfo.getProfileId());
        setLiked(profileInfo.isLike());
        setDistance(profileInfo.getDistance());
        setProfileStatus(profileInfo.getProfileStatus());

        PhotoInfo photoInfo = profileInfo.getPicture();
        if (photoInfo != null) {
            applyPicture(photoInfo);
        }
        return this;
    }

    /**
     * Works like applyDetails, but also replaces photos and both mutual lists with lists converted
     * from the response before the picture is applied.
     */
    public DbProfile applyFullDetails(ProfileResponse2 response) {
        setVisible(response.isVisible());
        setFirstName(response.getFirstName());
        setLastName(response.getLastName());
        setAge(response.getAge());
        setGender(response.getGender());
        setGenderAt(response.getGenderAt());
        setHeight(response.getHeight());
        setHometown(response.getHometown());
        setBiography(response.getBiography());
        setBirthday(response.getBirthday());
        setProfileId(response.getProfileId());
        setLiked(response.isLike());
        setDistance(response.getDistance());
        setProfileStatus(response.getProfileStatus());

        setPhotos(response.toDbPhotos());
        setMutualFriends(MutualFriendItem.toDbMutualFriends(response.getMutualFriends()));
        ArrayList<MutualInterestItem> items = response.getMutualInterests();
        setMutualInterests(MutualInterestItem.toDbMutualInterests(items));

        PhotoInfo photoInfo = response.getPicture();
        if (photoInfo != null) {
            applyPicture(photoInfo);
        }
        return this;
    }

    /**
     * Null-safe counterpart of assignPicture. When the info has no options, the two option fields
     * keep what they held, so an earlier options photo id can still reach toPictureInfo.
     */
    public void applyPicture(PhotoInfo photoInfo) {
        if (photoInfo != null) {
            setPicturePositionId(photoInfo.getPositionId());
            setPictureSource(photoInfo.getSourceUrl());
            setPicturePhotoId(photoInfo.getPhotoId());
            setPictureUrl(photoInfo.getPictureUrl());
            PhotoOptions options = photoInfo.getOptions();
            if (options != null) {
                setPictureOptionsSourceType(options.getSourceType());
                setPictureOptionsPhotoId(options.getPhotoId());
            }
        }
    }

    /**
     * Runs applyDetails and then sets the profile id to the given value, so the argument wins over
     * the id in the response; photos and the mutual lists come from the response's own converters.
     */
    public DbProfile applyDetailsWithId(ProfileResponse2 details, long profileId) {
        applyDetails(details);
        setProfileId(profileId);
        setPhotos(details.toDbPhotos());
        setMutualFriends(details.toDbMutualFriends());
        setMutualInterests(details.toDbMutualInterests());
        return this;
    }

    /**
     * Built from the stored picture fields through toPictureInfo, so it starts from a fresh
     * PhotoInfo even when no picture was ever set.
     */
    public DbPhotos getPrimaryPhoto() {
        PhotoInfo info = toPictureInfo();
        return info.toDbPhotos();
    }

    /**
     * Puts the main picture first: with linked photos p1 and p2, the result is main, p1, p2. The
     * list comes from getPhotoList and may be the photos field itself, in which case the insert
     * changes that field as well.
     */
    public List<DbPhotos> getAllPhotos() {
        List<DbPhotos> photos = getPhotoList();
        if (photos == null) photos = new ArrayList<>();
        DbPhotos picture = getPrimaryPhoto();
        if (picture != null) {
            photos.add(0, picture);
        }
        return photos;
    }

    /**
     * Looks up DbMutualFriend rows linked through the "DbProfile" key. If that throws or yields
     * null, it falls back to the mutualFriends field and then to a new empty list, so the result
     * is never null.
     */
    public List<DbMutualFriend> getMutualFriendList() {
        List<DbMutualFriend> mutualFriends = null;
        try {
            // Any exception from the lookup is swallowed so that the in-memory list can be used
            // instead.
            mutualFriends = getMany(DbMutualFriend.class, "DbProfile");
        } catch (Exception e) {
            // ignore
        }
        if (mutualFriends == null) mutualFriends = getMutualFriends();
        if (mutualFriends == null) mutualFriends = new ArrayList<>();
        return mutualFriends;
    }

    /**
     * Uses the same lookup order as getMutualFriendList, applied to DbMutualInterests rows.
     */
    public List<DbMutualInterests> getMutualInterestList() {
        List<DbMutualInterests> mutualInterests = null;
        try {
            mutualInterests = getMany(DbMutualInterests.class, "DbProfile");
        } catch (Exception e) {
            // ignore
        }
        if (mutualInterests == null) mutualInterests = getMutualInterests();
        if (mutualInterests == null) mutualInterests = new ArrayList<>();
        return mutualInterests;
    }

    /**
     * Uses the same lookup order for DbPhotos rows, falling back to the photos field and then to
     * an empty list.
     */
    public List<DbPhotos> getPhotoList() {
        List<DbPhotos> photoList = null;
        try {
            photoList = getMany(DbPhotos.class, "DbProfile");
        } catch (Exception e) {
            // ignore
        }
        if (photoList == null) photoList = getPhotos();
        if (photoList == null) photoList = new ArrayList<>();
        return photoList;
    }

    /**
     * Works like the copy constructor but writes into an existing object through the setters.
     * Photos is again left as it was, the two mutual lists end up shared with the source, and
     * names, hometown, biography and picture strings arrive in their getter form (null as "",
     * trimmed, decoded).
     */
    public void copyFrom(DbProfile profile) {
        setLastActive(profile.getLastActive());
        setVisible(profile.isVisible());
        setFirstName(profile.getFirstName());
        setLastName(profile.getLastName());
        setAge(profile.getAge());
        setAgeVerified(profile.isAgeVerified());
        setGender(profile.getGender());
        setGenderAt(profile.getGenderAt());
        setHeight(profile.getHeight());
        setHometown(profile.getHometown());
        setBiography(profile.getBiography());
        setBirthday(profile.getBirthday());
        setLatitude(profile.getLatitude());
        setLongitude(profile.getLongitude());
        setLiked(profile.isLiked());
        setProfileId(profile.getProfileId());
        setUpdatedAt(profile.getUpdatedAt());
        setMutualFriends(profile.getMutualFriends());
        setMutualInterests(profile.getMutualInterests());
        setDistance(profile.getDistance());
        setProfileStatus(profile.getProfileStatus());

        setPicturePositionId(profile.getPicturePositionId());
        setPictureSource(profile.getPictureSource());
        setPicturePhotoId(profile.getPicturePhotoId());
        setPictureUrl(profile.getPictureUrl());
        setPictureOptionsSourceType(profile.getPictureOptionsSourceType());
        setPictureOptionsPhotoId(profile.getPictureOptionsPhotoId());
    }

    /**
     * Options are attached only when the options photo id is non-empty; TextUtils.isEmpty treats
     * null and "" alike, so a stored source type without an id is dropped.
     */
    public PhotoInfo toPictureInfo() {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoId(getPicturePhotoId());
        // stored values are passed on as they are, without decoding
        info.setSource(pictureSource);
        info.setPicture(pictureUrl);
        info.setPositionId(getPicturePositionId());

        if (!TextUtils.isEmpty(getPictureOptionsPhotoId())) {
            PhotoOptions options = new PhotoOptions();
            options.setSourceType(getPictureOptionsSourceType());
            options.setPhotoId(getPictureOptionsPhotoId());
            info.setOptions(options);
        }
        return info;
    }

    /**
     * A null or empty input gives an empty list, never null; each entry becomes one DbProfile
     * through its own toDbProfile, kept in input order.
     */
    public static ArrayList<DbProfile> fromWrapperList(
            ArrayList<ProfileLocation> profileLocations) {
        ArrayList<DbProfile> items = new ArrayList<>();
        if (profileLocations != null && profileLocations.size() > 0) {
            for (ProfileLocation profileLocation : profileLocations) {
                items.add(profileLocation.toDbProfile());
            }
        }
        return items;
    }

    /**
     * Converts every entry but returns only the first. details must hold at least one entry: an
     * empty list makes get(0) throw IndexOutOfBoundsException, and null throws at the loop.
     */
    public static DbProfile firstFromDetails(ArrayList<ProfileResponse2> details) {
        ArrayList<DbProfile> items = new ArrayList<>();

        for (ProfileResponse2 profileResponse3 : details) {
            items.add(profileResponse3.toDbProfile());
        }
        return items.get(0);
    }

    /**
     * Fills only the id, the first name and the picture fields; the conversation's single picture
     * url goes into both pictureUrl and pictureSource, and every other field keeps its value.
     */
    public void copyFromConversation(DbConversation conversation) {
        setProfileId(conversation.getProfileId());
        setPictureUrl(conversation.getProfilePictureUrl());
        setPictureSource(conversation.getProfilePictureUrl());
        setFirstName(conversation.getFirstName());
    }

    /**
     * showForGender depends only on gender: gender 1 gives 2, and any other value, such as 2 or 0,
     * gives 1.
     */
    public GenderPreference toSettingsPayload() {
        GenderPreference preference = new GenderPreference();
        preference.setGender(getGender());
        preference.setGenderAt(getGenderAt());
        preference.setShowForGender(getGender() == 1 ? 2 : 1);
        return preference;
    }

    /**
     * First name "Sam" with age 25 gives "Sam, 25"; an age of 0 or below gives just "Sam", because
     * getFirstName never returns null.
     */
    public String getDisplayNameWithAge() {
        if (getAge() > 0) {
            return getFirstName()
                    .concat(", ")
                    .concat(Integer.toString(getAge()));
        } else {
            return getFirstName();
        }
    }

    /**
     * Takes the same steps as applyPicture but without its null check, so a null info throws
     * NullPointerException; the option fields are again left untouched when the info has no
     * options.
     */
    public void assignPicture(PhotoInfo info) {
        setPicturePositionId(info.getPositionId());
        setPictureSource(info.getSourceUrl());
        setPicturePhotoId(info.getPhotoId());
        setPictureUrl(info.getPictureUrl());
        PhotoOptions options = info.getOptions();
        if (options != null) {
            setPictureOptionsSourceType(options.getSourceType());
            setPictureOptionsPhotoId(options.getPhotoId());
        }
    }
}
