package com.ixnelio.data.models.request;

import com.google.gson.annotations.SerializedName;

/**
 * Device statistics sent with the login, the location updates and the statistics update: saved
 * position, advertising id, device id, carrier and connection, last fix details, app and OS
 * versions and language.
 */
public class DeviceInfo {

    /**
     * Connection kinds and the codes the server receives for them.
     */
    public enum ConnectionType {
        UNKNOWN(0),
        WIFI(1),
        CELLULAR_NETWORK_2G(2),
        CELLULAR_NETWORK_3G(3),
        CELLULAR_NETWORK_4G(4),
        ETHERNET(5);

        private final int mCode;

        ConnectionType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    @SerializedName("latitude")
    private float latitude;

    @SerializedName("longitude")
    private float longitude;

    @SerializedName("ad_id")
    private String adId;

    @SerializedName("udid")
    private String udid;

    @SerializedName("carrier")
    private String carrier;

    @SerializedName("connection_type")
    private int connectionType;

    @SerializedName("ad_tracking")
    private Boolean adTracking;

    @SerializedName("has_accuracy")
    private int hasAccuracy;

    @SerializedName("altitude")
    private int altitude;

    @SerializedName("speed")
    private int speed;

    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("os")
    private String os;

    @SerializedName("os_version")
    private String osVersion;

    @SerializedName("language")
    private String language;

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public void setAdTracking(Boolean adTracking) {
        this.adTracking = adTracking;
    }

    public void setHasAccuracy(int hasAccuracy) {
        this.hasAccuracy = hasAccuracy;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
