// Stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager): a login asks the local server
// for a Facebook user (POST {api_server}/graph/login; with a current token, for more permissions of the same user),
// makes its token the current one and tells the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import localserver.LocalServer;

public final class LoginManager {
    private static LoginManager sInstance;

    private CallbackManagerImpl mCallbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallbackManager = (CallbackManagerImpl) callbackManager;
        mCallbackManager.setLoginCallback(callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment.getActivity(), permissions);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        final Context context = activity.getApplicationContext();
        final Set<String> requested = new HashSet<>(permissions);
        final CallbackManagerImpl callbackManager = mCallbackManager;
        final AccessToken current = AccessToken.getCurrentAccessToken();
        LocalServer.inBackground(() -> {
            LoginResult result = null;
            String failure = null;
            try {
                JSONObject body = new JSONObject().put("permissions", new JSONArray(requested));
                if (current != null) {
                    // logged in already: the same Facebook user grants the permissions asked for
                    body.put("access_token", current.getToken());
                }
                LocalServer.Response answer = LocalServer.post(context, "/graph/login", body.toString());
                if (answer.code != 200) {
                    failure = "login failed: HTTP " + answer.code + " " + answer.body;
                } else {
                    JSONObject json = new JSONObject(answer.body);
                    Set<String> granted = new HashSet<>();
                    JSONArray grantedArray = json.getJSONArray("permissions");
                    for (int i = 0; i < grantedArray.length(); i++) {
                        granted.add(grantedArray.getString(i));
                    }
                    Set<String> denied = new HashSet<>(requested);
                    denied.removeAll(granted);
                    result = new LoginResult(new AccessToken(json.getString("access_token"), json.getString("user_id"),
                        granted), denied);
                }
            } catch (Exception e) {
                failure = String.valueOf(e);
            }
            final LoginResult loginResult = result;
            final String error = failure;
            LocalServer.onMainThread(() -> {
                if (loginResult != null) {
                    AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                }
                FacebookCallback<LoginResult> callback = callbackManager != null ? callbackManager.getLoginCallback() : null;
                if (callback == null) {
                    return;
                }
                if (loginResult != null) {
                    callback.onSuccess(loginResult);
                } else {
                    callback.onError(new FacebookException(error));
                }
            });
        });
    }
}
