/*
 * Marks a message as read by sending a MessageReceipt, serialized with Gson, as a JSON PUT body.
 * The constructor builds the whole request, so execute can follow at once. Only status 201 counts
 * as success and calls onMessageRead; any other 2xx status is reported as an ApiError with code 0,
 * and the response body is never read.
 */
package com.ixnelio.data.net.conversation;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.MessageReceipt;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MessageReadRequest extends ApiRequest {

    public MessageReadRequest(
            OkHttpClient client,
            MessageReadListener listener,
            MessageReceipt receipt,
            String token
    ) throws EmptyTokenException {
        super(client, listener, ApiEndpoint.MESSAGE_READ);

        // An empty token throws, so no instance exists for it.
        if (TextUtils.isEmpty(token)) {
            throw new EmptyTokenException();
        }
        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/conversations/" +
                "message_read"));

        // The receipt is serialized once here, so later changes to it do not change what is sent.
        String json = GsonUtils.toJson(receipt);
        RequestBody body = RequestBody.create(JSON, json);

        setRequest(newRequestBuilder(token).url(getUrl()).put(body).build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        // Example: a 200 reaches this method but goes to onFailed, while 4xx and 5xx statuses
        // never reach it.
        if (response.code() == 201) {
            if (mListener != null && mListener.isAvailable()) {
                ((MessageReadListener) mListener).onMessageRead();
            }
        } else {
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0,
                        App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    public interface MessageReadListener extends ApiListener {
        void onMessageRead();
    }
}
