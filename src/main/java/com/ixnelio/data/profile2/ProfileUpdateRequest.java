/*
 * Sends an authenticated PATCH carrying a ProfileUpdate serialized to JSON by GsonUtils, to the
 * same profile path used for fetching. Success is decided by the status code alone and the body is
 * never read. The listener is cast to ProfileUpdateListener when it is told of success.
 */
package com.ixnelio.data.profile2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.ProfileUpdate;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.Locale;

public class ProfileUpdateRequest extends ApiRequest {
    public interface ProfileUpdateListener extends ApiRequest.ApiListener {
        void onSuccess();
    }

    @SuppressLint("DefaultLocale")
    public ProfileUpdateRequest(OkHttpClient client, ApiListener listener, long id, ProfileUpdate content, String accessToken) throws EmptyTokenException {
        super(client, listener, ApiEndpoint.PROFILE);

        if (TextUtils.isEmpty(accessToken)) {
            throw new EmptyTokenException();
        }

        // For id 42 this gives ApiHosts.SERVER + "/api/v1/profiles/profile/42"; an id of 0 is not
        // rejected here.
        setUrl(String.format(Locale.US, "%1$s%2$s%3$d", ApiHosts.SERVER, "/api/v1/profiles/profile/", id));

        String jsonObject = GsonUtils.toJson(content);
        RequestBody body = RequestBody.create(JSON, jsonObject);

        setRequest(newRequestBuilder(accessToken).url(getUrl()).patch(body).build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        // Only 204 counts as success; any other code, such as 200, gives the listener a code 0
        // error carrying the critical_error text.
        if (response.code() == 204) {
            if ((mListener != null) && mListener.isAvailable()) {
                ((ProfileUpdateListener) mListener).onSuccess();
            }

        } else {
            if ((mListener != null) && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.critical_error));
                mListener.onFailed(error);
            }
        }
    }
}
