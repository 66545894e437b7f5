package com.ixnelio.additions.instagram.models;

import com.google.gson.annotations.SerializedName;

/**
 * Instagram meta api model: the status code and, for an error, its type and message.
 */
public class Meta {

    @SerializedName("code")
    private int code;

    @SerializedName("error_type")
    private String error_type;

    @SerializedName("error_message")
    private String error_message;

    public int getCode() {
        return code;
    }

    public String getError_type() {
        return error_type;
    }

    public String getError_message() {
        return error_message;
    }
}
