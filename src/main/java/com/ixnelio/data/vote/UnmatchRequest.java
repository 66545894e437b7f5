/*
 * Sends an authenticated DELETE with an empty JSON object body to the unmatch path for the profile
 * in a SessionRequest. Only a 204 reply counts as success, and the body is never read. Any other
 * status sends the listener a code 0 server error.
 */
package com.ixnelio.data.vote;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.exceptions.EmptyTokenException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UnmatchRequest extends ApiRequest {
    public interface UnmatchListener extends ApiRequest.ApiListener {
        void onSuccess();
    }

    public UnmatchRequest(OkHttpClient client, UnmatchListener listener, SessionRequest content, String accessToken) throws EmptyTokenException {
        super(client, listener, ApiEndpoint.UNMATCH);

        if (TextUtils.isEmpty(accessToken)) {
            throw new EmptyTokenException();
        }

        // Formatted with %s, so profile id 42 gives ApiHosts.SERVER + "/api/v1/votes/42/unmatch".
        // content must not be null.
        setUrl(String.format("%1$s%2$s%3$s/%4$s", ApiHosts.SERVER, "/api/v1/votes/", content.getProfileId(), "unmatch"));
        JSONObject jsonObject = new JSONObject();
        // The body is the text "{}" sent with the DELETE.
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        setRequest(newRequestBuilder(accessToken).url(getUrl()).delete(body).build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        // Any status other than 204, including 200, is reported as a failure.
        if (response.code() == 204) {
            if ((mListener != null) && mListener.isAvailable()) {
                ((UnmatchListener) mListener).onSuccess();
            }

        } else {
            if ((mListener != null) && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }
}
