/*
 * Builds an authenticated POST that sends a LocationUpdate as JSON to the user-location endpoint,
 * then maps the reply to a listener callback. The constructor checks the token, fixes the URL,
 * serializes the body and stores the finished OkHttp request. When a reply arrives,
 * onSuccessCallback treats 204 as success and sends any other code to onFailed as a generic server
 * error.
 */
package com.ixnelio.data.request;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.LocationUpdate;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LocationUpdateRequest extends ApiRequest {

    public LocationUpdateRequest(OkHttpClient aClient, LocationUpdateListener aListener, LocationUpdate locationUpdate, String authToken) throws EmptyTokenException {
        super(aClient, aListener, ApiEndpoint.UPDATE_LOCATION);

        // The token check runs after super, so a null or empty token aborts construction with
        // EmptyTokenException before any URL or request is set.
        if (TextUtils.isEmpty(authToken)) {
            throw new EmptyTokenException();
        }

        //create request url: POST
        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/context/user_location/"));
        String json = GsonUtils.toJson(locationUpdate);
        RequestBody body = RequestBody.create(JSON, json);
        setRequest(newRequestBuilder(authToken).url(getUrl()).post(body).build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        // Only 204 No Content counts as success; a 200 with a body, for example, still goes to
        // onFailed with error code 0.
        if (response.code() == 204) {
            if (mListener != null && mListener.isAvailable()) {
                ((LocationUpdateListener) mListener).onLocationUpdated();
            }
        } else {
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    public interface LocationUpdateListener extends ApiListener {
        void onLocationUpdated();
    }
}
