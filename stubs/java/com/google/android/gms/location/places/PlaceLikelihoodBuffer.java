// Stand-in for Google Places' PlaceLikelihoodBuffer (com.google.android.gms.location.places.PlaceLikelihoodBuffer): the PlaceLikelihoods of
// one answer of the local server, with its status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public final class PlaceLikelihoodBuffer extends AbstractDataBuffer<PlaceLikelihood> implements Result {
    private final Status mStatus;

    PlaceLikelihoodBuffer(Status status, List<PlaceLikelihood> items) {
        super(items);
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
