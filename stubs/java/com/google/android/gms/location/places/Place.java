// Stand-in for Google Places' Place (com.google.android.gms.location.places.Place): a place as the local
// server describes it.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Place {
    private final String mId;
    private final String mName;
    private final String mAddress;
    private final LatLng mLatLng;
    private final float mRating;
    private final List<Integer> mPlaceTypes = new ArrayList<>();

    Place(JSONObject json) {
        mId = json.optString("place_id");
        mName = json.optString("name");
        mAddress = json.optString("address");
        mLatLng = new LatLng(json.optDouble("lat"), json.optDouble("lng"));
        mRating = (float) json.optDouble("rating", -1);
        JSONArray types = json.optJSONArray("types");
        for (int i = 0; types != null && i < types.length(); i++) {
            mPlaceTypes.add(types.optInt(i));
        }
    }

    public String getId() {
        return mId;
    }

    public CharSequence getName() {
        return mName;
    }

    public CharSequence getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public float getRating() {
        return mRating;
    }

    public List<Integer> getPlaceTypes() {
        return mPlaceTypes;
    }
}
