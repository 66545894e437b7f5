/*
 * Builds an authenticated GET for one profile by id. It reads the whole response body and posts
 * parsing through UiThread.runOnUiThread. The parsed ProfileResponse2 has its photos cached before
 * the listener's onSuccess is called. Any failure while reading, parsing or caching goes through
 * onServerError, which reports the exception and sends the listener a code 0 server error.
 */
package com.ixnelio.data.profile2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.PhotoInfo;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.UiThread;

import java.lang.reflect.Type;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ProfileFetchRequest extends ApiRequest {
    public interface ProfileFetchListener extends ApiRequest.ApiListener {
        void onSuccess(ProfileResponse2 response);
    }

    @SuppressLint("DefaultLocale")
    public ProfileFetchRequest(OkHttpClient client, ProfileFetchListener listener, long id, String accessToken) throws EmptyTokenException {
        super(client, listener, ApiEndpoint.PROFILE_PROFILE_ID);

        // The token check comes first, so a missing token throws before any listener is told
        // anything.
        if (TextUtils.isEmpty(accessToken)) {
            throw new EmptyTokenException();
        }

        // An id of 0 sets no URL and no request; a non-null listener is told at once with code -2.
        if (id == 0) {
            if (mListener != null) {
                mListener.onFailed(new ApiError(-2, App.getAppContext().getString(R.string.critical_error), "Empty parameter for request..."));
                return;
            }
        } else {
            // For id 42 this gives ApiHosts.SERVER + "/api/v1/profiles/profile/42", with Locale.US
            // keeping the digits ASCII.
            setUrl(String.format(Locale.US, "%1$s%2$s%3$d", ApiHosts.SERVER, "/api/v1/profiles/profile/", id));
            setRequest(newRequestBuilder(accessToken).url(getUrl()).get().build());
        }
    }


    @Override
    protected void onSuccessCallback(Call call, Response response) {
        try {
            // The full body is decoded with the platform default charset. Any exception here,
            // including one from a null body, becomes a server error.
            String jsonResponse = new String(response.body().bytes());
            jsonStringCallback(jsonResponse);

        } catch (Exception e) {
            onServerError(e);
        }
    }

    /**
     * Reports the failure and tells an available listener of a server error with code 0.
     */
    private void onServerError(Exception e) {
        Logger.report(e);

        if ((mListener != null) && mListener.isAvailable()) {
            logError(App.getAppContext().getString(R.string.error_server));
            ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
            mListener.onFailed(error);
        }
    }

    @Override
    protected void jsonStringCallback(final String json) {
        UiThread.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                logJSON(json);
                ProfileResponse2 response;
                try {
                    // Parsing and photo caching share one try block, so a failure in either
                    // reports a server error and returns before onSuccess.
                    response = (ProfileResponse2) GsonUtils.fromJson(json, (Type) ProfileResponse2.class);

                    PhotoInfo.cachePhotos(response);
                } catch (Exception e) {
                    onServerError(e);
                    return;
                }

                if (mListener != null && mListener.isAvailable()) {
                    ((ProfileFetchListener) mListener).onSuccess(response);
                }
            }
        });
    }
}
