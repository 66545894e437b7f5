/*
 * Asks the implementer to create its map API instance at a given LatLng.
 */
package com.ixnelio.callbacks;

import com.google.android.gms.maps.model.LatLng;

public interface MapApiHost {
    void createApiInstance(LatLng latLng);
}
