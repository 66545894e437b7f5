/*
 * Middle JSON layer whose data key holds the Album list; getAlbums returns null when the key is
 * absent.
 */
package com.ixnelio.data.models.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumsResponse {

    @SerializedName("data")
    @Expose
    private List<Album> albums;


    public List<Album> getAlbums() {
        return albums;
    }


}
