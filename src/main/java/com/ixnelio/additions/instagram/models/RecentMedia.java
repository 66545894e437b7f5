/*
 * Gson maps the recent media JSON onto this class through the pagination, data and meta keys.
 */
package com.ixnelio.additions.instagram.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recent media instagram api model.
 */

public class RecentMedia {

    @SerializedName("pagination") private PaginationModel pagination;

    /**
     * Gson leaves this list null when the JSON has no data key, so getData may return null.
     */
    @SerializedName("data") private List<MediaModel> data;

    @SerializedName("meta") private Meta meta;

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }

    public List<MediaModel> getData() {
        return data;
    }

    public void setData(List<MediaModel> data) {
        this.data = data;
    }
}
