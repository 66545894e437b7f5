package com.ixnelio.callbacks;

import android.location.Location;

/**
 * A profile's first name, biography, hometown and age; distanceFrom returns an integer distance.
 */
public interface LocationInfo {

    String getFirstName();

    String getBiography();

    String getHometown();

    int distanceFrom(Location location);

    int getAge();
}
