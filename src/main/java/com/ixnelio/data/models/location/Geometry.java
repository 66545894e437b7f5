/*
 * Wrapper that nests a LatLngPoint under the location key, as PlaceDetails.fromPlace builds it.
 */
package com.ixnelio.data.models.location;

import com.google.gson.annotations.SerializedName;

public class Geometry {

    @SerializedName("location")
    private LatLngPoint location;

    public void setLocation(LatLngPoint location) {
        this.location = location;
    }
}
