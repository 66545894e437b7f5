package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply to a new moment: its id.
 */
public class MomentIdResponse {

    @SerializedName("moment_id")
    private long momentId;

    public long getMomentId() {
        return momentId;
    }
}
