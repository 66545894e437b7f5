/*
 * Place data shaped for JSON under the keys id, formatted_address, rating, name, geometry and
 * types. fromPlace builds it from a Play Services Place. It copies the scalar fields, nests the
 * coordinates as geometry.location, and turns the integer place types into strings.
 */
package com.ixnelio.data.models.location;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetails {

    @SerializedName("id")
    private String id;

    @SerializedName("formatted_address")
    private String formattedAddress;

    @SerializedName("rating")
    private float rating;

    @SerializedName("name")
    private String name;

    @SerializedName("geometry")
    private Geometry geometry;

    @SerializedName("types")
    private List<String> types;

    public void setId(String id) {
        this.id = id;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }


    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public static PlaceDetails fromPlace(Place place) {
        PlaceDetails details = new PlaceDetails();
        details.setId(place.getId());
        // toString is called on the name and the address, so the Place must supply both; a null in
        // either throws NullPointerException.
        details.setName(place.getName().toString());
        details.setRating(place.getRating());
        details.setFormattedAddress(place.getAddress().toString());

        LatLng latLng = place.getLatLng();
        // Without coordinates, geometry stays null rather than holding a zero point.
        if (latLng != null) {
            LatLngPoint location = new LatLngPoint();
            // Casting to float keeps about seven significant digits, so the stored point can
            // differ slightly from the Place's doubles.
            location.setLatitude((float) latLng.latitude);
            location.setLongitude((float) latLng.longitude);
            Geometry geometry = new Geometry();
            geometry.setLocation(location);
            details.setGeometry(geometry);
        }
        List<String> types = new ArrayList<>();
        // Each integer type constant becomes its decimal string, in the Place's order.
        for (Integer type : place.getPlaceTypes()) {
            types.add(String.valueOf(type));
        }
        details.setTypes(types);

        return details;
    }
}
