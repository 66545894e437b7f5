/*
 * Coordinate pair stored as floats under the lng and lat keys; PlaceDetails narrows a Place's
 * doubles into it.
 */
package com.ixnelio.data.models.location;

import com.google.gson.annotations.SerializedName;

public class LatLngPoint {

    @SerializedName("lng")
    float longitude;

    @SerializedName("lat")
    float latitude;

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }
}
