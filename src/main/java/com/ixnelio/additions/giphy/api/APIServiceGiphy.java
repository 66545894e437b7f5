/*
 * Single shared entry point for the GIF requests. It holds one OkHttpClient. For each kind of
 * query, it builds the matching request object around that client and the caller's listener, then
 * starts it with execute(). These methods return nothing; results reach the caller only through
 * the listener interface that each request class defines.
 */
package com.ixnelio.additions.giphy.api;

import com.ixnelio.util.log.Logger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class APIServiceGiphy {

    /**
     * Created on the first getInstance() call and reused afterwards, so every request goes through
     * the same client.
     */
    private static APIServiceGiphy mInstance;

    private OkHttpClient mClient;


    private APIServiceGiphy() {
        getClient();
    }

    public static APIServiceGiphy getInstance() {
        if (mInstance == null) {
            mInstance = new APIServiceGiphy();
        }

        return mInstance;
    }

    /**
     * Builds the client once and returns that same instance on later calls. If building throws,
     * the exception is reported and a default OkHttpClient is used instead, so callers always
     * receive a non-null client.
     */
    private OkHttpClient getClient() {

        if (mClient == null) {
            try {
                // The logging interceptor is configured but not attached to the client
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                mClient = new OkHttpClient.Builder()
                        .build();
            } catch (Exception e) {
                Logger.report(e);
                mClient = new OkHttpClient();
            }
        }

        return mClient;
    }


    public void fetchTranding(int limit, int offset, final ApiGiphyTranding.IOnApiGiphyTranding callbackTranding){
        ApiGiphyTranding apiGiphyTranding = new ApiGiphyTranding(getClient(), callbackTranding, limit, offset);
        apiGiphyTranding.execute();
    }

    public void fetchSearch(String q, int limit, int offset, final ApiGiphySearch.IOnApiGiphySearch callbackSearch){
        ApiGiphySearch apiGiphySearch = new ApiGiphySearch(getClient(), callbackSearch, q, limit, offset);
        apiGiphySearch.execute();
    }

    public void fetchById(String id, final ApiGiphyFetchById.IOnApiGiphyFetchById callbackFetchById){
        ApiGiphyFetchById apiGiphyFetchById = new ApiGiphyFetchById(getClient(), callbackFetchById, id);
        apiGiphyFetchById.execute();
    }

    /**
     * Overload that takes an array: all ids go into one combined request rather than one request
     * per id.
     */
    public void fetchById(String[] id, final ApiGiphyFetchMultipleById.IOnApiGiphyFetchMultipleById callbackFetchById){
        ApiGiphyFetchMultipleById apiGiphyFetchById = new ApiGiphyFetchMultipleById(getClient(), callbackFetchById, id);
        apiGiphyFetchById.execute();
    }



}
