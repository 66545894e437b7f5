package com.ixnelio.data.models.location;

/**
 * Immutable search row. Its fields are set once in the constructor and have no setters.
 */
public class PlaceSearchResult {

  private String id;

   private String title;

    private String address;

    private PlaceDetails place;

    private float rating;

    private float distance;

      /**
       * isGooglePlace is accepted but not stored. The details object is kept as the same
       * reference, not copied.
       */
      public PlaceSearchResult(String id, String title, String address, boolean isGooglePlace,
             float rating, float distance, PlaceDetails details) {
                this.id = id;
                this.title = title;
                this.address = address;
                this.place = details;
                this.rating = rating;
                this.distance = distance;
            }

      public String getId() {
                return id;
            }

      public String getTitle() {
                return title;
            }

      public PlaceDetails getPlace() {
                return place;
            }

      public float getRating() {
                return rating;
            }

      public float getDistance() {
                return distance;
            }


}
