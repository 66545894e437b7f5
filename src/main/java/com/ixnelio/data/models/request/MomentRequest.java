package com.ixnelio.data.models.request;

import android.text.TextUtils;

import com.ixnelio.data.models.location.PlaceDetails;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a new moment: its text, the author's position, the place it is posted at (with its
 * position and source type) and the uploaded image.
 */
public class MomentRequest {

    @SerializedName("message")
    private String message;

    @SerializedName("user_latitude")
    private float userLatitude;

    @SerializedName("user_longitude")
    private float userLongitude;

    @SerializedName("place")
    private PlaceDetails place;

    @SerializedName("latitude")
    private float latitude;

    @SerializedName("longitude")
    private float longitude;

    @SerializedName("place_type")
    private String placeType;

    @SerializedName("image_link")
    private String imageLink;

    public MomentRequest withMessage(String message) {
        this.message = message;
        return this;
    }

    public void setUserLatitude(float userLatitude) {
        this.userLatitude = userLatitude;
    }

    public void setUserLongitude(float userLongitude) {
        this.userLongitude = userLongitude;
    }

    public void setPlace(PlaceDetails place) {
        this.place = place;
    }

    public MomentRequest withLatitude(float latitude) {
        this.latitude = latitude;
        return this;
    }

    public MomentRequest withLongitude(float longitude) {
        this.longitude = longitude;
        return this;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public MomentRequest withImageLink(String imageLink) {
        this.imageLink = imageLink;
        return this;
    }

    /**
     * A moment needs a text or an image.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(message) || !TextUtils.isEmpty(imageLink);
    }
}
