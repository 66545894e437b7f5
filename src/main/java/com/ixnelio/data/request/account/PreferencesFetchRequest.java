/*
 * Builds an authenticated GET for the preferences of a given profile id and delivers the parsed
 * SettingsResponse to the listener. onSuccessCallback reads the whole body and passes it to
 * jsonStringCallback, which logs it, parses it and calls onSuccess. Any exception there, including
 * one thrown by the listener, is reported and becomes onFailed with code 0.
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
import com.ixnelio.data.models.response.SettingsResponse;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class PreferencesFetchRequest extends ApiRequest {

    @SuppressLint("DefaultLocale")
    public PreferencesFetchRequest(OkHttpClient aClient, PreferencesFetchListener listener, long aId, String authToken) throws EmptyTokenException {
        super(aClient, listener, ApiEndpoint.FETCH_SETTINGS);

        // A null or empty token throws EmptyTokenException. Otherwise the path is formatted with
        // Locale.US, so id 42 gives /api/v1/context/preferences/42 with ASCII digits.
        if (TextUtils.isEmpty(authToken)) {
            throw new EmptyTokenException();
        }
        //create request url: GET context/preferences/:id
        setUrl(String.format(Locale.US, "%1$s%2$s%3$d", ApiHosts.SERVER, "/api/v1/context/preferences/", aId));
        setRequest(newRequestBuilder(authToken).url(getUrl()).get().build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        try {
            // The status code is not checked, so any response body goes to the SettingsResponse
            // parser.
            this.jsonStringCallback(new String(response.body().bytes()));
        } catch (Exception e) {
            Logger.report(e);
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }

    }

    @Override
    protected void jsonStringCallback(final String str) throws Exception {
        logJSON(str);
        // Parsing happens before the listener check, so a malformed body throws into the catch
        // above even when no listener would be called.
        SettingsResponse response = (SettingsResponse) GsonUtils.fromJson(str, (Type) SettingsResponse.class);
        if (mListener != null && mListener.isAvailable()) {
            ((PreferencesFetchListener) mListener).onSuccess(response);
        }
    }

    public interface PreferencesFetchListener extends ApiListener {
        void onSuccess(SettingsResponse response);
    }
}
