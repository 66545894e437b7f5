/*
 * Builds an unauthenticated POST that sends FacebookLoginData as JSON to the Facebook login
 * endpoint and passes the parsed LoginResponse to the listener. onSuccessCallback reads the whole
 * body and hands it to jsonStringCallback, which logs it, parses it and calls onLoggedIn. Any
 * exception along that path, including one thrown by the listener, is reported and turned into
 * onFailed with code 0.
 */
package com.ixnelio.data.request.account;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.request.FacebookLoginData;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.LoginResponse;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Request to server to login with FLogin data
 */
public class FacebookLoginRequest extends ApiRequest {
    /**
     * Constructs new request
     *
     * @param aClient shared client
     * @param aListener with success and failure callbacks
     * @param aRequest login data
     */
    public FacebookLoginRequest(OkHttpClient aClient, FacebookLoginListener aListener, FacebookLoginData aRequest) {
        // Unlike the token-guarded requests, this constructor takes no auth token, declares no
        // EmptyTokenException and builds the request with newRequestBuilder() without a token.
        super(aClient, aListener, ApiEndpoint.ACCOUNT_SIGNIN_OR_SIGNUP);

        //login/facebook
        setUrl(String.format("%1$s%2$s", ApiHosts.SERVER, "/api/v1/login/facebook"));
        String json;
        RequestBody body;
        json = GsonUtils.toJson(aRequest);
        body = RequestBody.create(JSON, json);
        setRequest(newRequestBuilder().url(getUrl()).post(body).build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        // The status code is not inspected, so an error body is still passed to the LoginResponse
        // parser.
        try {
            this.jsonStringCallback(new String(response.body().bytes()));
        } catch (Exception e) {
            Logger.report(e);
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError error = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(error);
            }
        }
    }

    @Override
    protected void jsonStringCallback(final String str) throws Exception {
        logJSON(str);
        // The cast relies on GsonUtils.fromJson returning an instance of the requested
        // LoginResponse class.
        LoginResponse response = (LoginResponse) GsonUtils.fromJson(str, (Type) LoginResponse.class);
        if (mListener != null && mListener.isAvailable()) {
            ((FacebookLoginListener) mListener).onLoggedIn(response);
        }
    }

    /**
     * Listener interface
     */
    public interface FacebookLoginListener extends ApiListener {

        /**
         * On successful response callback
         *
         * @param response wrapper with data
         */
        void onLoggedIn(LoginResponse response);
    }
}
