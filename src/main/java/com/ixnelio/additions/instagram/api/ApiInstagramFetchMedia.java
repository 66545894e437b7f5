/*
 * Fetches one page of the user's recent Instagram media and parses it into RecentMedia. The
 * constructor either takes max_id as the complete url of a page, or builds the first-page url from
 * the instagram_host string, the manager's token and an optional count. It then prepares a GET
 * request that execute in the base class sends. On success the body is logged, parsed with Gson
 * and handed to the listener's onSuccess.
 */
package com.ixnelio.additions.instagram.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.additions.instagram.models.RecentMedia;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiInstagramFetchMedia extends AbstractInstagramApi {


    @SuppressLint("DefaultLocale")
    public ApiInstagramFetchMedia(OkHttpClient httpClient, IOnApiInstagramFetchMedia listener, InstagramManager instagramManager, int count, String max_id) {
        // A null endpoint and a retry count of 1 are passed, because the url is set directly
        // further down.
        super(httpClient, listener, null, 1);

        // A missing manager or token fails at once through the listener, and the constructor
        // returns before any url or request is set.
        if (instagramManager == null) {
            listener.onFailed(new ApiError());
            return;
        }
        String access_token = instagramManager.getToken();
        if (TextUtils.isEmpty(access_token)) {
            listener.onFailed(new ApiError());
            return;
        }

        // Without a given url the first page of recent media is requested
        if (TextUtils.isEmpty(max_id)) {
            // A count of 0 leaves out the count parameter. For example, count 20 appends
            // &count=20, and Locale.US keeps the digits in ASCII.
            if (count == 0)
                max_id = String.format("%s/v1/users/self/media/recent/?access_token=%s", App.getAppContext().getString(R.string.instagram_host), access_token);
            else
                max_id = String.format(Locale.US, "%s/v1/users/self/media/recent/?access_token=%s&count=%d", App.getAppContext().getString(R.string.instagram_host), access_token, count);

        }

        setUrl(max_id);

        setRequest(new Request.Builder()
                .url(getUrl())
                .get()
                .build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        try {
            jsonStringCallback(new String(response.body().bytes()));
        } catch (Exception ignored) {
            Logger.report(ignored);
            // Read or parse failures, including one thrown from onSuccess itself, are reported as
            // error_server with code 0 instead of critical_error.
            if (mListener != null && mListener.isAvailable()) {
                logError(App.getAppContext().getString(R.string.error_server));
                ApiError apiError = new ApiError(0, App.getAppContext().getString(R.string.error_server), null);
                mListener.onFailed(apiError);
            }
        }
    }

    @Override
    protected void jsonStringCallback(String jsonString) throws Exception {
        logJSON(jsonString);
        RecentMedia model = (RecentMedia) GsonUtils.fromJson(jsonString, (Type) RecentMedia.class);
        if (mListener != null && mListener.isAvailable()) {
            ((IOnApiInstagramFetchMedia) mListener).onSuccess(model);
        }
    }

    public interface IOnApiInstagramFetchMedia extends AbstractInstagramApi.IOnApiInstagramListener {
        void onSuccess(RecentMedia instagramRecentMediaModel);
    }
}
