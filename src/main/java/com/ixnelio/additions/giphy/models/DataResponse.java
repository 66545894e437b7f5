package com.ixnelio.additions.giphy.models;

import com.ixnelio.helper.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a Giphy list reply (trending, search, by ids); it is also kept in the preferences
 * as JSON.
 */
public class DataResponse {

    @SerializedName("data")
    private List<Data> data = new ArrayList<>();

    public List<Data> getData() {
        return data;
    }

    public String toJSON() {
        return GsonUtils.toJson(this);
    }

    public static DataResponse fromJSON(String json) {
        return GsonUtils.fromJson(json, DataResponse.class);
    }
}
