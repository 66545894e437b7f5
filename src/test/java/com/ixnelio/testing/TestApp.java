package com.ixnelio.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.profile.LoginFlow;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: running the main looper while the app's network calls (to the local server
 * that `mvn test` starts) come back, signing a new user in, launching MainActivity, and turning the
 * app's exits into exceptions.
 */
public final class TestApp {

    private TestApp() {
    }

    /** Runs the main looper, 10 ms of clock at a time, until the condition holds; fails after 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(10);
        }
    }

    /** Lets the given time pass on the main looper (posted and delayed work runs), in real time too. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(Math.min(millis, 10));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A new Facebook user logged in through the Facebook stand-in (the local server makes the user). */
    public static AccessToken facebookLogin(Activity activity) {
        // as the login screen does: logged out first, so the server makes a new user
        LoginManager.getInstance().logOut();
        AccessToken[] token = new AccessToken[1];
        LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                token[0] = result.getAccessToken();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                fail("Facebook login failed: " + error);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile", "user_birthday", "user_photos", "user_friends"));
        waitUntil("the Facebook login", () -> token[0] != null);
        return token[0];
    }

    /** Signs a new user in through the app's own LoginFlow, as the login screen does after Facebook. */
    public static void signIn() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        AccessToken token = facebookLogin(host.get());
        host.destroy();
        boolean[] done = new boolean[1];
        ApiService.getInstance().signIn(token.getUserId(), token.getToken(), new LoginFlow.LoginCallback() {
            @Override
            public void onWaitProfile() {
                fail("the server did not have the profile ready");
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public void onFailed(ApiError error) {
                fail("sign-in failed: " + error);
            }
        });
        waitUntil("the sign-in", () -> done[0]);
    }

    /** Launches MainActivity as Android launches it, and lets its first calls come back. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        return controller;
    }

    /** Thrown instead of ending the test JVM when the app calls System.exit or Runtime.exit. */
    public static final class ExitException extends SecurityException {
        public final int status;

        ExitException(int status) {
            super("exit(" + status + ")");
            this.status = status;
        }
    }

    /** Until {@link #allowExit()}, an exit of the app throws ExitException instead. */
    @SuppressWarnings("removal")
    public static void forbidExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitException(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
    }

    @SuppressWarnings("removal")
    public static void allowExit() {
        System.setSecurityManager(null);
    }

    /** What the local server answers the signed-in user for GET {server}{path} (a JSON object). */
    public static com.google.gson.JsonObject serverGet(String path) {
        try {
            okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(org.robolectric.RuntimeEnvironment.getApplication().getString(com.ixnelio.R.string.api_server) + path)
                    .header("Token", com.ixnelio.helper.UserSession.getInstance().getToken()).build()).execute();
            return new com.google.gson.JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The showing dialog (the newest first) whose message starts with the given text, or null. */
    public static android.app.Dialog shownDialog(String message) {
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.view.View text = dialogs.get(i).findViewById(android.R.id.message);
            if (dialogs.get(i).isShowing() && text instanceof android.widget.TextView
                    && ((android.widget.TextView) text).getText().toString().startsWith(message)) {
                return dialogs.get(i);
            }
        }
        return null;
    }
}
