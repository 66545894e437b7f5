package com.ixnelio.additions.instagram.models;

import com.google.gson.annotations.SerializedName;

/**
 * Instagram media api model: one item of the recent media, its type ("image" or "video") and its
 * image sizes.
 */
public class MediaModel {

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

    /**
     * The sizes of one media item.
     */
    public static class Images {

        @SerializedName("thumbnail")
        private Image thumbnail;

        @SerializedName("standard_resolution")
        private Image standard_resolution;

        public Image getThumbnail() {
            return thumbnail;
        }

        public Image getStandard_resolution() {
            return standard_resolution;
        }
    }

    /**
     * One image size, by its URL.
     */
    public static class Image {

        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
