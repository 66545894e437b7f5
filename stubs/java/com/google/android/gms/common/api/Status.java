// Stand-in for Google Play services' Status (com.google.android.gms.common.api.Status): the status code of a
// result and its message.
package com.google.android.gms.common.api;

public final class Status {
    public static final Status RESULT_SUCCESS = new Status(0, null);
    /**
     * The stand-ins answer every failure (no server, no location) with this status.
     */
    public static final Status RESULT_INTERNAL_ERROR = new Status(8, "INTERNAL_ERROR");

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + (isSuccess() ? "SUCCESS" : mStatusMessage) + "}";
    }
}
