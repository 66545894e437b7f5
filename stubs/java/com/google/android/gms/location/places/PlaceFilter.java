// Stand-in for Google Places' PlaceFilter (com.google.android.gms.location.places.PlaceFilter): narrows current
// places; the app passes none.
package com.google.android.gms.location.places;

public final class PlaceFilter {
    private PlaceFilter() {
    }
}
