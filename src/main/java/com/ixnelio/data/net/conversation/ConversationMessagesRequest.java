/*
 * Fetches one page of messages for a conversation with a GET request. The constructor checks the
 * token and conversation id, builds the URL with a limit and optional before and after cursors,
 * and builds the request, so execute can follow at once. On a 2xx response the body is parsed into
 * a MessagesResponse and passed to onMessages; a read or parse failure becomes an ApiError with
 * code 0.
 */
package com.ixnelio.data.net.conversation;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.MessagesResponse;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.exceptions.MissingApiParameterException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ConversationMessagesRequest extends ApiRequest {

    @SuppressLint("DefaultLocale")
    public ConversationMessagesRequest(
            OkHttpClient client,
            ConversationMessagesListener listener,
            String conversationId,
            int limit,
            String before,
            String after,
            String token
    ) throws EmptyTokenException, MissingApiParameterException {
        super(client, listener, ApiEndpoint.CONVERSATIONS_ID);

        // An empty token or conversation id throws from the constructor, so no instance exists for
        // such input.
        if (TextUtils.isEmpty(token)) {
            throw new EmptyTokenException();
        }

        if (TextUtils.isEmpty(conversationId)) {
            throw new MissingApiParameterException();
        }

        StringBuilder builder = new StringBuilder();
        // A limit of 0 means the default of 16, and Locale.US keeps the digits ASCII. Example: id
        // "abc", limit 0 and before "x" give SERVER +
        // "/api/v1/conversations/abc?limit=16&before=x".
        builder.append(String.format(Locale.US, "%1$s%2$s%3$s?%4$s=%5$d",
                ApiHosts.SERVER,
                "/api/v1/conversations/",
                conversationId,
                "limit",
                ((limit == 0) ? 16 : limit)
        ));

        if (!TextUtils.isEmpty(before)) {
            // Cursor values are appended as given; a null or empty cursor is left out.
            builder.append(String.format("&%s=%s", "before", before));
        }
        if (!TextUtils.isEmpty(after)) {
            builder.append(String.format("&%s=%s", "after", after));
        }

        setUrl(builder.toString());

        applyToken(token);
    }

    protected void applyToken(String token) {
        // Builds the GET request with the standard headers and the Token; it is called last
        // because it reads the URL set just above.
        setRequest(newRequestBuilder(token).url(getUrl()).get().build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        try {
            // Any exception from reading the body or from jsonStringCallback, including one thrown
            // by the listener, ends in onFailed with code 0.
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

        // The listener cast holds as long as mListener is still the ConversationMessagesListener
        // passed to the constructor.
        MessagesResponse response = (MessagesResponse) GsonUtils.fromJson(json,
                (Type) MessagesResponse.class);

        if (mListener != null && mListener.isAvailable()) {
            ((ConversationMessagesListener) mListener).onMessages(response);
        }
    }

    public interface ConversationMessagesListener extends ApiListener {
        void onMessages(MessagesResponse response);
    }
}
