package com.ixnelio.data.models.request;

/**
 * What a vote or an unmatch addresses: the profile (or moment) id and the vote token, both used in
 * the request URL.
 */
public class SessionRequest {

    private long mProfileId;
    private String mToken;

    public SessionRequest withProfileId(long profileId) {
        mProfileId = profileId;
        return this;
    }

    public SessionRequest withToken(String token) {
        mToken = token;
        return this;
    }

    public long getProfileId() {
        return mProfileId;
    }

    public String getToken() {
        return mToken;
    }
}
