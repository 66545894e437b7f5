/*
 * Sends an authenticated HTTP DELETE for one moment, chosen by id, and reports the outcome to a
 * Listener. The constructor checks the token, builds the URL and stores the request.
 * onSuccessCallback then maps the response to either onSuccess or onFailed.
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
import com.ixnelio.exceptions.EmptyTokenException;

import java.net.HttpURLConnection;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DeleteMomentRequest extends ApiRequest
{
    @SuppressLint("DefaultLocale")
    public DeleteMomentRequest(OkHttpClient httpClient, Listener listener, long momentId, String token) throws
            EmptyTokenException
    {
        super(httpClient, listener, ApiEndpoint.MOMENT_DELETE);

        // TextUtils.isEmpty is true for both null and "", so either one fails at once with
        // EmptyTokenException, before any URL or request is built.
        if (TextUtils.isEmpty(token))
        {
            throw new EmptyTokenException();
        }

        // Generate URL
        setUrl(String.format(Locale.US, "%1$s%2$s%3$d", ApiHosts.SERVER, "/api/v1/moments/", momentId));

        // Build request
        Request request = newRequestBuilder(token).url(getUrl()).delete().build();
        // The URL is the server host, then "/api/v1/moments/", then the id formatted with
        // Locale.US, so id 42 gives ".../api/v1/moments/42" with plain ASCII digits.
        setRequest(request);
    }

    @Override
    protected void onSuccessCallback(Call call, Response response)
    {
        // Only status 204 No Content counts as success, and the body is never read. Any other
        // status, including 200, goes to the failure branch.
        if (response.code() == HttpURLConnection.HTTP_NO_CONTENT)
        {
            // Send response
            if (mListener != null && mListener.isAvailable())
            {
                ((Listener) mListener).onSuccess();
            }
        }
        else if (mListener != null && mListener.isAvailable())
        {
            ApiError error;
            String errorMessage = App.getAppContext().getString(R.string.error_server);
            logError(errorMessage);
            // The failure carries code 0 and the generic server-error text, not anything taken
            // from the response.
            error = new ApiError(0, errorMessage, null);
            mListener.onFailed(error);
        }
    }

    public interface Listener extends ApiRequest.ApiListener
    {
        void onSuccess();
    }
}
