/*
 * Keeps a single OkHttpClient inside a lazily created singleton and uses it to start media
 * fetches. The first getInstance call builds the object, and its constructor builds the client.
 * fetchInstagramResentMedia passes that client, the listener, the manager, the page size and
 * max_id to a new ApiInstagramFetchMedia and runs it through execute.
 */
package com.ixnelio.additions.instagram.api;

import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.util.log.Logger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class APIServiceInstagram {

    private static APIServiceInstagram mInstance;
    private OkHttpClient mClient;

    private APIServiceInstagram() {
        getClient();
    }

    public static APIServiceInstagram getInstance() {
        if (mInstance == null) {
            mInstance = new APIServiceInstagram();
        }
        return mInstance;
    }

    private OkHttpClient getClient() {
        if (mClient == null) {
            try {

                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);

                mClient = new OkHttpClient.Builder()
                  .build();
            } catch (Exception e) {
                Logger.report(e);
                // If building the client throws, the error is reported and a default client is
                // stored, so getClient still returns a client.
                mClient = new OkHttpClient();
            }
        }
        return mClient;
    }

    public void fetchInstagramResentMedia(ApiInstagramFetchMedia.IOnApiInstagramFetchMedia listener, InstagramManager mInstagramManager, int limit, String max_id) {
        ApiInstagramFetchMedia apiRequest = new ApiInstagramFetchMedia(getClient(), listener, mInstagramManager, limit, max_id);
        apiRequest.execute();
    }
}
