// Stand-in for the Facebook SDK's GraphResponse (com.facebook.GraphResponse): the local server's answer to a
// Graph request: its raw body, its JSON object, or its error.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphResponse {
    private final String mRawResponse;
    private final JSONObject mJSONObject;
    private final FacebookRequestError mError;

    GraphResponse(String rawResponse, JSONObject jsonObject, FacebookRequestError error) {
        mRawResponse = rawResponse;
        mJSONObject = jsonObject;
        mError = error;
    }

    /**
     * Reads a server answer: a status of 400 or more, or an "error" object, gives an error and no JSON object.
     */
    static GraphResponse fromServer(int code, String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (JSONException ignored) {
            // a body that is not a JSON object leaves no object
        }
        JSONObject error = json != null ? json.optJSONObject("error") : null;
        if (code >= 400 || error != null) {
            String message = error != null ? error.optString("message", body) : body;
            int errorCode = error != null ? error.optInt("code", -1) : -1;
            return new GraphResponse(body, null, new FacebookRequestError(code, errorCode, message));
        }
        if (json == null) {
            return new GraphResponse(body, null, new FacebookRequestError(code, -1, "not a JSON object"));
        }
        return new GraphResponse(body, json, null);
    }

    public FacebookRequestError getError() {
        return mError;
    }

    public String getRawResponse() {
        return mRawResponse;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: " + (mError == null ? "ok" : mError) + ", graphObject: " + mJSONObject + "}";
    }
}
