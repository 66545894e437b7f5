/*
 * Builds an authenticated POST that sends SearchSettings as JSON to the preferences endpoint of
 * the current session's profile, then reports success or a generic server error to the listener.
 * The target profile comes from UserSession rather than from a parameter. When the reply arrives,
 * onSuccessCallback treats only 201 as success.
 */
package com.ixnelio.data.request;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.SearchSettings;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.helper.UserSession;

import okhttp3.RequestBody;

public class PreferencesUpdateRequest extends ApiRequest {

    public PreferencesUpdateRequest(okhttp3.OkHttpClient aClient, PreferencesUpdateListener aListener, SearchSettings aRequestData, String authToken) throws EmptyTokenException {
        // The URL built next requires UserSession to hold a profile, because that profile's id is
        // appended straight to the path; id 42, for example, gives /api/v1/context/preferences/42.
        super(aClient, aListener, ApiEndpoint.FETCH_SETTINGS);

        //create request url: POST context/preferences/:id
        setUrl(String.format("%1$s%2$s%3$s", ApiHosts.SERVER,
                "/api/v1/context/preferences/", UserSession.getInstance().getProfile().getProfileId()));

        String json = GsonUtils.toJson(aRequestData);
        RequestBody body = RequestBody.create(JSON, json);
        setRequest(newRequestBuilder(authToken).url(getUrl()).post(body).build());
    }

    @Override
    protected void onSuccessCallback(okhttp3.Call call, okhttp3.Response response) {
        // 201 Created is the only success code; a 200 or 204 still reaches onFailed with error
        // code 0.
        if (response.code() == 201) {
            if (mListener != null && mListener.isAvailable()) {
                ((PreferencesUpdateListener) mListener).onSuccess();
            }
        } else {
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    public interface PreferencesUpdateListener extends ApiListener {
        void onSuccess();
    }
}
