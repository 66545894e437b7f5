package com.ixnelio.data.models.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an uploaded photo: its id and its picture and source URLs.
 */
public class PhotoData {

    @SerializedName("photo_id")
    private long photoId;

    @SerializedName("picture")
    private String picture;

    @SerializedName("source")
    private String source;

    public String getPictureUrl() {
        return picture;
    }

    /**
     * The photo placed at the given position of the profile.
     */
    public PhotoInfo toPhotoInfo(int position) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoId(photoId);
        info.setPositionId(position);
        info.setPicture(picture);
        info.setSource(TextUtils.isEmpty(source) ? picture : source);
        return info;
    }
}
