/*
 * Creates a moment. The MomentRequest is serialized to JSON with GsonUtils and sent in an
 * authenticated POST, and the parsed MomentIdResponse goes to a Listener. The constructor checks
 * the token, sets the URL and builds the stored request through sendRequest. onSuccessCallback
 * accepts only status 201 and passes the body to jsonStringCallback. Any other status, a read or
 * parse error, or an exception from the listener becomes a code-0 server error.
 */
package com.ixnelio.data.feed;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.MomentRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.MomentIdResponse;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostMomentRequest extends ApiRequest
{
    public PostMomentRequest(OkHttpClient httpClient, Listener listener, MomentRequest momentRequest, String token) throws
            EmptyTokenException
    {
        super(httpClient, listener, ApiEndpoint.POST_MOMENT);

        // A null or empty token throws EmptyTokenException before serialization or URL setup.
        if (TextUtils.isEmpty(token))
        {
            throw new EmptyTokenException();
        }

        // Generate URL
        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/moments"));

        // Build request
        sendRequest(GsonUtils.toJson(momentRequest), token);
    }

    /**
     * This must run after setUrl. The body is the given JSON string sent with the JSON media type
     * inherited from ApiRequest.
     */
    private void sendRequest(String postDataJson, String token)
    {
        RequestBody body = RequestBody.create(JSON, postDataJson);
        Request request = newRequestBuilder(token).url(getUrl()).post(body).build();
        setRequest(request);
    }

    @Override
    protected void onSuccessCallback(Call call, Response response)
    {
        // Only 201 Created is accepted. A 200, for example, goes to the failure branch without the
        // body being read.
        if (response.code() == HttpURLConnection.HTTP_CREATED)
        {
            try
            {
                // Exceptions while reading, parsing or running the listener's onSuccess land in
                // the catch below.
                jsonStringCallback(new String(response.body().bytes()));
            }
            catch (Exception e)
            {
                Logger.report(e);

                // Send error
                if (mListener != null && mListener.isAvailable())
                {
                    ApiError error;
                    String errorMessage = App.getAppContext().getString(R.string.error_server);
                    logError(errorMessage);
                    error = new ApiError(0, errorMessage, null);
                    mListener.onFailed(error);
                }
            }
        }
        else if (mListener != null && mListener.isAvailable())
        {
            // The failure carries code 0 and the generic message, not the server's status or body.
            ApiError error;
            String errorMessage = App.getAppContext().getString(R.string.error_server);
            logError(errorMessage);
            error = new ApiError(0, errorMessage, null);
            mListener.onFailed(error);
        }
    }

    @Override
    protected void jsonStringCallback(String json) throws Exception
    {
        logJSON(json);
        MomentIdResponse postMomentResponse;
        // The parsed response is passed on with no null check.
        postMomentResponse = (MomentIdResponse) GsonUtils.fromJson(json, (Type) MomentIdResponse.class);

        // Send result
        if (mListener != null && mListener.isAvailable())
        {
            ((Listener) mListener).onSuccess(postMomentResponse);
        }
    }

    public interface Listener extends ApiRequest.ApiListener
    {
        /**
         * onSuccess is only reached after a 201 response.
         */
        void onSuccess(MomentIdResponse momentIdResponse);
    }
}
