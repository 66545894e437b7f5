// Stand-in for Google Places' PlaceLikelihood (com.google.android.gms.location.places.PlaceLikelihood): a place
// near the device.
package com.google.android.gms.location.places;

public final class PlaceLikelihood {
    private final Place mPlace;

    PlaceLikelihood(Place place) {
        mPlace = place;
    }

    public Place getPlace() {
        return mPlace;
    }
}
