/*
 * Cover image of an Album, carrying only the URL read from the source key.
 */
package com.ixnelio.data.models.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Класс фотографии (обложки)
 */
public class CoverPhoto {

    @SerializedName("source")
    @Expose
    public String source;

    public CoverPhoto() {
    }

    public String getSource() {
        return source;
    }


}
