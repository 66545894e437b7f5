/*
 * Runs a text search. The constructor places the key, page size, offset and query on the search
 * path. A successful body is parsed into a DataResponse and passed to the listener's onSuccess.
 */
package com.ixnelio.additions.giphy.api;

import android.net.Uri;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.giphy.models.DataResponse;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiGiphySearch extends AbstractGiphyApi {

    public interface IOnApiGiphySearch extends IOnApiGiphyListener{
        void onSuccess(DataResponse dataResponse);
    }

    public ApiGiphySearch(OkHttpClient client, IOnApiGiphySearch listener, String query, int limit, int offset){
        super(client, listener, null, 1);
        // With limit 25, offset 50 and query "cute cats", the URL ends in
        // "/v1/gifs/search?api_key=...&limit=25&offset=50&q=cute%20cats". The query is the only
        // value passed through Uri.encode, so spaces and reserved characters in it cannot break
        // the query string.
        String urlBuilder = String.format("%s%s?%s=%s&%s=%s&%s=%s&%s=%s", ApiGiphyConst.HOST,
                ApiGiphyConst.URL_SEARCH,
                ApiGiphyConst.PARAM_API_KEY,
                ApiGiphyConst.KEY,
                ApiGiphyConst.PARAM_LIMIT,
                limit,
                ApiGiphyConst.PARAM_OFFSET,
                offset,
                ApiGiphyConst.PARAM_Q,
                Uri.encode(query));
        setUrl(urlBuilder);
        Request request = new Request.Builder()
                .url(getUrl())
                .get()
                .build();
        setRequest(request);
    }



    @Override
    protected void onSuccessCallback(Call call, Response response) {
        // Reading and parsing failures are reported and mapped to an ApiError with code 0 and the
        // error_server message, which is sent through onFailed.
        try {
            String responseString = new String(response.body().bytes());
            jsonStringCallback(responseString);

        }catch (Exception e){
            Logger.report(e);

            if(mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError apiError = new ApiError(0, App.getAppContext().getString(R.string.error_server),  null);
                mListener.onFailed(apiError);
            }
        }
    }

    @Override
    protected void jsonStringCallback(String result) throws Exception {
        // The listener is held as the base type, so it is cast back to the search interface that
        // the constructor required in order to reach onSuccess.
        logJSON(result);
        DataResponse dataResponse = (DataResponse) GsonUtils.fromJson(result, (Type) DataResponse.class);
        if(mListener != null && mListener.isAvailable()) ((IOnApiGiphySearch)mListener).onSuccess(dataResponse);
    }
}
