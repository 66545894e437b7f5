/*
 * Builds the authenticated GET for the user's own moments at "/api/v1/moments/my_moments" and
 * reuses MomentFeedRequest for running it, parsing the response and its Listener. It uses the
 * protected base constructor, builds its own URL, then calls executeRequest.
 */
package com.ixnelio.data.feed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.exceptions.EmptyTokenException;

import okhttp3.OkHttpClient;

import java.util.Locale;

public class MyMomentsRequest extends MomentFeedRequest
{
    @SuppressLint("DefaultLocale")
    public MyMomentsRequest(OkHttpClient httpClient, Listener listener, int limit, String oldestId, String newestId, String token)
            throws EmptyTokenException
    {
        super(httpClient, listener, ApiEndpoint.FETCH_MOMENT_SELF);

        // Generate URL
        StringBuilder urlBuilder = new StringBuilder();

        // Generate URL
        urlBuilder.append(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/moments/my_moments"));

        // Add limit param
        if (limit != 0)
        {
            // A limit of 0 leaves this parameter out, so a later cursor becomes the first
            // parameter.
            urlBuilder.append(String.format(Locale.US, "?%s=%d", "limit", limit));
        }

        // Add cursor params
        if (!TextUtils.isEmpty(oldestId))
        {
            // The separator is "?" for the first parameter and "&" after that. Limit 0, oldestId
            // "a" and newestId "b" give "?before=a&after=b". Ids are appended without encoding.
            urlBuilder.append(String.format("%s%s=%s", urlBuilder.indexOf("?") < 0 ? "?" : "&", "before", oldestId));
        }

        if (!TextUtils.isEmpty(newestId))
        {
            urlBuilder.append(String.format("%s%s=%s", urlBuilder.indexOf("?") < 0 ? "?" : "&", "after", newestId));
        }

        setUrl(urlBuilder.toString());

        // Build request
        executeRequest(token);
    }
}
