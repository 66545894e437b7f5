/*
 * Holds one place search hit: name, address, place id, coordinates and a PlaceDetails, all fixed
 * at construction.
 */
package com.ixnelio.data.models.location;

public class PlaceSearchResult {

  private String name;

   private String address;

    private String placeId;

    private PlaceDetails place;

    private float latitude;

    private float longitude;

      /**
       * Latitude and longitude are stored as passed and are not taken from details, so callers
       * must keep the two consistent.
       */
      public PlaceSearchResult(String name, String address, String placeId, boolean isGooglePlace,
             float latitude, float longitude, PlaceDetails details) {
                this.name = name;
                this.address = address;
                this.placeId = placeId;
                this.place = details;
                this.latitude = latitude;
                this.longitude = longitude;
            }

      public String getName() {
                return name;
            }

      public String getAddress() {
                return address;
            }

      /**
       * Returns the details passed to the constructor as they are, including null if the caller
       * passed null.
       */
      public PlaceDetails getPlace() {
                return place;
            }

      public float getLatitude() {
                return latitude;
            }

      public float getLongitude() {
                return longitude;
            }


}
