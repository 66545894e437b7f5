/*
 * Runs a Facebook login that asks for a fixed set of read permissions and hands a successful token
 * to the subclass hook onFBSuccess. loginInFaceBook logs out, creates a new CallbackManager,
 * registers the callbacks, then starts login. The SDK reports back through onActivityResult, which
 * reaches this fragment because onCreate subscribes it to MainActivity and onDestroy removes it. A
 * cancelled login shows an alert, and so does a failed one. A successful login logs which
 * requested permissions were granted or missing before calling onFBSuccess.
 */
package com.ixnelio.fragment.base;

import android.content.Intent;
import android.os.Bundle;

import com.ixnelio.R;
import com.ixnelio.callbacks.ActivityResultListener;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public abstract class FaceBookFragment extends BaseFragmentWithActionBar implements ActivityResultListener {
    private CallbackManager callbackManager;
    /**
     * The same list is sent with every login request and serves as the reference set in
     * getDisallowedPermission.
     */
    private static List<String> permission = Arrays.asList("public_profile",
            "user_friends",
            "user_birthday",
            "email",
            "user_photos",
            "user_friends",
            "user_likes",
            "user_location",
            "user_hometown");


    protected void loginInFaceBook() {
        // Logging out first clears any current access token, so each call starts a fresh login
        // instead of reusing a cached session.
        LoginManager.getInstance().logOut();
        // A new manager is created on every call, and onActivityResult forwards only to the latest
        // one; before the first call the field is null and results are ignored.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Set<String> allowedPermission = loginResult.getAccessToken().getPermissions();
                        Logger.warn("allowed permissions[" + allowedPermission + "]", LogTag.facebook);
                        // Declined permissions are only logged; success is still passed to
                        // onFBSuccess with the token as granted.
                        ArrayList<String> disallowedPermission = getDisallowedPermission(allowedPermission);
                        Logger.warn("try to reLogin with disallowed permission checked[" + disallowedPermission + "]", LogTag.facebook);
                        onFBSuccess(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        DialogManager.getInstance().showAlert(getMainActivity(), new DialogMessage("Login canceled"));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        String message = exception.getMessage();

                        Logger.infoWithException("facebook error[" + message + "]", exception, LogTag.facebook);
                        // The dialog text is the fb_connect_error string followed by the SDK
                        // message in parentheses, for example "error(timeout)", or "error()" when
                        // the message is null; the same resource string is also passed as the
                        // second DialogMessage argument.
                        DialogManager.getInstance().showAlert(getMainActivity(),
                                new DialogMessage(getMainActivity().getResources().getString(R.string.fb_connect_error).concat("(").concat(message != null ? message : "").concat(")"),
                                        getMainActivity().getResources().getString(R.string.fb_connect_error)));
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(this, permission);
    }

    protected void onFBSuccess(AccessToken token) {

    }

    /**
     * With no current access token, nothing happens. Otherwise it sends an async /me request with
     * a "fields" parameter. When the request completes, the callback ignores the response, logs
     * out and starts a new login with the full permission list.
     */
    private void graphRevokeUserStatusPermission() {
        AccessToken fbToken = AccessToken.getCurrentAccessToken();
        if (fbToken != null) {
            GraphRequest graphRequest = GraphRequest.newMeRequest(fbToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(
                        JSONObject object, GraphResponse response) {
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(FaceBookFragment.this, permission);
                }
            });
            Bundle bundle = new Bundle();
            bundle.putString("fields", "user_birthday");
            graphRequest.setParameters(bundle);
            graphRequest.executeAsync();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here is what routes the login activity result into onActivityResult;
        // getMainActivity exits the process if the fragment is not attached.
        getMainActivity().addOnActivityResultSubscription(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a login has been started and while the fragment is still
        // attached to an activity.
        if (callbackManager != null && maybeMainActivity() != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null, not an empty list, when allowedPermission is null or every listed permission
     * is granted. For example, if everything except "email" is granted, the result is ["email"].
     * Order follows the permission list.
     */
    protected ArrayList<String> getDisallowedPermission(Set<String> allowedPermission) {
        ArrayList<String> disallowedList = null;
        if (allowedPermission != null) {

            for (String permission_item : FaceBookFragment.permission) {
                Logger.warn("----------permission checking [" + permission_item + "]", LogTag.facebook);
                if (allowedPermission.contains(permission_item)) {
                    Logger.warn("permission checked [" + permission_item + "]", LogTag.facebook);
                } else {
                    if (disallowedList == null) disallowedList = new ArrayList<>();
                    disallowedList.add(permission_item);
                    Logger.warn("permission unchecked [" + permission_item + "]", LogTag.facebook);
                }
            }
        }

        return disallowedList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the subscription made in onCreate, so the destroyed fragment no longer receives
        // activity results.
        getMainActivity().removeOnActivityResultSubscription(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
