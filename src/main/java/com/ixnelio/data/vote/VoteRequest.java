/*
 * Posts an authenticated vote for a profile, using the SessionRequest's profile id and token as
 * URL segments and an empty JSON body. The reply status picks the outcome. 204 means a plain
 * success with an empty VoteResponse, and 201 means a match whose body is parsed and passed to
 * onSuccessMatch. Every other status, and any read or parse exception, gives the listener a code 0
 * error carrying the critical_error text.
 */
package com.ixnelio.data.vote;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.VoteResponse;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class VoteRequest extends ApiRequest {
    public interface VoteListener extends ApiRequest.ApiListener {
        void onSuccess(VoteResponse response);

        void onSuccessMatch(VoteResponse match);
    }

    public VoteRequest(OkHttpClient client, VoteListener listener, SessionRequest content, String accessToken) throws EmptyTokenException {
        super(client, listener, ApiEndpoint.VOTES_ELECTION_VOTE);

        if (TextUtils.isEmpty(accessToken)) {
            throw new EmptyTokenException();
        }

        // postVote runs only after the token check, so an empty token builds no request.
        postVote(content, accessToken);
    }

    @SuppressLint("DefaultLocale")
    protected void postVote(SessionRequest content, String accessToken) {
        // Profile id 42 with token "t" gives ApiHosts.SERVER + "/api/v1/votes/42/t". %3$d needs an
        // integral profile id, or String.format throws IllegalFormatConversionException.
        setUrl(String.format(Locale.US, "%1$s%2$s%3$d/%4$s", ApiHosts.SERVER, "/api/v1/votes/", content.getProfileId(), content.getToken()));
        JSONObject jsonObject = new JSONObject();
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        setRequest(newRequestBuilder(accessToken).url(getUrl()).post(body).build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        int status = response.code();
        // A 204 returns before the body is read, and the listener gets a new empty VoteResponse.
        if (status == 204) {
            if ((mListener != null) && mListener.isAvailable()) {
                ((VoteListener) mListener).onSuccess(new VoteResponse());
            }

        } else {
            try {
                // The body is read for every non-204 status, but only a 201 body is used.
                String jsonResponse = new String(response.body().bytes());

                if (status == 201) {
                    jsonStringCallback(jsonResponse);

                } else {
                    if ((mListener != null) && mListener.isAvailable()) {
                        logError(App.getAppContext().getString(R.string.error_server));
                        ApiError error = new ApiError(0, App.getAppContext().getString(R.string.critical_error));
                        mListener.onFailed(error);
                    }
                }

            } catch (Exception e) {
                Logger.report(e);
                if ((mListener != null) && mListener.isAvailable()) {
                    logError(App.getAppContext().getString(R.string.error_server));
                    ApiError error = new ApiError(0, App.getAppContext().getString(R.string.critical_error));
                    mListener.onFailed(error);
                }
            }
        }
    }

    @Override
    protected void jsonStringCallback(final String json) {
        // Parsing runs on the calling thread, with no handler of its own, so errors fall to the
        // caller's catch.
        logJSON(json);

        VoteResponse match = (VoteResponse) GsonUtils.fromJson(json, (Type) VoteResponse.class);
        if ((mListener != null) && mListener.isAvailable()) {
            ((VoteListener) mListener).onSuccessMatch(match);
        }
    }
}
