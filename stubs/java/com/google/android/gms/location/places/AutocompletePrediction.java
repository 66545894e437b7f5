// Stand-in for Google Places' AutocompletePrediction (com.google.android.gms.location.places): a place whose
// name matches the typed text.
package com.google.android.gms.location.places;

public final class AutocompletePrediction {
    private final String mPlaceId;

    AutocompletePrediction(String placeId) {
        mPlaceId = placeId;
    }

    public String getPlaceId() {
        return mPlaceId;
    }
}
