/*
 * Mutable pair of a sub-type code and a profile id.
 */
package com.ixnelio.fragment.home.homefeed;

public class StateHolder {
    public static final int FIRST_RUN = -1;
    private long mProfileId;
    private int mSubType;

    public StateHolder(int type, long profileId) {
        this.mSubType = type;
        this.mProfileId = profileId;
    }

    public int getSubType() {
        return this.mSubType;
    }

    public void setSubType(int type) {
        this.mSubType = type;
    }

    public long getProfileId() {
        return this.mProfileId;
    }

    public void setProfileId(long profileId) {
        this.mProfileId = profileId;
    }

    public String getSubTypeString() {
        // A value of 1 maps to AD, 0 to Profile, and any other value, FIRST_RUN included, to
        // Unknowing.
        return this.mSubType == 1 ? "AD" : this.mSubType == 0 ? "Profile" : "Unknowing";
    }
}
