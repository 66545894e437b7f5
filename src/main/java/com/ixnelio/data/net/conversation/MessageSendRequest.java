/*
 * Sends a message by POSTing a MessageRequest as JSON and reports the server's
 * MessageSendResponse. The constructor checks the token and builds the body and headers, so
 * execute can follow at once. On a 2xx response the body is read and then parsed. Only a failure
 * to read the body is turned into an ApiError with code 0.
 */
package com.ixnelio.data.net.conversation;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.message.MessageRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.message.MessageSendResponse;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MessageSendRequest extends ApiRequest {

    public MessageSendRequest(
            OkHttpClient client,
            MessageSendListener listener,
            MessageRequest messageRequest,
            String token
    ) throws EmptyTokenException {
        super(client, listener, ApiEndpoint.CONVERSATIONS_MESSAGE);

        // An empty token throws, so no instance exists for it.
        if (TextUtils.isEmpty(token)) {
            throw new EmptyTokenException();
        }
        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/conversations/message/"));

        // The body is fixed at construction; changing messageRequest afterwards has no effect on
        // what is sent.
        String json = GsonUtils.toJson(messageRequest);
        RequestBody body = RequestBody.create(JSON, json);

        setRequest(newRequestBuilder(token).url(getUrl()).post(body).build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        String json;

        try {
            // Only the body read is guarded, and the early return keeps jsonStringCallback from
            // running without a body.
            json = new String(response.body().bytes());
        } catch (Exception ex) {
            Logger.report(ex);
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0,
                        App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
            return;
        }

        // Parsing runs only after the body was read successfully.
        jsonStringCallback(json);
    }

    @Override
    protected void jsonStringCallback(String json) {
        logJSON(json);

        // The parsed response, even null, goes to onMessageSent; the cast holds while mListener is
        // the MessageSendListener given at construction.
        MessageSendResponse response = (MessageSendResponse) GsonUtils.fromJson(json,
                (Type) MessageSendResponse.class);

        if (mListener != null && mListener.isAvailable()) {
            ((MessageSendListener) mListener).onMessageSent(response);
        }
    }

    public interface MessageSendListener extends ApiListener {
        void onMessageSent(MessageSendResponse messageSendResponse);
    }
}
