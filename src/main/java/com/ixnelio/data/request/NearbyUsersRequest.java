/*
 * Builds an authenticated GET that asks for nearby users, either around a position or for a
 * follow-up page named by a token, and hands the parsed NearbyUsersResponse to the listener. The
 * constructor picks the query string, onSuccessCallback reads the body, and jsonStringCallback
 * logs and parses it. Any exception along that path becomes a generic server error with code 0.
 */
package com.ixnelio.data.request;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.api.ApiEndpoint;
import com.ixnelio.data.api.ApiHosts;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.NearbyUsersResponse;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class NearbyUsersRequest extends ApiRequest {

    public NearbyUsersRequest(OkHttpClient aClient, NearbyUsersListener aListener, float aLat,
                              float aLng,String nextUrl, String authToken) throws EmptyTokenException {
        super(aClient, aListener, ApiEndpoint.FIND_NEARBY_USERS);
        // A non-empty nextUrl replaces the coordinates entirely: with nextUrl empty and lat 52.5,
        // lng 13.4 the query is ?latitude=52.5&longitude=13.4, otherwise it is ?token= followed by
        // nextUrl exactly as given.
        if(TextUtils.isEmpty(nextUrl)){
            setUrl(String.format("%1$s%2$s?%3$s=%4$s&%5$s=%6$s", ApiHosts.SERVER, "/api/v1/context/find_nearby_users",
                    "latitude", Float.toString(aLat), "longitude", Float.toString(aLng)));
        }else {
            setUrl(String.format("%1$s%2$s?%3$s=%4$s", ApiHosts.SERVER, "/api/v1/context/find_nearby_users",
                    "token", nextUrl));
        }
        setRequest(newRequestBuilder(authToken).url(getUrl()).get().build());
    }

    @Override
    protected void onSuccessCallback(Call call, Response response) {
        try {
            // The status code is not checked, so the body is parsed whatever the code. An
            // exception thrown by the listener's onUsersLoaded is also caught below and reported
            // as onFailed.
            jsonStringCallback(new String(response.body().bytes()));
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
    protected void jsonStringCallback(final String str) {
        logJSON(str);
        NearbyUsersResponse response = (NearbyUsersResponse) GsonUtils.fromJson(str, (Type) NearbyUsersResponse.class);
        if (mListener != null && mListener.isAvailable()) {
            ((NearbyUsersListener) mListener).onUsersLoaded(response);
        }
    }

    public interface NearbyUsersListener extends ApiListener {
        void onUsersLoaded(NearbyUsersResponse response);
    }
}
