/*
 * One photo inside a PhotosResponse, with a picture URL and a list of PhotoImage entries under
 * images.
 */
package com.ixnelio.data.models.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс фотографии
 */
public class Photo {

    @SerializedName("picture")
    @Expose
    private String picture;

    /**
     * Starts as an empty list, so getImages returns a non-null list when the JSON omits images.
     */
    @SerializedName("images")
    @Expose
    private List<PhotoImage> images = new ArrayList<>();


    public List<PhotoImage> getImages() {
        return images;
    }

    public String getPicture() {
        return picture;
    }

}
