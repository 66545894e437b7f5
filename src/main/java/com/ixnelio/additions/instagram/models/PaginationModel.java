package com.ixnelio.additions.instagram.models;

import com.google.gson.annotations.SerializedName;

/**
 * Instagram pagination api model: the full URL of the next page.
 */
public class PaginationModel {

    @SerializedName("next_url")
    private String next_url;

    public String getNext_url() {
        return next_url;
    }
}
