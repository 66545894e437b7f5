/*
 * Exposes one boolean check, isAvailable, through which an implementer reports its availability.
 */
package com.ixnelio.callbacks;

public interface Availability {

    boolean isAvailable();
}
