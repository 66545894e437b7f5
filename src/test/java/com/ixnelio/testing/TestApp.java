package com.ixnelio.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnelio.R;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.profile.LoginFlow;
import com.ixnelio.helper.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    /** The next service of that class the app started (those of other classes before it are passed over), or null. */
    public static Intent nextStartedService(Class<?> service) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !service.getName().equals(started.getComponent().getClassName()));
        return started;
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
    public static JsonObject serverGet(String path) {
        return serverCall("GET", path, UserSession.getInstance().getToken(), null).json().getAsJsonObject();
    }

    /** An answer of the local server: its status and its body. */
    public static final class ServerReply {
        public final int status;
        public final String body;

        ServerReply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        /** The body as JSON, or null when it is empty. */
        public JsonElement json() {
            return body.isEmpty() ? null : JsonParser.parseString(body);
        }
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Calls the local server (at the app's api_server) as the holder of the token (none when null), with the JSON
     * body (none when null).
     */
    public static ServerReply serverCall(String method, String path, String token, String json) {
        Request.Builder request = new Request.Builder()
                .url(RuntimeEnvironment.getApplication().getString(R.string.api_server) + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("Token", token);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return new ServerReply(response.code(), response.body().string());
        } catch (IOException e) {
            throw new UncheckedIOException(method + " " + path, e);
        }
    }

    /**
     * Another person: a new Facebook user (with the given permissions) signed in to the local server directly, as
     * another phone would; the server's sign-in answer (token, profile_id).
     */
    public static JsonObject serverSignUp(String... permissions) {
        JsonObject login = new JsonObject();
        login.add("permissions", new Gson().toJsonTree(permissions));
        JsonObject fb = serverCall("POST", "/graph/login", null, login.toString()).json().getAsJsonObject();
        JsonObject body = new JsonObject();
        body.addProperty("facebook_user_id", fb.get("user_id").getAsString());
        body.addProperty("facebook_token", fb.get("access_token").getAsString());
        return serverCall("POST", "/api/v1/login/facebook", null, body.toString()).json().getAsJsonObject();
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
