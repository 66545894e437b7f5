/*
 * Outer JSON wrapper: its albums key holds an AlbumsResponse, whose data list holds the Album
 * entries.
 */
package com.ixnelio.data.models.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlbumsData {

    @SerializedName("albums")
    @Expose
    private AlbumsResponse albums;

    public AlbumsResponse getAlbums() {
        return albums;
    }


}
