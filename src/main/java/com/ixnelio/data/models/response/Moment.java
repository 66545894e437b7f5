package com.ixnelio.data.models.response;

import android.text.TextUtils;

import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.GsonUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one moment: its author, text, image, place, position, times and likes.
 */
public class Moment implements MomentItem {

    @SerializedName("moment_id")
    private long momentId;

    @SerializedName("created_at")
    private int createdAt;

    @SerializedName("expirate_at")
    private int expiratesAt;

    @SerializedName("likes_count")
    private int likesCount;

    @SerializedName("profile_id")
    private long profileId;

    @SerializedName("first_name")
    private String firstName = "";

    @SerializedName("last_name")
    private String lastName = "";

    @SerializedName("image_link")
    private String imageLink;

    @SerializedName("profile_picture_url")
    private String profilePictureUrl;

    @SerializedName("message")
    private String message;

    @SerializedName("distance")
    private float distance;

    @SerializedName("latitude")
    private float latitude;

    @SerializedName("longitude")
    private float longitude;

    @SerializedName("place")
    private PlaceDetail place;

    @SerializedName("picture")
    private PhotoInfo picture;

    /**
     * The place and picture stay empty: the row keeps only their columns.
     */
    public static Moment fromDbMoments(DbMoments dbMoments) {
        Moment moment = new Moment();
        moment.momentId = dbMoments.getMomentId();
        moment.createdAt = dbMoments.getCreatedTime();
        moment.expiratesAt = dbMoments.getExpiratesAt();
        moment.likesCount = dbMoments.getLikeCount();
        moment.profileId = dbMoments.getProfileId();
        moment.firstName = dbMoments.getFirstName();
        moment.lastName = dbMoments.getLastName();
        moment.imageLink = dbMoments.getImageLink();
        moment.profilePictureUrl = dbMoments.getProfilePictureUrl();
        moment.message = dbMoments.getMessage();
        moment.distance = dbMoments.getDistance();
        moment.latitude = dbMoments.getLatitude();
        moment.longitude = dbMoments.getLongitude();
        return moment;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getId() {
        return momentId;
    }

    public int getExpiratesAt() {
        return expiratesAt;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public long getProfileId() {
        return profileId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public String getMessage() {
        return message;
    }

    public float getDistance() {
        return distance;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public PlaceDetail getPlace() {
        return place;
    }

    public PhotoInfo getPicture() {
        return picture;
    }

    public boolean hasImageLink() {
        return !TextUtils.isEmpty(imageLink);
    }

    public String getText() {
        return message;
    }

    public String getAvatarUrl() {
        return profilePictureUrl;
    }

    /**
     * A moment carries no age, so this is the first name.
     */
    public String getUserNameAge() {
        return firstName;
    }

    public int getCreatedTime() {
        return createdAt;
    }

    public int getTimeLimit() {
        return expiratesAt;
    }

    /**
     * The likes the user has not seen yet, as the stored row counts them.
     */
    public int getLikes() {
        return getMoment().getNewLikesCount();
    }

    /**
     * Marks the likes as seen and stores the moment.
     */
    public void refreshLikes() {
        getMoment().persistMoment();
    }

    public DbMoments toDbMoments() {
        return DbMoments.fromMoment(this);
    }

    public String toJson() {
        return GsonUtils.toJson(this);
    }

    //<editor-fold desc="MomentItem">




    @Override
    public Moment getUser() {
        return this;
    }

    /**
     * The stored row of this moment, which holds the like state, or a new row when none is stored.
     */
    @Override
    public DbMoments getMoment() {
        DbMoments stored = DatabaseManager.getInstance().getMoments(momentId);
        return stored != null ? stored : toDbMoments();
    }




    @Override
    public int getLikeCount() {
        return likesCount;
    }



    //</editor-fold>
}
