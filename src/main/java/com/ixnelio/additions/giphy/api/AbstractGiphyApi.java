/*
 * Shared base for the GIF request classes. It starts a request and turns the HTTP outcome into
 * listener calls. Subclasses build the URL and Request in their constructors and parse a
 * successful body in onSuccessCallback. execute() notifies the listener, logs the URL and then
 * hands off to run(). initCallback() supplies the Callback through which network failures, error
 * statuses and successes arrive. Every listener call checks for null and for isAvailable(), so a
 * listener that reports itself unavailable receives nothing.
 */
package com.ixnelio.additions.giphy.api;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public abstract class AbstractGiphyApi extends ApiRequest {

    public interface IOnApiGiphyListener extends ApiListener{
    }


    public AbstractGiphyApi(OkHttpClient client, ApiListener listener, ApiEndpoint endpoint, int requestId, String authorizationType) {
        super(client, listener, endpoint, requestId, authorizationType);
    }

    public AbstractGiphyApi(OkHttpClient client, ApiListener listener, ApiEndpoint endpoint, int requestId) {
        super(client, listener, endpoint, requestId);
    }

    public AbstractGiphyApi(OkHttpClient client, ApiListener listener, ApiEndpoint endpoint) {
        super(client, listener, endpoint);
    }

    public AbstractGiphyApi(OkHttpClient client, ApiListener listener) {
        super(client, listener);
    }

    public AbstractGiphyApi(OkHttpClient client) {
        super(client);
    }

    @Override
    public void execute() {
        // The start notice is sent before run(), so it always comes ahead of any success or
        // failure call for this request.
        if(mListener != null && mListener.isAvailable()) mListener.onStartRequest();
        Logger.verbose("START ===== > url: "+getUrl(), LogTag.external_api);
        run();
    }



    @Override
    protected void initCallback(){
        mCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Logger.verbose("Url: "+getUrl()+" FAIL", LogTag.external_api);
                if(e != null) Logger.report(e);


                // Network or I/O failures carry code -1, because there is no HTTP status to
                // report.
                if (mListener!=null && mListener.isAvailable())
                    mListener.onFailed(new com.ixnelio.data.models.response.ApiError(-1, App.getAppContext().getString(R.string.critical_error)));
            }

            @Override
            public void onResponse(Call call, Response response) {


                if(response == null){
                    Logger.verbose("Url: "+getUrl()+" FAIL : response is null", LogTag.external_api);
                    if (mListener!=null && mListener.isAvailable())
                        mListener.onFailed(new com.ixnelio.data.models.response.ApiError(-1, App.getAppContext().getString(R.string.critical_error), "Response is null..."));
                    return;
                }

                // Kept for the error branch, where the real HTTP status (for example 404) becomes
                // the ApiError code.
                int statusCode = response.code();

                if (response.isSuccessful()){
                    Logger.verbose("Url: "+getUrl()+" SUCCESS "+response.toString(), LogTag.external_api);
                    // Parsing and the success notice are left to the subclass; non-2xx statuses
                    // never reach it.
                    onSuccessCallback(call, response);
                }
                else{
                    if (mListener!=null && mListener.isAvailable())
                        mListener.onFailed(new com.ixnelio.data.models.response.ApiError(statusCode, App.getAppContext().getString(R.string.critical_error), response.message()));
                }
                // The body is closed after either branch. The catch stops a failure while closing,
                // including a missing body, from escaping the callback.
                try {
                    response.body().close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        };
    }
}
