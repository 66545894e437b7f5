// Stand-in for the Facebook SDK's GraphRequest (com.facebook.GraphRequest): a Graph call that the local server
// answers from the data it holds (GET {api_server}/graph{path}?access_token=..&parameters); the callback runs
// on the main thread.
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.IOException;

import localserver.LocalServer;

public final class GraphRequest {
    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;
    private Bundle mParameters;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath.startsWith("/") ? graphPath : "/" + graphPath;
        mParameters = parameters != null ? new Bundle(parameters) : new Bundle();
        mHttpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, response -> {
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters != null ? new Bundle(parameters) : new Bundle();
    }

    private String query() {
        StringBuilder query = new StringBuilder();
        if (mAccessToken != null) {
            query.append("access_token=").append(LocalServer.encode(mAccessToken.getToken()));
        }
        for (String key : mParameters.keySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(LocalServer.encode(key)).append('=')
                .append(LocalServer.encode(String.valueOf(mParameters.get(key))));
        }
        return query.toString();
    }

    public void executeAsync() {
        final Context context = FacebookSdk.getApplicationContext();
        final String pathAndQuery = "/graph" + mGraphPath + "?" + query();
        LocalServer.inBackground(() -> {
            GraphResponse response;
            try {
                LocalServer.Response answer = LocalServer.call(context, mHttpMethod.name(), pathAndQuery, null);
                response = GraphResponse.fromServer(answer.code, answer.body);
            } catch (IOException e) {
                response = new GraphResponse(null, null, new FacebookRequestError(-1, -1, String.valueOf(e)));
            }
            final GraphResponse result = response;
            LocalServer.onMainThread(() -> {
                if (mCallback != null) {
                    mCallback.onCompleted(result);
                }
            });
        });
    }
}
