// Stand-in for Google Places' PlaceDetectionApi (com.google.android.gms.location.places): the places near the
// platform's last known location, answered by the local server (GET {api_server}/places/current).
package com.google.android.gms.location.places;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationServices;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public final class PlaceDetectionApi {
    PlaceDetectionApi() {
    }

    /**
     * Without a last known location the result fails.
     */
    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
        Location location = LocationServices.FusedLocationApi.getLastLocation(client);
        String path = location == null ? null
            : "/places/current?lat=" + location.getLatitude() + "&lng=" + location.getLongitude();
        return new ServerCall<>(client.getContext(), path, answer -> {
            JSONArray results = answer.getJSONArray("results");
            List<PlaceLikelihood> items = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                items.add(new PlaceLikelihood(new Place(results.getJSONObject(i).getJSONObject("place"))));
            }
            return items;
        }, PlaceLikelihoodBuffer::new);
    }
}
