/*
 * Keeps one moment as a single ActiveAndroid row, flattening the moment's own fields, its place
 * and its picture into separately named columns, and exposes the row through the Marker and
 * MomentItem interfaces. Server data enters through fromMoment or copyFrom(Moment). That path
 * unpacks a PlaceDetail into the place columns, with its JSON kept in placeObject, and a PhotoInfo
 * through applyPicture. toPicture and getUser rebuild response objects from the row. Likes are
 * tracked as a total and a seen count: getNewLikesCount reports the gap, and persistMoment closes
 * it and saves the row via DatabaseManager. Setters for the moment's own fields return this for
 * chaining, while the place and picture setters return void.
 */
package com.ixnelio.data.models.db;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixnelio.callbacks.Marker;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.data.models.response.PhotoInfo;
import com.ixnelio.data.models.response.PhotoOptions;
import com.ixnelio.data.models.response.PlaceDetail;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UrlDecoder;

@Table(name = "DbMoments")
public class DbMoments extends BaseModel implements Marker, MomentItem {

    @Column(name = "moment_id")
    private long momentId;

    @Column(name = "picture_position_id")
    private int picturePositionId;

    @Column(name = "picture_source")
    private String pictureSource;

    @Column(name = "picture_photo_id")
    private long picturePhotoId;

    @Column(name = "picture_picture")
    private String picturePicture;

    @Column(name = "profile_id")
    private long profileId;

    @Column(name = "picture_options_source_type")
    private int pictureOptionsSourceType;

    /**
     * A null or empty value here means the picture has no options; toPicture then attaches no
     * PhotoOptions and ignores pictureOptionsSourceType.
     */
    @Column(name = "picture_options_photo_id")
    private String pictureOptionsPhotoId;

    @Column(name = "place_place_id")
    private long placePlaceId;

    @Column(name = "place_name")
    private String placeName;

    @Column(name = "place_longitude")
    private float placeLongitude;

    @Column(name = "place_latitude")
    private float placeLatitude;

    /**
     * Place timestamps, like the moment's created and expiry times, are plain ints copied as-is
     * from PlaceDetail and Moment.
     */
    @Column(name = "place_created_at")
    private int placeCreatedAt;

    @Column(name = "place_updated_at")
    private int placeUpdatedAt;

    @Column(name = "place_foreign_type")
    private String placeForeignType;

    @Column(name = "place_foreign_id")
    private String placeForeignId;

    @Column(name = "place_formatted_address")
    private String placeFormattedAddress;

    /**
     * These profile and message strings start as empty strings, unlike the place and picture
     * strings, which stay null until something is copied in.
     */
    @Column(name = "last_name")
    private String lastName = "";

    @Column(name = "image_link")
    private String imageLink = "";

    @Column(name = "profile_picture_url")
    private String profilePictureUrl = "";

    @Column(name = "message")
    private String message = "";

    @Column(name = "distance")
    private float distance;

    @Column(name = "latitude")
    private float latitude;

    @Column(name = "longitude")
    private float longitude;

    @Column(name = "first_name")
    private String firstName = "";

    @Column(name = "created_at")
    private int createdAt;

    @Column(name = "expirate_at")
    private int expirateAt;

    @Column(name = "likes_count")
    private int likesCount;

    /**
     * Like total recorded at the last persistMoment call; getNewLikesCount subtracts it from
     * likesCount.
     */
    @Column(name = "likes_count_seen")
    private int likesCountSeen;

    @Column(name = "is_liked")
    private boolean isLiked;

    @Column(name = "is_double_liked")
    private boolean isDoubleLiked;

    /**
     * JSON produced by PlaceDetail.toJson, kept next to the flattened place columns and copied as
     * an opaque string by copyFrom(DbMoments).
     */
    @Column(name = "place_object")
    private String placeObject;

    /**
     * Returns a blank row with default field values; nothing is copied or saved.
     */
    public static DbMoments create() {
        return new DbMoments();
    }

    public boolean isLiked() {
        return isLiked;
    }

