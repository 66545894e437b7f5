/*
 * Builds an authenticated DELETE for the current account, parses the server's StatusResponse and,
 * on success, clears the GIF cache before telling the listener. onSuccessCallback reads the body
 * only for a 200 and routes it to jsonStringCallback. Any other code, or an exception while
 * reading or parsing, produces onFailed with code 0.
 */
package com.ixnelio.data.request.account;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.giphy.GifLoader;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.StatusResponse;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class AccountDeleteRequest extends ApiRequest {

    public AccountDeleteRequest(OkHttpClient aClient, AccountDeleteListener listener, String authToken) throws EmptyTokenException {
        super(aClient, listener, ApiEndpoint.VOTES_VOTE);

        // A null or empty token throws EmptyTokenException before the URL and request are set.
        if (TextUtils.isEmpty(authToken)) {
            throw new EmptyTokenException();
        }

        //create request url: DELETE
        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/accounts/delete"));
        setRequest(newRequestBuilder(authToken).url(getUrl()).delete().build());

    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        // Nothing happens when the listener is missing or unavailable: the body is not read and no
        // callback fires.
        if (mListener != null && mListener.isAvailable()) {
            if (response.code() == 200) {
                try {
                    this.jsonStringCallback(new String(response.body().bytes()));
                } catch (Exception e) {
                    Logger.report(e);
                    logError(App.getAppContext().getString(R.string.error_server));
                    ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                    mListener.onFailed(error);
                }
            } else {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    @Override
    protected void jsonStringCallback(String str) {
        logJSON(str);
        StatusResponse response = (StatusResponse) GsonUtils.fromJson(str, (Type) StatusResponse.class);
        if (mListener != null && mListener.isAvailable()) {
            // The cache clearing sits inside the listener check, so it is skipped when the
            // listener is unavailable, and it runs before onSuccess is called.
            GifLoader gifLoader = new GifLoader();
            gifLoader.clearCache();
            ((AccountDeleteListener) mListener).onSuccess(response);
        }
    }

    public interface AccountDeleteListener extends ApiListener {
        void onSuccess(StatusResponse response);
    }
}
