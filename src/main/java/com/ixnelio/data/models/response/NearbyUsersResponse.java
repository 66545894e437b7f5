package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a page of nearby profiles and the token of the next page.
 */
public class NearbyUsersResponse {

    @SerializedName("nearby_users")
    private ArrayList<ProfileLocation> nearbyUsers = new ArrayList<>();

    @SerializedName("paging_token")
    private String pagingToken;

    public ArrayList<ProfileLocation> getNearbyUsers() {
        return nearbyUsers;
    }

    public String getPagingToken() {
        return pagingToken;
    }
}
