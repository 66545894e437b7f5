/*
 * Gson model holding only a status string, which defaults to empty and has no getter.
 */
package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("status")
    private String status = "";
}
