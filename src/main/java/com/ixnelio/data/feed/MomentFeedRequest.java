/*
 * Fetches one page of the moments feed with an authenticated GET and delivers the parsed
 * MomentsResponse to a Listener. A page is given either by location, limit and before/after cursor
 * ids, from which the URL is built, or by a complete URL. A protected constructor lets a subclass
 * such as MyMomentsRequest set its own URL and then call executeRequest. onSuccessCallback reads
 * the body and jsonStringCallback parses it, and any exception on that path becomes a code-0
 * server error.
 */
package com.ixnelio.data.feed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.MomentsResponse;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MomentFeedRequest extends ApiRequest
{
    @SuppressLint("DefaultLocale")
    public MomentFeedRequest(OkHttpClient httpClient, Listener listener, float latitude, float longitude, int limit, String oldestId, String newestId, String token)
            throws EmptyTokenException
    {
        super(httpClient, listener, ApiEndpoint.FETCH_MOMENT);

        // Generate URL
        StringBuilder urlBuilder = new StringBuilder();
        // The base query always carries lmt=1 and show_own=1 next to the coordinates.
        // Float.toString does not depend on locale, so coordinates always use '.'.
        urlBuilder.append(String.format("%1$s%2$s?%3$s=%4$s&%5$s=%6$s&%7$s=%8$s&%9$s=%10$s", ApiHosts.SERVER, "/api/v1/moments",
                "latitude", Float.toString(latitude), "longitude", Float.toString(longitude), "lmt", Integer.toString(1),
                "show_own", Integer.toString(1)));

        // Add limit param
        if (limit != 0)
        {
            // A limit of 0 leaves this parameter out. For example, limit 20 with oldestId "m5" and
            // no newestId appends "&limit=20&before=m5".
            urlBuilder.append(String.format(Locale.US, "&%s=%d", "limit", limit));
        }

        // Add cursor params
        if (!TextUtils.isEmpty(oldestId))
        {
            // Cursor ids are appended as given, without URL encoding, and null or empty ids are
            // skipped.
            urlBuilder.append(String.format("&%s=%s", "before", oldestId));
        }

        if (!TextUtils.isEmpty(newestId))
        {
            urlBuilder.append(String.format("&%s=%s", "after", newestId));
        }

        setUrl(urlBuilder.toString());

        // Build request
        executeRequest(token);
    }

    /**
     * The url is used unchanged, and no parameters are added.
     */
    public MomentFeedRequest(OkHttpClient httpClient, Listener listener, String url, String token) throws EmptyTokenException
    {
        super(httpClient, listener, ApiEndpoint.FETCH_MOMENT);

        setUrl(url);

        // Build request
        executeRequest(token);
    }

    /**
     * This constructor sets neither the URL nor the request, so the subclass must call setUrl and
     * then executeRequest.
     */
    protected MomentFeedRequest(OkHttpClient httpClient, Listener listener, ApiEndpoint apiEndpoint)
    {
        super(httpClient, listener, apiEndpoint);
    }

    /**
     * The GET is built from getUrl(), so this must run after setUrl.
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
            // Exceptions from reading the body, parsing it or the listener's onSuccess all land in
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

    @Override
    protected void jsonStringCallback(String json)
    {
        logJSON(json);
        // The parsed result goes to the listener with no null check.
        MomentsResponse serviceMomentsResponse = (MomentsResponse) GsonUtils.fromJson(json,
                (Type) MomentsResponse.class);

        // Send result
        if (mListener != null && mListener.isAvailable())
        {
            ((Listener) mListener).onSuccess(serviceMomentsResponse);
        }
    }

    public interface Listener extends ApiRequest.ApiListener
    {
        void onSuccess(MomentsResponse serviceMomentsResponse);
    }
}
