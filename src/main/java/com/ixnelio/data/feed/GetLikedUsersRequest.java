/*
 * Fetches the users who voted on one moment with an authenticated GET and hands the parsed
 * CandidatesResponse to a LikedUsersRequest.Listener, so callers use the same callback type as
 * LikedUsersRequest. One constructor builds the URL from a moment id, and the other takes a
 * complete URL the caller already holds. Both finish in executeRequest, which builds the stored
 * request. onSuccessCallback reads the body and jsonStringCallback parses it, and any exception on
 * that path becomes a code-0 server error.
 */
package com.ixnelio.data.feed;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.CandidatesResponse;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetLikedUsersRequest extends ApiRequest
{
    public GetLikedUsersRequest(OkHttpClient httpClient, LikedUsersRequest.Listener listener, long momentId, String token) throws
            EmptyTokenException
    {
        super(httpClient, listener, ApiEndpoint.MOMENT_GET_LIKED_USERS_BY_MOMENT_ID);

        if (TextUtils.isEmpty(token))
        {
            throw new EmptyTokenException();
        }

        // Generate URL
        String path = String.format(Locale.US, "/api/v1/votes/%d/votes", momentId);
        // For moment 42 the path is "/api/v1/votes/42/votes", with the server host in front of it.
        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, path));

        // Build request
        executeRequest(token);
    }

    /**
     * The url is stored as given, with no query parameters added, so it must already be a complete
     * address.
     */
    public GetLikedUsersRequest(String url, OkHttpClient httpClient, LikedUsersRequest.Listener listener, String token) throws
            EmptyTokenException
    {
        super(httpClient, listener, ApiEndpoint.MOMENT_GET_LIKED_USERS_BY_MOMENT_ID);

        // Store
        setUrl(url);

        // Build request
        executeRequest(token);
    }

    /**
     * This must run after setUrl, because the request is built from getUrl().
     */
    private void executeRequest(String token)
    {
        Request request;
        request = newRequestBuilder(token).url(getUrl()).get().build();
        setRequest(request);
    }

    @Override
    protected void onSuccessCallback(Call call, Response response)
    {
        try
        {
            // The body is decoded with the default charset. Any exception thrown here or inside
            // jsonStringCallback, including one from the listener's onSuccess, is reported and
            // turned into a code-0 server error.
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

    @Override
    protected void jsonStringCallback(String json)
    {
        logJSON(json);
        // The parsed result goes to the listener with no null or content check.
        CandidatesResponse serviceCandidatesResponse = (CandidatesResponse) GsonUtils.fromJson(json,
                (Type) CandidatesResponse.class);

        // Send result
        if (mListener != null && mListener.isAvailable())
        {
            ((LikedUsersRequest.Listener) mListener).onSuccess(serviceCandidatesResponse);
        }
    }
}
