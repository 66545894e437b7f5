/*
 * Declares no methods; both incognito home fragments implement it as a type marker.
 */
package com.ixnelio.fragment.home.homefeed;

public interface IHomeScreenMarker {
}
