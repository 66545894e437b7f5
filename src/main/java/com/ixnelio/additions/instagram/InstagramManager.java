package com.ixnelio.additions.instagram;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixnelio.R;
import com.ixnelio.additions.instagram.api.InstagramNetwork;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.UiThread;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the Instagram OAuth token and user (kept in preferences) and signs the user in: the
 * authorize call answers with a redirect that carries a code, which is exchanged for the token.
 */
public class InstagramManager {

    private static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    private static final String CALLBACK_URL = "ixnelio://instagram/callback";

    private static final String PREFS_INSTAGRAM_ACCESS_TOKEN = "PREFS_INSTAGRAM_ACCESS_TOKEN";
    private static final String PREFS_INSTAGRAM_USER_ID = "PREFS_INSTAGRAM_USER_ID";
    private static final String PREFS_INSTAGRAM_USER_NAME = "PREFS_INSTAGRAM_USER_NAME";

    private static InstagramManager mInstance;

    private OAuthAuthenticationListener mListener;

    public static synchronized InstagramManager getInstance() {
        if (mInstance == null) {
            mInstance = new InstagramManager();
        }
        return mInstance;
    }

    private InstagramManager() {
    }

    public void setListener(OAuthAuthenticationListener listener) {
        mListener = listener;
    }

    /**
     * Null while not connected.
     */
    public String getToken() {
        return PrefsHelper.getStringOrDefault(PREFS_INSTAGRAM_ACCESS_TOKEN, null);
    }

    public String getId() {
        return PrefsHelper.getStringOrDefault(PREFS_INSTAGRAM_USER_ID, null);
    }

    public String getUserName() {
        return PrefsHelper.getStringOrDefault(PREFS_INSTAGRAM_USER_NAME, "");
    }

    public boolean hasAccessToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public void resetAccessToken() {
        PrefsHelper.putString(PREFS_INSTAGRAM_ACCESS_TOKEN, null);
        PrefsHelper.putString(PREFS_INSTAGRAM_USER_ID, null);
        PrefsHelper.putString(PREFS_INSTAGRAM_USER_NAME, null);
    }

    /**
     * Signs in off the main thread; the listener hears the result on the main thread.
     */
    public void authorize(Context context) {
        final OAuthAuthenticationListener listener = mListener;
        final String host = context.getString(R.string.instagram_host);
        new Thread(() -> {
            String error = null;
            try {
                String code = requestCode(host);
                if (TextUtils.isEmpty(code)) {
                    error = "No authorization code";
                } else {
                    error = requestToken(host, code);
                }
            } catch (Exception e) {
                Logger.report(e);
                error = e.getMessage();
            }
            final String failure = error;
            UiThread.runOnUiThread(() -> {
                if (listener == null) {
                    return;
                }
                if (failure == null) {
                    listener.onSuccess();
                } else {
                    listener.onFail(failure);
                }
            });
        }).start();
    }

    // The authorize call answers 302 to the callback url with ?code=...; the redirect is not followed
    private String requestCode(String host) throws Exception {
        String url = Uri.parse(host + "/oauth/authorize").buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", CALLBACK_URL)
                .appendQueryParameter("response_type", "code")
                .build().toString();
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        String location = response.header("Location");
        response.close();
        Logger.verbose("Instagram authorize answered " + response.code(), LogTag.instagram);
        return location == null ? null : Uri.parse(location).getQueryParameter("code");
    }

    // Exchanges the code for the token and the user; returns an error text, or null when stored
    private String requestToken(String host, String code) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("client_id", CLIENT_ID));
        params.add(new BasicNameValuePair("grant_type", "authorization_code"));
        params.add(new BasicNameValuePair("redirect_uri", CALLBACK_URL));
        params.add(new BasicNameValuePair("code", code));
        JSONObject json = new InstagramNetwork().getJSONFromUrlByPost(host + "/oauth/access_token", params);
        if (json == null || TextUtils.isEmpty(json.optString("access_token"))) {
            return json == null ? "No answer" : json.optString("error_message", "No access token");
        }
        JSONObject user = json.getJSONObject("user");
        PrefsHelper.putString(PREFS_INSTAGRAM_ACCESS_TOKEN, json.getString("access_token"));
        PrefsHelper.putString(PREFS_INSTAGRAM_USER_ID, user.getString("id"));
        PrefsHelper.putString(PREFS_INSTAGRAM_USER_NAME, user.getString("username"));
        return null;
    }

    public interface OAuthAuthenticationListener {
        void onSuccess();

        void onFail(String error);

        void onCancel();
    }
}
