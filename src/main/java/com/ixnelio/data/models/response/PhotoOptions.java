/*
 * Mutable holder for a photo's source type and id, read and written by Gson under source_type and
 * photo_id.
 */
package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

public class PhotoOptions {

    @SerializedName("source_type")
    private
    int sourceType;

    @SerializedName("photo_id")
    private String photoId;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    @Override
    public String toString() {
        // Debug text uses the JSON key names, e.g. Options{source_type=1, photo_id='abc'}; a null
        // id prints as 'null'.
        return "Options{" +
                "source_type=" + sourceType +
                ", photo_id='" + photoId + '\'' +
                '}';
    }
}
