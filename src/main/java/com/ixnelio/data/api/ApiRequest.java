/*
 * Base for HTTP API calls. A subclass builds mRequest and the URL in its constructor; execute()
 * then notifies the listener, and run() enqueues the call on the OkHttp client with the shared
 * callback. The callback sends 2xx responses to the subclass's onSuccessCallback and turns other
 * statuses into an ApiError for the listener. On an I/O failure it calls run again, which retries
 * until mReTryCount attempts are used. mCurrentTryCount is shared across those attempts and is
 * zero only after construction, so one instance gives one series of attempts. Most listener calls
 * are gated by a null check and isAvailable().
 */
package com.ixnelio.data.api;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.helper.NetworkEventLogger;
import com.ixnelio.ui.UiManager;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class ApiRequest {

    /**
     * Media type for the JSON bodies that subclasses and createEmptyBody build.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    protected OkHttpClient mClient;
    protected Request mRequest;
    protected Callback mCallback;
    protected ApiEndpoint mType;
    /**
     * Total attempts allowed, not extra retries: the default 1 means a single try with no retry
     * after an I/O failure.
     */
    protected int mReTryCount = 1;
    /**
     * Attempts already enqueued; run compares it with mReTryCount and raises it before each
     * enqueue.
     */
    protected int mCurrentTryCount = 0;
    protected ApiListener mListener;
    /**
     * Full endpoint URL set by subclasses; getUrl maps null or empty to "" for logging.
     */
    protected String mUrl;

    //<editor-fold desc="Constructors">

    public ApiRequest(OkHttpClient client) {
        mClient = client;
        // The callback is created in the base constructor, so it exists before any subclass sets
        // mRequest and calls execute.
        initCallback();
    }

    public ApiRequest(OkHttpClient client, ApiListener listener) {
        this(client);
        mCurrentTryCount = 0;
        mListener = listener;
    }

    public ApiRequest(OkHttpClient client, ApiListener listener, ApiEndpoint type) {
        this(client, listener);
        mType = type;
    }

    /**
     * Constructor
     *
     * @param client     Okhttp client
     * @param listener   Api listener
     * @param type       Api enpoint type
     * @param reTryCount Number of re try calls on error
     */
    public ApiRequest(OkHttpClient client, ApiListener listener, ApiEndpoint type, int reTryCount) {
        this(client, listener, type);
        // Example: reTryCount 3 allows a first attempt plus two retries after I/O failures; HTTP
        // error statuses are never retried.
        mReTryCount = reTryCount;
    }

    /**
     * Constructor
     *
     * @param client     Okhttp client
     * @param listener   Api listener
     * @param type       Api enpoint type
     * @param reTryCount Number of re try calls on error
     * @param url        Api endpoint url
     */
    public ApiRequest(OkHttpClient client, ApiListener listener, ApiEndpoint type, int reTryCount, String url) {
        this(client, listener, type, reTryCount);
        mUrl = url;
    }

    //</editor-fold>

    //<editor-fold desc="Builders">

    /**
     * Method create Request.Builder for current call
     * In this method you can configure headers for all requests
     *
     * @return Request.Builder
     */
    protected Request.Builder newRequestBuilder() {
        // A null token means no Token header is added.
        return newRequestBuilder(null);
    }

    /**
     * Method create Request.Builder for current call
     * In this method you can configure headers for all requests
     *
     * @return Request.Builder
     */
    protected Request.Builder newRequestBuilder(String token) {
        // Every request carries the fixed app, device and API version headers; the Token header is
        // added only when the token is non-empty.
        Request.Builder builder = new Request.Builder();
        builder.addHeader("App-Id", "com.swipe.swipe");
        builder.addHeader("Device-Type", "android");
        builder.addHeader("API-Version", "1.0.0");
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Token", token);
        }
        return builder;
    }

    /**
     * Init callback for OkHttp requests
     */
    protected void initCallback() {

        mCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // An I/O failure goes back through run, which either enqueues another attempt or,
                // once the attempts are used up, reports an ApiError built from this exception.
                if (exception != null) {
                    run(exception);
                    Logger.report(exception);
                } else {
                    ApiError error = new ApiError(0,
                            App.getAppContext().getString(R.string.critical_error));
                    ApiRequest.this.mListener.onFailed(error);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {

                // A null response is reported as a critical error and the method stops, since
                // there is no body to close.
                if (response == null) {
                    if (mListener != null && mListener.isAvailable()) {
                        mListener.onFailed(ApiError.criticalError());
                    }
                    return;
                }

                int statusCode = response.code();
                // 2xx statuses go to the subclass, which reads the body; the body is closed below
                // in every branch.
                if (response.isSuccessful()) {

                    onSuccessCallback(call, response);

                } else if (statusCode == 401) {
                    // A 401 schedules the main task through UiManager instead of notifying the
                    // listener, so onFailed is not called for this request.
                    UiManager.getInstance().scheduleMainTask();
                } else if (mListener != null && mListener.isAvailable()) {
                    // For other statuses, a code in the body replaces the HTTP status as the error
                    // code when present and non-zero. Example: status 422 with
                    // {"error":{"code":1005}} gives code 1005 and status 422, while {"code":0}
                    // keeps code 422.
                    ApiError error = new ApiError();
                    int responseCode = statusCode;

                    try {
                        // Reading or parsing can fail on a non-JSON body; the outer catch then
                        // builds the error from the HTTP status and response.message().
                        String responseString = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(responseString);

                        // A top-level code takes precedence; error.code is looked at only when
                        // there is no top-level code.
                        if (jsonObject.has("code")) {

                            try {
                                responseCode = jsonObject.getInt("code");

                                if (responseCode == 0) {
                                    responseCode = statusCode;
                                }
                            } catch (Exception ex) {
                                Logger.report(ex);
                            }
                        } else if (jsonObject.has("error")) {

                            try {
                                Object errorObject = jsonObject.get("error");

                                // A string or any other non-object error value leaves the code as
                                // the HTTP status.
                                if (errorObject instanceof JSONObject) {

                                    if (((JSONObject) errorObject).has("code")) {
                                        responseCode = ((JSONObject) errorObject).getInt("code");

                                        if (responseCode == 0) {
                                            responseCode = statusCode;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                Logger.report(ex);
                            }
                        }

                        error.setCode(responseCode);
                        error.setStatus(statusCode);

                        // Title and message are the generic critical-error text; the body's own
                        // text is not used.
                        error.setTitle(App.getAppContext().getString(R.string.critical_error));
                        error.setMessage(App.getAppContext().getString(R.string.critical_error));
                    } catch (Exception ex) {
                        Logger.report(ex);
                        // responseCode holds whatever was parsed before the failure, which is
                        // usually the HTTP status.
                        error = new ApiError(responseCode, statusCode,
                                App.getAppContext().getString(R.string.critical_error),
                                response.message());

                    }

                    // The listener is notified first, and the failure is then logged with this
                    // request's URL.
                    mListener.onFailed(error);
                    NetworkEventLogger.logNetworkFailure(
                            ApiRequest.this.getUrl(),
                            error
                    );
                }

                // Runs for every non-null response, including successes whose body the subclass
                // already read; any throwable from close is caught and printed.
                try {
                    response.body().close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
    }

    //</editor-fold>

    //<editor-fold desc="Properties">

    public OkHttpClient getClient() {
        return mClient;
    }

    public void setClient(OkHttpClient client) {
        mClient = client;
    }

    public Request getRequest() {
        return mRequest;
    }

    public void setRequest(Request request) {
        mRequest = request;
    }

    public ApiEndpoint getType() {
        return mType;
    }

    public void setType(ApiEndpoint type) {
        mType = type;
    }

    public int getReTryCount() {
        return mReTryCount;
    }

    public void setReTryCount(int reTryCount) {
        mReTryCount = reTryCount;
    }

    public ApiListener getListener() {
        return mListener;
    }

    public void setListener(ApiListener listener) {
        mListener = listener;
    }

    public String getUrl() {
        // Never returns null, so log strings and NetworkEventLogger always receive a string.
        return TextUtils.isEmpty(mUrl) ? "" : mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    //</editor-fold>

    public void removeApiListener() {
        // After this, every gated listener call is skipped, so a caller can drop interest in a
        // pending response.
        mListener = null;
    }

    /**
     * Execute request
     */
    public void execute() {
        // onStartRequest fires once per execute, not once per retry, because retries call run
        // directly.
        if (mListener != null && mListener.isAvailable()) {
            mListener.onStartRequest();
        }

        Logger.verbose("START ===== > url: " + getUrl(), LogTag.API_V2);

        run();
    }

    /**
     * run request
     */
    protected void run() {
        run(null);
    }

    /**
     * Run request
     *
     * @param from Error
     */
    protected void run(IOException from) {
        // Without a client or a built request, nothing is sent and the listener gets code -2.
        if (mClient != null && mRequest != null) {
            // run requests
            if (mReTryCount > mCurrentTryCount) {
                // The counter rises before the call is enqueued. Example: with mReTryCount 2, the
                // first run sends try 1, an I/O failure sends try 2, and a second failure reaches
                // the else branch with that exception.
                mCurrentTryCount++;

                Logger.verbose("Url: " + getUrl() + " TRY #" + mCurrentTryCount
                        + " from ##" + mReTryCount + "...", LogTag.API_V2);

                // enqueue runs the call asynchronously, so every result arrives through mCallback.
                mClient.newCall(mRequest).enqueue(mCallback);
            } else {
                if (mListener != null && mListener.isAvailable()) {
                    ApiError error;

                    // Codes are -3 for a socket timeout, 0 with the exception message for other
                    // I/O errors, and -1 when no exception is given, which happens when run is
                    // called again after the attempts are used.
                    if (from != null) {
                        if (from instanceof SocketTimeoutException) {
                            error = new ApiError(-3,
                                    App.getAppContext().getString(R.string.critical_error));
                        } else {
                            error = new ApiError(0,
                                    App.getAppContext().getString(R.string.critical_error), from.getMessage());
                        }
                    } else {
                        error = new ApiError(-1,
                                App.getAppContext().getString(R.string.critical_error),
                                "Max try requests is over...");
                    }

                    // The exhausted-attempts failure is logged only while the listener is
                    // available, and it is logged before the listener is told.
                    NetworkEventLogger.logNetworkFailure(getUrl(), error);

                    mListener.onFailed(error);
                }
            }
        } else if (mListener != null && mListener.isAvailable()) {
            mListener.onFailed(new ApiError(-2,
                    App.getAppContext().getString(R.string.critical_error),
                    "Empty parameters for request..."));
        }
    }

    /**
     * String callback for Okhttp requests
     *
     * @param json Api json data
     */
    protected void jsonStringCallback(String json) throws Exception {

    }

    /**
     * Method append data to log tag about successful request
     *
     * @param json Json response from server
     */
    protected void logJSON(String json) {
        Logger.verbose("Url: " + getUrl() + " json: " + (TextUtils.isEmpty(json)
                ? "empty" : json), LogTag.API_V2);
    }

    /**
     * Method append data to log tag about error
     *
     * @param error Error text
     */
    protected void logError(String error) {
        Logger.verbose("Url: " + getUrl() + " message: " + (TextUtils.isEmpty(error)
                ? "empty" : error), LogTag.API_V2);
    }

    protected RequestBody createEmptyBody() {
        // Builds a body holding the literal JSON object {} with the JSON media type.
        return RequestBody.create(JSON, "{}");
    }

    /**
     * Called only for 2xx responses, on OkHttp's callback thread; the subclass must read the body
     * and notify the listener itself.
     */
    protected abstract void onSuccessCallback(Call call, Response response);

    /**
     * isAvailable, inherited from Availability, gates the notifications; onFailed receives both
     * HTTP errors and transport errors.
     */
    public interface ApiListener extends Availability {

        void onStartRequest();

        void onFailed(ApiError error);
    }
}
