/*
 * Builds an authenticated PATCH that sets a profile's activation flag and tells the listener
 * whether the server accepted it. The constructor checks the token, formats the profile path,
 * writes {"active": true or false} as the body and stores the request. When the reply arrives,
 * onSuccessCallback treats 204 as success and any other code as a generic server error.
 */
package com.ixnelio.data.request.account;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.util.log.Logger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class AccountActivationRequest extends ApiRequest {

    @SuppressLint("DefaultLocale")
    public AccountActivationRequest(OkHttpClient aClient, AccountActivationListener listener, long aId, boolean aIsActive, String authToken) throws EmptyTokenException {
        super(aClient, listener, ApiEndpoint.ACCOUNT_ACTIVATION_STATUS_ID);

        // An empty or null token throws before anything else. The path is then formatted with
        // Locale.US and %d, so id 42 becomes /api/v1/profiles/activation_status/42 with ASCII
        // digits whatever the device locale.
        if (TextUtils.isEmpty(authToken)) {
            throw new EmptyTokenException();
        }
        //create request url: PATCH profiles/activation_status/:id
        setUrl(String.format(Locale.US, "%1$s%2$s%3$d", ApiHosts.SERVER, "/api/v1/profiles/activation_status/", aId));

        //add param
        JSONObject info = new JSONObject();
        // The body and request are built inside the try, so setRequest is reached only when the
        // put succeeds. On a JSONException the error is reported to Logger and the constructor
        // returns without calling setRequest.
        try {
            info.put("active", aIsActive);
            RequestBody body = RequestBody.create(JSON, info.toString());
            setRequest(newRequestBuilder(authToken).url(getUrl()).patch(body).build());
        } catch (JSONException je) {
            Logger.report(je);
        }
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        //Success activate profile, 204 No Content
        if (response.code() == 204) {
            if (mListener != null && mListener.isAvailable()) {
                ((AccountActivationListener) mListener).onSuccess();
            }
        } else {
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    public interface AccountActivationListener extends ApiListener {
        void onSuccess();
    }
}
