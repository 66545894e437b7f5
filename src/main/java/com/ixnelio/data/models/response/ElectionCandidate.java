/*
 * Gson model of one election candidate with ids, first name, creation and expiry times, and a
 * picture that is only exposed as a decoded URL string.
 */
package com.ixnelio.data.models.response;

import com.ixnelio.helper.UrlDecoder;
import com.google.gson.annotations.SerializedName;

public class ElectionCandidate {

    /**
     * Timestamps are plain ints and stay 0 when their keys are missing from the JSON.
     */
    @SerializedName("created_at")
    private int createdAt;

    public int getCreatedAt() {
        return createdAt;
    }

    @SerializedName("election_id")
    private long electionId;

    public long getElectionId() {
        return electionId;
    }

    @SerializedName("first_name")
    private String firstName;

    public String getFirstName() {
        return firstName;
    }

    @SerializedName("profile_id")
    private long profileId;

    public long getProfileId() {
        return profileId;
    }

    @SerializedName("picture")
    private PhotoInfo picture;

    /**
     * Returns an empty string rather than null when the JSON had no picture object; otherwise
     * passes the nested picture URL through UrlDecoder.decodeUrl.
     */
    public String getPictureUrl() {
        return picture != null ? UrlDecoder.decodeUrl(picture.getPictureUrl()) : "";
    }

    @SerializedName("expired_at")
    private int expiredAt;

    public int getExpiredAt() {
        return expiredAt;
    }
}
