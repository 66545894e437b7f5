package com.ixnelio.moments;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The moments tests' own calls to the local server (started by `mvn test`): other people who post
 * and like moments, and what the server holds after the app's calls.
 */
final class Server {
    static final String BASE = "http://localhost:8089";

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
        JsonObject login = new JsonObject();
        login.add("permissions", JsonParser.parseString("[\"public_profile\",\"user_birthday\"]"));
        JsonObject fb = call("POST", "/graph/login", null, login).getAsJsonObject();
        JsonObject body = new JsonObject();
        body.addProperty("facebook_user_id", fb.get("user_id").getAsString());
        body.addProperty("facebook_token", fb.get("access_token").getAsString());
        JsonObject in = call("POST", "/api/v1/login/facebook", null, body).getAsJsonObject();
        return new Person(in.get("token").getAsString(), in.get("profile_id").getAsLong());
    }

    static JsonElement call(String method, String path, String token, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("Token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(bytes);
            }
            String text = bytes.toString("UTF-8");
            if (status >= 400) {
                throw new AssertionError(method + " " + path + " -> " + status + " " + text);
            }
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        } catch (IOException e) {
            throw new AssertionError(method + " " + path + ": " + e);
        }
    }
}
