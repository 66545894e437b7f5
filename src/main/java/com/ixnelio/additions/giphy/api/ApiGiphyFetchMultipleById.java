/*
 * Fetches several GIFs in one call. The ids are joined into a comma-separated ids parameter on the
 * fetch path. A successful body is parsed into a DataResponse and passed to the listener's
 * onSuccess.
 */
package com.ixnelio.additions.giphy.api;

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

public class ApiGiphyFetchMultipleById extends AbstractGiphyApi {

    public interface IOnApiGiphyFetchMultipleById extends IOnApiGiphyListener {
        void onSuccess(DataResponse response);
    }

    public ApiGiphyFetchMultipleById(OkHttpClient client, IOnApiGiphyFetchMultipleById listener, String[] ids){
        super(client, listener, null, 1);

        // A comma goes only between elements, so {"a","b","c"} becomes "a,b,c" with no trailing
        // comma. An empty array gives an empty ids value, and a null array throws here.
        StringBuilder stringBuilder = new StringBuilder();

        for(int i =0; i < ids.length; i++){
            stringBuilder.append(ids[i]);
            if(i < ids.length-1) stringBuilder.append(",");
        }

        // For the example above this produces HOST + "/v1/gifs?api_key=" + KEY + "&ids=a,b,c".
        String urlBuilder = String.format("%s%s?%s=%s&%s=%s", ApiGiphyConst.HOST,
                ApiGiphyConst.URL_FETCH,
                ApiGiphyConst.PARAM_API_KEY,
                ApiGiphyConst.KEY,
                ApiGiphyConst.PARAM_IDS,
                stringBuilder.toString());
        setUrl(urlBuilder);
        Request request = new Request.Builder()
                .url(getUrl())
                .get()
                .build();
        setRequest(request);
    }



    @Override
    protected void onSuccessCallback(Call call, Response response) {
        // A read or parse exception is reported and becomes an ApiError with code 0. It is
        // delivered through onFailed instead of onSuccess.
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
        // The raw JSON is logged before parsing, so it is recorded even when parsing then throws.
        logJSON(result);
        DataResponse data = (DataResponse) GsonUtils.fromJson(result, (Type) DataResponse.class);
        if(mListener != null && mListener.isAvailable()) ((IOnApiGiphyFetchMultipleById)mListener).onSuccess(data);
    }
}
