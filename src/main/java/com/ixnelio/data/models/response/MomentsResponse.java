/*
 * Gson model of one page of moments, with paging links and two per-user values read from
 * my_moment_likes and my_last_moment_at.
 */
package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MomentsResponse {

    @SerializedName("data")
    private List<Moment> data = new ArrayList<>();

    @SerializedName("my_moment_likes")
    private int myMomentLikes;

    @SerializedName("paging")
    private Paging paging;

    /**
     * Like the like count above, this int stays 0 when its key is missing.
     */
    @SerializedName("my_last_moment_at")
    private int myLastMomentAt;

    public List<Moment> getData() {
        return data;
    }

    public int getMyMomentLikes() {
        return myMomentLikes;
    }

    public Paging getPaging() {
        return paging;
    }

    public int getMyLastMomentAt() {
        return myLastMomentAt;
    }
}
