/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.ixnelio.callbacks;

public interface Marker {
}