    public DbMoments setLiked(boolean liked) {
        isLiked = liked;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public DbMoments setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public boolean isDoubleLiked() {
        return isDoubleLiked;
    }

    public DbMoments setDoubleLiked(boolean doubleLiked) {
        isDoubleLiked = doubleLiked;
        return this;
    }

    @Override
    public String getImageLink() {
        return imageLink;
    }

    public DbMoments setImageLink(String imageLink) {
        this.imageLink = imageLink;
        return this;
    }

    @Override
    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public DbMoments setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
        return this;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public DbMoments setMessage(String message) {
        this.message = message;
        return this;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Builds the result from this row through Moment.fromDbMoments on each call.
     */
    @Override
    public Moment getUser() {
        return Moment.fromDbMoments(this);
    }

    /**
     * The MomentItem view of this row is the row itself.
     */
    @Override
    public DbMoments getMoment() {
        return this;
    }

    public DbMoments setDistance(float distance) {
        this.distance = distance;
        return this;
    }

    public float getLatitude() {
        return latitude;
    }

    public DbMoments setLatitude(float latitude) {
        this.latitude = latitude;
        return this;
    }

    public float getLongitude() {
        return longitude;
    }

    public DbMoments setLongitude(float longitude) {
        this.longitude = longitude;
        return this;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public DbMoments setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    @Override
    public long getMomentId() {
        return momentId;
    }

    public DbMoments setMomentId(long momentId) {
        this.momentId = momentId;
        return this;
    }

    @Override
    public long getProfileId() {
        return profileId;
    }

    public DbMoments setProfileId(long profileId) {
        this.profileId = profileId;
        return this;
    }

    @Override
    public int getLikeCount() {
        return likesCount;
    }

    public DbMoments setLikesCount(int likesCount) {
        this.likesCount = likesCount;
        return this;
    }

    public int getLikesCountSeen() {
        return likesCountSeen;
    }

    public DbMoments setLikesCountSeen(int likesCountSeen) {
        this.likesCountSeen = likesCountSeen;
        return this;
    }

    @Override
    public int getCreatedTime() {
        return createdAt;
    }

    public DbMoments setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    @Override
    public int getExpiratesAt() {
        return expirateAt;
    }

    public DbMoments setExpirateAt(int expirateAt) {
        this.expirateAt = expirateAt;
        return this;
    }

    /**
     * Likes not yet seen, clamped at zero. A likesCount of 7 with a likesCountSeen of 4 gives 3,
     * while 4 with 6 gives -2, which is returned as 0.
     */
    public int getNewLikesCount() {
        int newCount = getLikeCount() - getLikesCountSeen();
        if (newCount <= 0) {
            return 0;
        }
        return newCount;
    }

    // Marks all current likes as seen and stores the moment.
    public DbMoments persistMoment() {
        // The seen count is set before the save so the stored row already holds it; afterwards
        // getNewLikesCount returns 0 until likesCount rises.
        setLikesCountSeen(getLikeCount());
        DatabaseManager.getInstance().saveMoments(this);
        return this;
    }

    public String getPlaceObject() {
        return placeObject;
    }

    public void setPlaceObject(String placeObject) {
        this.placeObject = placeObject;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public int getPlaceCreatedAt() {
        return placeCreatedAt;
    }

    public void setPlaceCreatedAt(int placeCreatedAt) {
        this.placeCreatedAt = placeCreatedAt;
    }

    public int getPlaceUpdatedAt() {
        return placeUpdatedAt;
    }

    public void setPlaceUpdatedAt(int placeUpdatedAt) {
        this.placeUpdatedAt = placeUpdatedAt;
    }

    public long getPlacePlaceId() {
        return placePlaceId;
    }

    public void setPlacePlaceId(long placePlaceId) {
        this.placePlaceId = placePlaceId;
    }

    public float getPlaceLongitude() {
        return placeLongitude;
    }

    public void setPlaceLongitude(float placeLongitude) {
        this.placeLongitude = placeLongitude;
    }

    public float getPlaceLatitude() {
        return placeLatitude;
    }

    public void setPlaceLatitude(float placeLatitude) {
        this.placeLatitude = placeLatitude;
    }

    public String getPlaceForeignType() {
        return placeForeignType;
    }

    public void setPlaceForeignType(String placeForeignType) {
        this.placeForeignType = placeForeignType;
    }

    public String getPlaceForeignId() {
        return placeForeignId;
    }

    public void setPlaceForeignId(String placeForeignId) {
        this.placeForeignId = placeForeignId;
    }

    public String getPlaceFormattedAddress() {
        return placeFormattedAddress;
    }

    public void setPlaceFormattedAddress(String placeFormattedAddress) {
        this.placeFormattedAddress = placeFormattedAddress;
    }

    public int getPicturePositionId() {
        return picturePositionId;
    }

    public void setPicturePositionId(int picturePositionId) {
        this.picturePositionId = picturePositionId;
    }

    /**
     * Returns the stored value passed through UrlDecoder.decodeUrl; the raw value is what gets
     * saved and what toPicture uses.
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
     * Decoded the same way as getPictureSource, while the column keeps the raw value.
     */
    public String getPicturePicture() {
        return UrlDecoder.decodeUrl(picturePicture);
    }

    public void setPicturePicture(String picturePicture) {
        this.picturePicture = picturePicture;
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

    /**
     * Copies every column except likesCountSeen from another row, so the target keeps its own seen
     * count and therefore its new-like count. Picture source and picture are read through their
     * getters, so the target stores the UrlDecoder.decodeUrl results rather than the raw source
     * columns.
     */
    public DbMoments copyFrom(DbMoments response) {
        setMomentId(response.getMomentId());
        setCreatedAt(response.getCreatedTime());
        setExpirateAt(response.getExpiratesAt());
        setLikesCount(response.getLikeCount());
        setProfileId(response.getProfileId());
        setLastName(response.getLastName());
        setImageLink(response.getImageLink());
        setProfilePictureUrl(response.getProfilePictureUrl());
        setMessage(response.getMessage());
        setDistance(response.getDistance());
        setLatitude(response.getLatitude());
        setLongitude(response.getLongitude());
        setFirstName(response.getFirstName());
        setLiked(response.isLiked());
        setDoubleLiked(response.isDoubleLiked());

        setPlaceName(response.getPlaceName());
        setPlaceCreatedAt(response.getPlaceCreatedAt());
        setPlaceUpdatedAt(response.getPlaceUpdatedAt());
        setPlacePlaceId(response.getPlacePlaceId());
        setPlaceLongitude(response.getPlaceLongitude());
        setPlaceLatitude(response.getPlaceLatitude());
        setPlaceForeignType(response.getPlaceForeignType());
        setPlaceForeignId(response.getPlaceForeignId());
        setPlaceFormattedAddress(response.getPlaceFormattedAddress());
        setPlaceObject(response.getPlaceObject());

        setPicturePositionId(response.getPicturePositionId());
        setPictureSource(response.getPictureSource());
        setPicturePhotoId(response.getPicturePhotoId());
        setPicturePicture(response.getPicturePicture());
        setPictureOptionsSourceType(response.getPictureOptionsSourceType());
        setPictureOptionsPhotoId(response.getPictureOptionsPhotoId());
        return this;
    }

    /**
     * Copies the server fields but never touches isLiked, isDoubleLiked or likesCountSeen. A row
     * refreshed this way keeps its local like flags and seen count.
     */
    public DbMoments copyFrom(Moment response) {
        setMomentId(response.getMomentId());
        setCreatedAt(response.getCreatedTime());
        setExpirateAt(response.getExpiratesAt());
        setLikesCount(response.getLikesCount());
        setProfileId(response.getProfileId());
        setLastName(response.getLastName());
        setImageLink(response.getImageLink());
        setProfilePictureUrl(response.getProfilePictureUrl());
        setMessage(response.getMessage());
        setDistance(response.getDistance());
        setLatitude(response.getLatitude());
        setLongitude(response.getLongitude());
        setFirstName(response.getFirstName());
        // With no place in the response, the place columns and placeObject keep the values they
        // already held, which are null and zero on a new row.
        PlaceDetail placeDetail = response.getPlace();
        if (placeDetail != null) {
            setPlaceName(placeDetail.getName());
            setPlaceCreatedAt(placeDetail.getCreatedAt());
            setPlaceUpdatedAt(placeDetail.getUpdatedAt());
            setPlacePlaceId(placeDetail.getPlaceId());
            setPlaceLongitude(placeDetail.getLongitude());
            setPlaceLatitude(placeDetail.getLatitude());
            setPlaceForeignType(placeDetail.getForeignType());
            setPlaceForeignId(placeDetail.getForeignId());
            setPlaceFormattedAddress(placeDetail.getFormattedAddress());
            setPlaceObject(placeDetail.toJson());
        }

        // Likewise, a missing picture leaves every picture column unchanged.
        PhotoInfo pictureInfo = response.getPicture();
        if (pictureInfo != null) {
            applyPicture(pictureInfo);
        }

        return this;
    }

    /**
     * A null response yields a blank row rather than null, so callers always receive an object.
     */
    public static DbMoments fromMoment(Moment response) {
        if (response != null)
            return new DbMoments().copyFrom(response);
        else
            return new DbMoments();
    }

    /**
     * Uses the raw stored source and picture strings, not the decoded values the getters return.
     */
    public PhotoInfo toPicture() {
        PhotoInfo pictureInfo = new PhotoInfo();
        pictureInfo.setPhotoId(picturePhotoId);
        pictureInfo.setSource(pictureSource);
        pictureInfo.setPicture(picturePicture);
        pictureInfo.setPositionId(picturePositionId);
        // TextUtils.isEmpty is true for both null and "", so options are attached only when an
        // options photo id was stored.
        if (!TextUtils.isEmpty(pictureOptionsPhotoId)) {
            PhotoOptions options = new PhotoOptions();
            options.setSourceType(pictureOptionsSourceType);
            options.setPhotoId(pictureOptionsPhotoId);
            pictureInfo.setOptions(options);
        }
        return pictureInfo;
    }

    /**
     * Writes the fields directly, bypassing the setters. When the picture has no options, the two
     * option columns keep their earlier values rather than being cleared.
     */
    public void applyPicture(PhotoInfo picture) {

        this.picturePositionId = picture.getPositionId();
        this.pictureSource = picture.getSourceUrl();
        this.picturePhotoId = picture.getPhotoId();
        this.picturePicture = picture.getPictureUrl();
        PhotoOptions options = picture.getOptions();
        if (options != null) {
            this.pictureOptionsSourceType = options.getSourceType();
            this.pictureOptionsPhotoId = options.getPhotoId();
        }
    }
}
