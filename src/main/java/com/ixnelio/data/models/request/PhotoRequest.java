package com.ixnelio.data.models.request;

import com.ixnelio.data.models.response.PhotoOptions;
import com.google.gson.annotations.SerializedName;

/**
 * One photo of the profile update: its id, position, URLs and source options.
 */
public class PhotoRequest {

    @SerializedName("photo_id")
    private long photoId;

    @SerializedName("position_id")
    private int positionId;

    @SerializedName("picture")
    private String picture;

    @SerializedName("source")
    private String source;

    @SerializedName("options")
    private PhotoOptions options;

    public PhotoRequest(long photoId, int positionId, String picture, String source, PhotoOptions options) {
        this.photoId = photoId;
        this.positionId = positionId;
        this.picture = picture;
        this.source = source;
        this.options = options;
    }
}
