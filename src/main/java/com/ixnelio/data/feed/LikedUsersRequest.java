/*
 * Fetches, with an authenticated GET, the list at "/api/v1/votes/me/momentsuniq" or a further page
 * of it given as a full URL, and delivers the parsed CandidatesResponse to a Listener. Both
 * constructors set the URL and then call executeRequest to build the stored request.
 * onSuccessCallback reads the body and jsonStringCallback parses it. GetLikedUsersRequest also
 * reports to this class's Listener.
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

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LikedUsersRequest extends ApiRequest
{
    public LikedUsersRequest(OkHttpClient httpClient, Listener listener, String token) throws
            EmptyTokenException
    {
        super(httpClient, listener, ApiEndpoint.MOMENT_LIKED_USERS_FETCH);

        // A null or empty token throws EmptyTokenException before the URL is set.
        if (TextUtils.isEmpty(token))
        {
            throw new EmptyTokenException();
        }

        // Generate URL
        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/votes/me/momentsuniq"));

        // Build request
        executeRequest(token);
    }

    /**
     * The url is stored unchanged, with no parameters appended.
     */
    public LikedUsersRequest(OkHttpClient httpClient, Listener listener, String url, String token) throws
            EmptyTokenException
    {
        super(httpClient, listener, ApiEndpoint.MOMENT_LIKED_USERS_FETCH);

        // Store
        setUrl(url);

        // Build request
        executeRequest(token);
    }

    /**
     * This method is protected so subclasses can change how the request is built. It reads
     * getUrl(), so setUrl must come first.
     */
    protected void executeRequest(String token)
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
            // Any exception while reading, parsing or running the listener's onSuccess is reported
            // and becomes a code-0 server error.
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
        // The parsed result is passed on as is, with no null check.
        CandidatesResponse serviceCandidatesResponse = (CandidatesResponse) GsonUtils.fromJson(json,
                (Type) CandidatesResponse.class);

        // Send result
        if (mListener != null && mListener.isAvailable())
        {
            ((Listener) mListener).onSuccess(serviceCandidatesResponse);
        }
    }

    /**
     * The same onSuccess serves both the fixed first URL and any URL passed to the second
     * constructor.
     */
    public interface Listener extends ApiRequest.ApiListener
    {
        void onSuccess(CandidatesResponse serviceVoteResponse);
    }
}
