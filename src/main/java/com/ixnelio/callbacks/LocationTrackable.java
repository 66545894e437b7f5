/*
 * Lets an implementer be told to dispose of its location tracking.
 */
package com.ixnelio.callbacks;

public interface LocationTrackable {

    void disposeLocationTracking();
}
