package com.ixnelio.moments;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnelio.testing.TestApp;

/**
 * The moments tests' own calls to the local server (started by `mvn test`): other people who post
 * and like moments, and what the server holds after the app's calls.
 */
final class Server {
    /** A signed-in person on the server: its API token and profile id. */
    static final class Person {
        final String token;
        final long profileId;

        Person(String token, long profileId) {
            this.token = token;
            this.profileId = profileId;
        }

        /** Posts a moment with the given text and a picture of this person's at the given place. */
        long post(String text, double lat, double lng) {
            JsonObject profile = call("GET", "/api/v1/profiles/profile/" + profileId, token, null).getAsJsonObject();
            return post(text, profile.getAsJsonObject("picture").get("picture").getAsString(), lat, lng);
        }

        long post(String text, String picture, double lat, double lng) {
            JsonObject body = new JsonObject();
            body.addProperty("message", text);
            body.addProperty("image_link", picture);
            body.addProperty("latitude", lat);
            body.addProperty("longitude", lng);
            body.addProperty("user_latitude", lat);
            body.addProperty("user_longitude", lng);
            return call("POST", "/api/v1/moments", token, body).getAsJsonObject().get("moment_id").getAsLong();
        }

        /** Likes a moment or a profile (the server tells them apart by id). */
        void like(long id) {
            call("POST", "/api/v1/votes/" + id + "/upvote", token, new JsonObject());
        }

        JsonObject get(String path) {
            return call("GET", path, token, null).getAsJsonObject();
        }
    }

    private Server() {
    }

    /** A new Facebook user signed in to the app's API, as another phone would do it. */
    static Person newPerson() {
        JsonObject in = TestApp.serverSignUp("public_profile", "user_birthday");
        return new Person(in.get("token").getAsString(), in.get("profile_id").getAsLong());
    }

    static JsonElement call(String method, String path, String token, JsonObject body) {
        TestApp.ServerReply reply = TestApp.serverCall(method, path, token, body == null ? null : body.toString());
        if (reply.status >= 400) {
            throw new AssertionError(method + " " + path + " -> " + reply.status + " " + reply.body);
        }
        return reply.body.isEmpty() ? new JsonObject() : reply.json();
    }
}
