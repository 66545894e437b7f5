/*
 * Builds an authenticated POST to the logout endpoint and maps the reply onto the listener. A 204
 * clears the GIF cache and calls onSuccess, a 401 reports an auth error with code 401, and any
 * other code a generic server error with code 0. Every branch, including the cache clearing, is
 * skipped when the listener is missing or unavailable.
 */
package com.ixnelio.data.request.account;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.giphy.GifLoader;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.exceptions.EmptyTokenException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * LOG OUT request for server
 */
public class LogoutRequest extends ApiRequest {
    /**
     * Constructs Log Out request
     *
     * @param aClient      shared client
     * @param aListener    successful listener
     * @param authToken    token for authentication
     */
    public LogoutRequest(OkHttpClient aClient, LogoutListener aListener, String authToken) throws EmptyTokenException {
        super(aClient, aListener, ApiEndpoint.LOGOUT);

        // A null or empty token throws EmptyTokenException before the URL is set.
        if (TextUtils.isEmpty(authToken)) {
            throw new EmptyTokenException();
        }

        //create request url: POST /accounts/logout
        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/accounts/logout"));

        // OkHttp's post needs a body, so an empty JSON-typed body is sent.
        RequestBody body = RequestBody.create(JSON, "");
        setRequest(newRequestBuilder(authToken).url(getUrl()).post(body).build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        //Because of no content in response, success has 204 No Content response code!
        if (mListener != null && mListener.isAvailable()) {
            int responseCode = response.code();
            if (responseCode == 204) {
                GifLoader gifLoader = new GifLoader();
                gifLoader.clearCache();

                ((LogoutListener) mListener).onSuccess();

            } else if (responseCode == 401) {
                logError("Auth Error");
                // This ApiError carries 401 instead of 0, so a listener can tell an auth rejection
                // from other failures by the code.
                ApiError error = new ApiError(401, App.getAppContext().getString(R.string.error_auth), null);
                mListener.onFailed(error);
            } else {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    public interface LogoutListener extends ApiListener {
        void onSuccess();
    }
}
