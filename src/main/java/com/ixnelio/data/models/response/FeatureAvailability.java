/*
 * Gson model pairing a feature name with an availability flag; only the flag is readable, and it
 * is false when absent.
 */
package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

public class FeatureAvailability {

    public boolean isAvailable() {
        return available;
    }

    @SerializedName("feature")
    private String feature = "";

    @SerializedName("available")
    private boolean available;

}
