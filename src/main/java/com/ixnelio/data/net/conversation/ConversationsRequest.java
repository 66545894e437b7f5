/*
 * Fetches a page of conversations with a GET request, either from the fixed fetch endpoint or from
 * a full URL such as a paging next link. Each constructor sets the URL before applyToken builds
 * the request from it. On a 2xx response the body is parsed into a ConversationsResponse and
 * passed to onConversations; a read or parse failure becomes an ApiError with code 0.
 */
package com.ixnelio.data.net.conversation;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.ConversationsResponse;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ConversationsRequest extends ApiRequest {

    public ConversationsRequest(OkHttpClient client, ConversationsListener listener, String token)
            throws EmptyTokenException {
        super(client, listener, ApiEndpoint.CONVERSATIONS);

        // An empty token throws, so no instance exists for it.
        if (TextUtils.isEmpty(token)) {
            throw new EmptyTokenException();
        }

        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/conversations/fetch"));
        applyToken(token);
    }

    public ConversationsRequest(
            OkHttpClient client,
            ConversationsListener listener,
            String url,
            String token
    ) throws EmptyTokenException {
        super(client, listener, ApiEndpoint.CONVERSATIONS);

        // The URL is used as given, with no host prefix added.
        setUrl(url);
        applyToken(token);
    }

    private void applyToken(String token) {
        // Must run after setUrl, because the request copies the current URL when it is built.
        setRequest(newRequestBuilder(token).url(getUrl()).get().build());
    }


    @Override
    protected void onSuccessCallback(Call call, Response response) {
        try {
            // Exceptions from reading, parsing or the listener all end in onFailed with code 0.
            jsonStringCallback(new String(response.body().bytes()));
        } catch (Exception ex) {
            Logger.report(ex);
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0,
                        App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    @Override
    protected void jsonStringCallback(String json) {
        logJSON(json);

        // Whatever the parser returns, null included, is passed on; ConversationsLoader treats a
        // null response as the end of the list.
        ConversationsResponse response = (ConversationsResponse) GsonUtils.fromJson(json,
                (Type) ConversationsResponse.class);

        if (mListener != null && mListener.isAvailable()) {
            ((ConversationsListener) mListener).onConversations(response);
        }
    }

    public interface ConversationsListener extends ApiListener {
        void onConversations(ConversationsResponse response);
    }
}
