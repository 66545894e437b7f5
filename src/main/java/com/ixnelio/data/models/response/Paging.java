/*
 * Gson model of the previous and next page links; both stay null when absent, so callers should
 * check before following them.
 */
package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

public class Paging {

    @SerializedName("previous")
    private String previous;

    @SerializedName("next")
    private String next;

    public String getPrevious() {
        return previous;
    }

    public String getNext() {
        return next;
    }
}
