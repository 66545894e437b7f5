/*
 * Wraps one ElectionCandidate with a checked flag that starts false and changes through
 * setChecked; the candidate is fixed at construction.
 */
package com.ixnelio.data.models.location;

import com.ixnelio.data.models.response.ElectionCandidate;

public class ProfileState {


    private ElectionCandidate profileInfo;

    private boolean checked = false;

    public ProfileState(ElectionCandidate candidate) {
        this.profileInfo = candidate;
    }

    public ElectionCandidate getProfileInfo() {
        return profileInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
