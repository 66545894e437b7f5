/*
 * Builds an authenticated POST to the report endpoint for a given type and id, then tells the
 * listener whether the server accepted it. The constructor validates the token, formats the path,
 * prepares a body and stores the request. When the reply arrives, onSuccessCallback treats 204 as
 * success and anything else as a generic server error.
 */
package com.ixnelio.data.request;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.EmptyRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.Locale;

public class ReportRequest extends ApiRequest {

    @SuppressLint("DefaultLocale")
    public ReportRequest(OkHttpClient aClient, ReportListener listener, String aType, long aId, EmptyRequest aRequest, String authToken) throws EmptyTokenException {
        super(aClient, listener, ApiEndpoint.REPORT);

        // A null or empty token throws EmptyTokenException before the URL is set. The path then
        // uses Locale.US, so %d yields ASCII digits; type "user" with id 15, for example, gives
        // /api/v1/reports/user/15, with aType inserted as given.
        if (TextUtils.isEmpty(authToken)) {
            throw new EmptyTokenException();
        }

        //create request url: POST /reports/:type/:id
        setUrl(String.format(Locale.US, "%1$s%2$s%3$s/%4$d",
                ApiHosts.SERVER, "/api/v1/reports/", aType, aId));

        // the request data is serialized, but an empty body is sent either way
        RequestBody body;
        // A null aRequest skips serialization. Otherwise a Gson exception is swallowed and json
        // stays the empty string.
        if (aRequest == null) {
            body = createEmptyBody();
        } else {
            String json = "";
            try {
                json = GsonUtils.toJson(aRequest);
            } catch (Exception ignored) {
            }
            if (TextUtils.isEmpty(json)) {
                body = createEmptyBody();
            } else {
                body = createEmptyBody();
            }
        }
        setRequest(newRequestBuilder(authToken).url(getUrl()).post(body).build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        // Only 204 No Content leads to onReported; every other code becomes onFailed with code 0.
        if (response.code() == 204) {
            if (mListener != null && mListener.isAvailable()) {
                ((ReportListener) mListener).onReported();
            }
        } else {
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    public interface ReportListener extends ApiListener {
        void onReported();
    }
}
