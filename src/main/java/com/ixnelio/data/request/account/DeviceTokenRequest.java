package com.ixnelio.data.request.account;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.PushRegistration;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * After success token update, server responds with status 204 No Content
 */
public class DeviceTokenRequest extends ApiRequest {
    /**
     * Constructs Update Device request
     *
     * @param aClient      shared client
     * @param aListener    successful listener
     * @param aRequestData data to send
     * @param authToken    token for authentication
     */
    public DeviceTokenRequest(OkHttpClient aClient, DeviceTokenListener aListener, PushRegistration aRequestData, String authToken) throws EmptyTokenException {
        // Registers the push device token with the server.
        super(aClient, aListener, ApiEndpoint.PUSH_TOKEN_UPDATE);

        // The token check comes after the base constructor runs but before the request is built.
        if (TextUtils.isEmpty(authToken)) {
            throw new EmptyTokenException();
        }

        //create request url: POST accounts/device/
        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/accounts/device/"));

        //add param
        String json = GsonUtils.toJson(aRequestData);
        RequestBody body = RequestBody.create(JSON, json);
        setRequest(newRequestBuilder(authToken).url(getUrl()).post(body).build());
    }

    @Override
    protected void onSuccessCallback(okhttp3.Call call, okhttp3.Response response) {
        //Token update successful, 204 No Content
        if (response.code() == 204) {
            // The listener is informed only when it is still available.
            if (mListener != null && mListener.isAvailable()) {
                ((DeviceTokenListener) mListener).onDeviceTokenUpdated();
            }
        } else {
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    public interface DeviceTokenListener extends ApiListener {
        void onDeviceTokenUpdated();
    }
}
