/*
 * Shared base for Instagram API requests. It logs the start of each request and builds a response
 * callback that turns every failure into an ApiError for the listener. execute notifies the
 * listener, logs the url without its query and calls run. The callback from initCallback passes
 * successful responses to the subclass's onSuccessCallback. Error bodies are parsed as Meta. A 403
 * code or an OAuth token error type clears the stored token through InstagramManager and reports
 * onAuthError to listeners that implement IOnApiInstagramListener. Other failures reach onFailed
 * with the critical_error text, and the body is closed at the end.
 */
package com.ixnelio.additions.instagram.api;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.additions.instagram.models.Meta;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public abstract class AbstractInstagramApi extends ApiRequest {

    /**
     * Error type value in an Instagram error Meta that marks a rejected access token; equals
     * compares it exactly, case included.
     */
    public static final String O_AUTH_ACCESS_TOKEN_EXCEPTION = "OAuthAccessTokenException";

    public AbstractInstagramApi(OkHttpClient httpClient, ApiListener listener, ApiEndpoint endPoint, int retryCount, String requestBody) {
        super(httpClient, listener, endPoint, retryCount, requestBody);
    }

    public AbstractInstagramApi(OkHttpClient httpClient, ApiListener listener, ApiEndpoint endPoint, int retryCount) {
        super(httpClient, listener, endPoint, retryCount);
    }

    public AbstractInstagramApi(OkHttpClient httpClient, ApiListener listener, ApiEndpoint endPoint) {
        super(httpClient, listener, endPoint);
    }

    public AbstractInstagramApi(OkHttpClient httpClient, ApiListener listener) {
        super(httpClient, listener);
    }

    public AbstractInstagramApi(OkHttpClient httpClient) {
        super(httpClient);
    }

    // The url carries the access token in its query, so only the part before it is logged
    private String getLoggableUrl() {
        String url = getUrl();
        if (url == null)
            return null;
        int queryStart = url.indexOf('?');
        return queryStart < 0 ? url : url.substring(0, queryStart);
    }

    @Override
    public void execute() {
        // The listener hears about the start before the request is run.
        if (mListener != null)
            mListener.onStartRequest();

        Logger.verbose("START ===== > " + "url: " + getLoggableUrl(), LogTag.external_api);
        run();
    }

    @Override
    protected void initCallback() {

        // The anonymous callback reads mListener when it fires, not when it is created, so it sees
        // whatever listener the request holds at that time.
        mCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.verbose("Url: " + getLoggableUrl() + " FAIL", LogTag.external_api);
                if (e != null)
                    Logger.report(e);
                // As on the other paths, the listener is only called when set and available.
                if (mListener != null && mListener.isAvailable())
                    mListener.onFailed(new ApiError(-1, App.getAppContext().getString(R.string.critical_error)));
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if(response == null) {
                    Logger.verbose("Url: " + getLoggableUrl() + " FAIL : response is null", LogTag.external_api);
                    if (mListener != null && mListener.isAvailable())
                        mListener.onFailed(new ApiError(-1, App.getAppContext().getString(R.string.critical_error), "Response is null..."));
                    return;
                }

                // The HTTP status is kept so that each ApiError below carries it, even when the
                // body's own Meta code differs.
                int code = response.code();

                if (response.isSuccessful()) {
                    Logger.verbose("Url: " + getLoggableUrl() + " SUCCESS " + response.toString(), LogTag.external_api);
                    onSuccessCallback(call, response);
                }
                else {
                    try {

                        // bytes() reads the whole error body, and new String decodes it with the
                        // platform default charset.
                        String jsonString = new String(response.body().bytes());

                        if (TextUtils.isEmpty(jsonString)){
                            if(mListener != null && mListener.isAvailable()) {
                                ApiError apiError = new ApiError(code, App.getAppContext().getString(R.string.critical_error), response.message());
                                mListener.onFailed(apiError);
                            }
                        }
                        else{

                            Meta instagramMeta = (Meta) GsonUtils.fromJson(jsonString, (Type) Meta.class);

                            // A body that maps to no Meta is reported with the generic error text
                            // and the HTTP status message.
                            if (instagramMeta == null){

                                if(mListener != null && mListener.isAvailable()) {
                                    ApiError apiError = new ApiError(code, App.getAppContext().getString(R.string.critical_error), response.message());
                                    mListener.onFailed(apiError);
                                }
                            }
                            else {

                                // The server's own message is used only for the auth failure sent
                                // to plain listeners; the other branches use critical_error.
                                String message = instagramMeta.getError_message();

                                // Forbidden or rejected token: drop the stored token
                                if (instagramMeta.getCode() == 403 || instagramMeta.getError_type().equals(O_AUTH_ACCESS_TOKEN_EXCEPTION)) {

                                    // The token is reset before the listener check, so it is
                                    // cleared even when no listener is set or available.
                                    InstagramManager.getInstance().resetAccessToken();

                                    if(mListener != null && mListener.isAvailable()){
                                        if (mListener instanceof IOnApiInstagramListener){
                                            ((IOnApiInstagramListener)mListener).onAuthError();
                                        }else {

                                            // An empty server message falls back to the auth error
                                            // text. For example, HTTP 400 with Meta code 403 and
                                            // no error_message gives ApiError(400, the auth text,
                                            // the status message).
                                            if (TextUtils.isEmpty(message))
                                                message = App.getAppContext().getString(R.string.error_api_instagram_auth);

                                            ApiError apiError = new ApiError(code, message, response.message());
                                            mListener.onFailed(apiError);
                                        }
                                    }
                                }
                                else{
                                    if(mListener != null && mListener.isAvailable()) {
                                        ApiError apiError = new ApiError(code, App.getAppContext().getString(R.string.critical_error), response.message());
                                        mListener.onFailed(apiError);
                                    }
                                }
                            }
                        }

                    }
                    catch (Exception e) {
                        // Any exception while reading or parsing the body, including one from the
                        // branches above, ends here with the generic error and the HTTP code.
                        if(mListener != null && mListener.isAvailable()) {
                            ApiError apiError = new ApiError(code, App.getAppContext().getString(R.string.critical_error), response.message());
                            mListener.onFailed(apiError);
                        }
                    }

                }

                try {
                    // Runs after both the success and error paths; any throwable from the close,
                    // such as one from a null body, is only printed.
                    response.body().close();
                }catch (Throwable ignore){
                    ignore.printStackTrace();
                }
            }

        };
    }


    /**
     * Listeners that implement this get onAuthError instead of onFailed when the token is
     * rejected.
     */
    public interface IOnApiInstagramListener extends ApiListener{
        void onAuthError();
    }
}
