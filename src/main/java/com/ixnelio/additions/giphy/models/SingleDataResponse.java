package com.ixnelio.additions.giphy.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the Giphy reply for one id.
 */
public class SingleDataResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
