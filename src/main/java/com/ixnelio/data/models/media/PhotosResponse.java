/*
 * Photo list read from the data key, nested under an Album's photos; getData returns null when the
 * key is absent.
 */
package com.ixnelio.data.models.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Класс ответа сервера, содержащий массив фотографий
 */
public class PhotosResponse {

    @SerializedName("data")
    @Expose
    private List<Photo> data;

    public List<Photo> getData() {
        return data;
    }

}
