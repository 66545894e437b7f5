/*
 * Gson model of a stored place: name, creation and update times, coordinates, a foreign type and
 * id, a formatted address, and an untyped nested place payload. It implements Serializable so it
 * can travel where Java serialization is used. The payload is kept as a plain Object and turned
 * back into JSON text by toJson.
 */
package com.ixnelio.data.models.response;

import com.ixnelio.helper.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlaceDetail implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    @SerializedName("created_at")
    @Expose
    private int createdAt;

    public int getCreatedAt() {
        return createdAt;
    }

    @SerializedName("updated_at")
    @Expose
    private int updatedAt;

    public int getUpdatedAt() {
        return updatedAt;
    }

    @SerializedName("place_id")
    @Expose
    private long placeId;

    public long getPlaceId() {
        return placeId;
    }

    @SerializedName("longitude")
    @Expose
    private float longitude;

    public float getLongitude() {
        return longitude;
    }

    @SerializedName("latitude")
    @Expose
    private float latitude;

    public float getLatitude() {
        return latitude;
    }

    @SerializedName("foreign_type")
    @Expose
    private String foreignType;

    public String getForeignType() {
        return foreignType;
    }

    @SerializedName("foreign_id")
    @Expose
    private String foreignId;

    public String getForeignId() {
        return foreignId;
    }

    @SerializedName("formatted_address")
    @Expose
    private String formattedAddress;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    /**
     * Typed as Object, so Gson fills it with whatever generic structure it builds for the nested
     * JSON, such as a map, a list or a primitive.
     */
    @SerializedName("place")
    @Expose
    private Object place;

    public Object getPlace() {
        return place;
    }

    // Returns an empty string when the place cannot be turned into a JSON object
    public String toJson() {
        String json = "";
        try {
            Object placeObject = getPlace();
            // A null place becomes JsonNull and a string or list becomes a non-object element, so
            // getAsJsonObject throws; the exception is swallowed and json keeps its initial empty
            // value.
            JsonObject jsonObject = GsonUtils.getGson().toJsonTree(placeObject).getAsJsonObject();
            json = jsonObject.toString();
        } catch (Exception e) {

        }
        return json;
    }

}
