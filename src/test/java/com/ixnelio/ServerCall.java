package com.ixnelio;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;

import java.io.IOException;

/** Calls to the local server as the signed-in user (the token the app stored), for checking what it holds. */
final class ServerCall {
    final int status;
    final String body;

    private ServerCall(TestApp.ServerReply reply) {
        this.status = reply.status;
        this.body = reply.body;
    }

    static ServerCall call(String method, String path, String json, String token) throws IOException {
        return new ServerCall(TestApp.serverCall(method, path, token, json));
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
            JsonObject login = TestApp.serverSignUp("public_profile", "user_birthday", "user_photos");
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
