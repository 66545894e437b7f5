// Stand-in for Google Places' PlaceBuffer (com.google.android.gms.location.places.PlaceBuffer): the Places of
// one answer of the local server, with its status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public final class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {
    private final Status mStatus;

    PlaceBuffer(Status status, List<Place> items) {
        super(items);
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
