/*
 * Stores one profile photo as a row linked to a DbProfile, with its photo id, position, image URL
 * and optional option fields. toPicture converts a row back into a PhotoInfo, and the static
 * toPictures maps a list of rows in order. Every field carries @Expose, so Gson includes all of
 * them when it is configured to skip unannotated fields.
 */
package com.ixnelio.data.models.db;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixnelio.data.models.response.PhotoInfo;
import com.ixnelio.data.models.response.PhotoOptions;
import com.ixnelio.helper.UrlDecoder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Table(name = "DbPhotos")
public class DbPhotos extends BaseModel {

    @Expose
    @Column(name = "photo_id")
    private long photoId;

    @Expose
    @Column(name = "image_url")
    private String imageUrl = "";

    @Column(name = "DbProfile")
    @Expose
    public DbProfile profile;

    @Expose
    @Column(name = "position_id")
    private int positionId;

    @Expose
    @Column(name = "options_source_type")
    private int optionsSourceType;

    @Expose
    @Column(name = "options_photo_id")
    private String optionsPhotoId;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    /**
     * Returns the stored URL passed through UrlDecoder.decodeUrl; the column itself keeps the raw
     * value.
     */
    public String getImageUrl() {
        return UrlDecoder.decodeUrl(imageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProfile(DbProfile profile) {
        this.profile = profile;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public int getOptionsSourceType() {
        return optionsSourceType;
    }

    public void setOptionsSourceType(int optionsSourceType) {
        this.optionsSourceType = optionsSourceType;
    }

    public String getOptionsPhotoId() {
        return optionsPhotoId;
    }

    public void setOptionsPhotoId(String optionsPhotoId) {
        this.optionsPhotoId = optionsPhotoId;
    }

    /**
     * Both picture and source receive getImageUrl(), so the resulting PhotoInfo holds the same
     * decoded URL in each.
     */
    public PhotoInfo toPicture() {
        PhotoInfo pictureInfo = new PhotoInfo();
        pictureInfo.setPositionId(getPositionId());
        pictureInfo.setPicture(getImageUrl());
        pictureInfo.setSource(getImageUrl());
        pictureInfo.setPhotoId(getPhotoId());
        // TextUtils.isEmpty is true for null and "", so a row with no options photo id yields a
        // PhotoInfo without options, even if optionsSourceType is non-zero.
        if (!TextUtils.isEmpty(optionsPhotoId)) {
            PhotoOptions options = new PhotoOptions();
            options.setPhotoId(getOptionsPhotoId());
            options.setSourceType(getOptionsSourceType());
            pictureInfo.setOptions(options);
        }
        return pictureInfo;
    }

    /**
     * Null or empty input returns an empty list rather than null. Each element must be non-null,
     * since toPicture is called on every entry in order.
     */
    public static List<PhotoInfo> toPictures(ArrayList<DbPhotos> photosList) {
        List<PhotoInfo> infoList = new ArrayList<>();
        if (photosList != null && photosList.size() > 0) {
            for (DbPhotos dbPhoto : photosList) {
                infoList.add(dbPhoto.toPicture());
            }
        }
        return infoList;
    }
}
