/*
 * Album entry mapped by Gson, with a name, a cover photo, an update time and a PhotosResponse of
 * its photos; albums sort by updated_time.
 */
package com.ixnelio.data.models.media;

import com.ixnelio.helper.GsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Album implements Comparable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("cover_photo")
    @Expose
    private CoverPhoto coverPhoto;

    @SerializedName("updated_time")
    @Expose
    private String updatedTime;

    @SerializedName("photos")
    @Expose
    private PhotosResponse photos;

    /**
     * Raw Comparable, so passing anything other than an Album throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareByUpdatedTime((Album) another);
    }

    public String getName() {
        return name;
    }


    public CoverPhoto getCoverPhoto() {
        return coverPhoto;
    }


    public String getUpdatedTime() {
        return updatedTime;
    }

    public PhotosResponse getPhotos() {
        return photos;
    }

    /**
     * Compares the updated_time strings lexicographically, so the order matches time only when the
     * strings share one fixed-width format. A null time on either side throws
     * NullPointerException.
     */
    public int compareByUpdatedTime(Album anotherAlbum) {
        int result = this.getUpdatedTime().compareTo(anotherAlbum.getUpdatedTime());
        if (result == 0) {
            return this.getUpdatedTime().compareTo(anotherAlbum.getUpdatedTime());
        }
        return result;
    }

    public String toJson() {
        return GsonUtils.toJson(this);
    }

}
