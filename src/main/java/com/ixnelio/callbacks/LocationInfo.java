package com.ixnelio.callbacks;

import android.location.Location;

/**
 * Location description with country, city, address and radius; distanceFrom returns an integer
 * distance.
 */
public interface LocationInfo {

    String getCountry();

    String getCity();

    String getAddress();

    int distanceFrom(Location location);

    int getRadius();
}
