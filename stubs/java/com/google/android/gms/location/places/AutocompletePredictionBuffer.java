// Stand-in for Google Places' AutocompletePredictionBuffer (com.google.android.gms.location.places.AutocompletePredictionBuffer): the AutocompletePredictions of
// one answer of the local server, with its status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public final class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {
    private final Status mStatus;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> items) {
        super(items);
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
