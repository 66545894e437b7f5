/*
 * Builds an authenticated PATCH that sends DeviceInfo as JSON to the statistics-update endpoint
 * for a given id and reports the outcome to the listener. The constructor checks the token before
 * building anything. When the reply arrives, onSuccessCallback accepts only 204 No Content and
 * sends every other code to onFailed with error code 0.
 */
package com.ixnelio.data.request;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.DeviceInfo;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StatisticsUpdateRequest extends ApiRequest {
    public StatisticsUpdateRequest(OkHttpClient aClient, StatisticsUpdateListener listener, DeviceInfo info, long id, String authToken) throws EmptyTokenException {
        super(aClient, listener, ApiEndpoint.STATISTIC);

        // A null or empty token throws EmptyTokenException here, before any URL or request is
        // stored.
        if (TextUtils.isEmpty(authToken)) {
            throw new EmptyTokenException();
        }

        //create request url: PATCH accounts/statistics/update/:id
        setUrl(String.format("%1$s%2$s%3$s", ApiHosts.SERVER, "/api/v1/accounts/statistics/update/", Long.toString(id)));
        // The id is written with Long.toString, so 7 gives /api/v1/accounts/statistics/update/7,
        // and the serialized DeviceInfo becomes the PATCH body.
        String json = GsonUtils.toJson(info);
        RequestBody body = RequestBody.create(JSON, json);
        setRequest(newRequestBuilder(authToken).url(getUrl()).patch(body).build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        if (response.code() == 204) {
            if (mListener != null && mListener.isAvailable()) {
                ((StatisticsUpdateListener) mListener).onStatisticsUpdated();
            }
        } else {
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    public interface StatisticsUpdateListener extends ApiListener {
        void onStatisticsUpdated();
    }
}
