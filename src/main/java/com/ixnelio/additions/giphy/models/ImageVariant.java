package com.ixnelio.additions.giphy.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one Giphy rendition: its URL, and its width and height as Giphy sends them, as
 * strings.
 */
public class ImageVariant {

    @SerializedName("url")
    private String url;

    @SerializedName("width")
    private String width;

    @SerializedName("height")
    private String height;

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
