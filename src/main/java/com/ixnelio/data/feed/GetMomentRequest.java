/*
 * Loads a single moment by id with an authenticated GET and delivers the parsed Moment to a
 * Listener. The constructor checks the token and stores the built request. onSuccessCallback reads
 * the body and passes it to jsonStringCallback, which chooses between onSuccess and onFailed. Read
 * errors, parse errors and listener errors all end as a code-0 server error.
 */
package com.ixnelio.data.feed;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetMomentRequest extends ApiRequest
{
    public GetMomentRequest(OkHttpClient httpClient, Listener listener, long momentId, String token) throws
            EmptyTokenException
    {
        super(httpClient, listener, ApiEndpoint.MOMENT_GET_BY_ID);

        // A null or empty token throws EmptyTokenException before the URL is set.
        if (TextUtils.isEmpty(token))
        {
            throw new EmptyTokenException();
        }

        // Generate URL
        setUrl(String.format("%1$s%2$s%3$s", ApiHosts.SERVER, "/api/v1/moments/", momentId));

        // Build request
        Request request = newRequestBuilder(token).url(getUrl()).get().build();
        // The id is formatted through %s, so it is printed in its plain string form: 42 becomes
        // ".../api/v1/moments/42".
        setRequest(request);
    }

    @Override
    protected void onSuccessCallback(Call call, Response response)
    {
        try
        {
            // Exceptions thrown while reading the body or inside jsonStringCallback, including any
            // from the listener, are caught below.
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
        // A parse that yields null, or a moment whose id is 0, is not delivered. The listener gets
        // the generic server error instead of onSuccess.
        Moment serviceMoment = (Moment) GsonUtils.fromJson(json, (Type) Moment.class);
        // Response
        if (serviceMoment != null && serviceMoment.getMomentId() != 0)
        {
            // Send response
            if (mListener != null && mListener.isAvailable())
            {
                ((Listener) mListener).onSuccess(serviceMoment);
            }
        }
        else if (mListener != null && mListener.isAvailable())
        {
            ApiError error;
            String errorMessage = App.getAppContext().getString(R.string.error_server);
            logError(errorMessage);
            error = new ApiError(0, errorMessage, null);
            mListener.onFailed(error);
        }
    }

    /**
     * onSuccess only ever receives a non-null moment with a nonzero id.
     */
    public interface Listener extends ApiRequest.ApiListener
    {
        void onSuccess(Moment serviceMoment);
    }
}
