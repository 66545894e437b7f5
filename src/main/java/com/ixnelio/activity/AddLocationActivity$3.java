package com.ixnelio.activity;

import com.ixnelio.data.models.location.PlaceDetails;
import com.ixnelio.data.models.location.PlaceSearchResult;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Ответ на запрос текущих/локальных мест
 */
class AddLocationActivity$3 implements ResultCallback {
    /**
     * Builds the list of current places from the likelihood result.
     */
    final AddLocationActivity activity;

    AddLocationActivity$3(AddLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Result result) {
        handleCurrentPlaces((PlaceLikelihoodBuffer)result);
    }

    public void handleCurrentPlaces(PlaceLikelihoodBuffer likelyPlaces) {
        String statusMessage = likelyPlaces.getStatus().getStatusMessage();
        // Only the exact status message INTERNAL_ERROR counts as a location error; every other
        // status, failures included, goes on to the loop.
        if (statusMessage != null && statusMessage.equals(AddLocationActivity.INTERNAL_ERROR_STATUS)) {
            activity.showLocationError();
        } else {
            Logger.info("Current places callback " + likelyPlaces.getStatus().getStatusMessage(), LogTag.places_api);

            // The current places replace whatever the list held, as a search result does.
            activity.locations.clear();
            // Цикл по местам
            for (PlaceLikelihood p : likelyPlaces) {
                Place place = p.getPlace();
                PlaceDetails details = PlaceDetails.fromPlace(place);
                LatLng latLng = place.getLatLng();
                PlaceSearchResult result = new PlaceSearchResult(
                        place.getName().toString(),
                        place.getAddress().toString(),
                        place.getId(),
                        false,
                        (float) latLng.latitude,
                        (float) latLng.longitude,
                        details
                );
                activity.locations.add(result);
            }

            activity.getHandler().post(() -> activity.locationAdapter.setPlaces(new ArrayList<>(activity.locations)));
        }

        // Освобождаем буфер мест
        likelyPlaces.release();
    }
}
