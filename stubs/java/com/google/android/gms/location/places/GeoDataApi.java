// Stand-in for Google Places' GeoDataApi (com.google.android.gms.location.places.GeoDataApi): predictions and
// place details answered by the local server (GET {api_server}/places/autocomplete and /places/details).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

public final class GeoDataApi {
    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds,
                                                                                  AutocompleteFilter filter) {
        String path = "/places/autocomplete?input=" + LocalServer.encode(query);
        if (bounds != null) {
            path += "&south=" + bounds.southwest.latitude + "&west=" + bounds.southwest.longitude
                + "&north=" + bounds.northeast.latitude + "&east=" + bounds.northeast.longitude;
        }
        return new ServerCall<>(client.getContext(), path, answer -> {
            JSONArray predictions = answer.getJSONArray("predictions");
            List<AutocompletePrediction> items = new ArrayList<>();
            for (int i = 0; i < predictions.length(); i++) {
                items.add(new AutocompletePrediction(predictions.getJSONObject(i).getString("place_id")));
            }
            return items;
        }, AutocompletePredictionBuffer::new);
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
        return new ServerCall<>(client.getContext(), "/places/details?place_id=" + LocalServer.encode(placeId),
            answer -> Collections.singletonList(new Place(answer.getJSONObject("result"))), PlaceBuffer::new);
    }
}
