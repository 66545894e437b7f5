/*
 * Pairs an int type with a moment payload. The two-argument constructor stores a Moment as a
 * MomentItem, and the no-argument constructor leaves payload null and type 0.
 */
package com.ixnelio.data.models.location;

import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.models.response.Moment;

public class ProfileBundle {

    private int type;

    private MomentItem payload;

    public ProfileBundle() {

    }

    public ProfileBundle(int type, Moment payload) {
        this.type = type;
        this.payload = payload;

    }
    public int getType() {
        return type;
    }

    public MomentItem getPayload() {
        return payload;
    }
}
