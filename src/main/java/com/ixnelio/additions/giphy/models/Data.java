package com.ixnelio.additions.giphy.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one Giphy item: its id, its type ("gif") and its image renditions.
 */
public class Data {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("images")
    private Images images;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Images getImages() {
        return images;
    }
}
