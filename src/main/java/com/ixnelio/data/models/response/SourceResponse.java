package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an image given by its URL.
 */
public class SourceResponse {

    @SerializedName("source")
    private String source;

    public String getSource() {
        return source;
    }
}
