package com.ixnelio;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnelio.helper.UserSession;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Calls to the local server as the signed-in user (the token the app stored), for checking what it holds. */
final class ServerCall {
    static final String SERVER = "http://localhost:8089";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    final int status;
    final String body;

    private ServerCall(int status, String body) {
        this.status = status;
        this.body = body;
    }

    static ServerCall call(String method, String path, String json, String token) throws IOException {
        Request.Builder request = new Request.Builder().url(SERVER + path);
        if (token != null) {
            request.header("Token", token);
        }
        request.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return new ServerCall(response.code(), response.body().string());
        }
    }

    static ServerCall call(String method, String path, String json) throws IOException {
        return call(method, path, json, UserSession.getInstance().getToken());
    }

    JsonObject json() {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** Another person: a new Facebook user signed in to the server directly (not through the app). */
    static final class Person {
        final String token;
        final long profileId;

        Person() throws IOException {
            JsonObject fb = call("POST", "/graph/login", "{\"permissions\":[\"public_profile\",\"user_birthday\",\"user_photos\"]}", null).json();
            JsonObject login = call("POST", "/api/v1/login/facebook", "{\"facebook_user_id\":\"" + fb.get("user_id").getAsString()
                    + "\",\"facebook_token\":\"" + fb.get("access_token").getAsString() + "\"}", null).json();
            token = login.get("token").getAsString();
            profileId = login.get("profile_id").getAsLong();
        }

        /** A match with the signed-in user of the app: both like each other; the conversation id. */
        String matchWithMe() throws IOException {
            call("POST", "/api/v1/votes/" + profileId + "/upvote", "{}");
            return call("POST", "/api/v1/votes/" + UserSession.getInstance().getAuth().getProfileId() + "/upvote", "{}", token)
                    .json().get("conversation_id").getAsString();
        }

        /** This person's profile as the server shows it to the app's user. */
        JsonObject profile() throws IOException {
            return call("GET", "/api/v1/profiles/profile/" + profileId, null).json();
        }
    }
}
