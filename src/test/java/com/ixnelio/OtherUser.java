package com.ixnelio;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The other side of a chat: a second user who signs in to the local server through its HTTP API
 * (Facebook login, then the app's sign-in) and acts there with its own token, as another phone
 * would.
 */
final class OtherUser {

    private static final String SERVER = "http://localhost:8089";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    final long profileId;
    final String firstName;
    final String token;

    private OtherUser(long profileId, String firstName, String token) {
        this.profileId = profileId;
        this.firstName = firstName;
        this.token = token;
    }

    /** A new user under the given first name. */
    static OtherUser signUp(String firstName) {
        JsonObject fb = call("POST", "/graph/login", null, "{\"permissions\":[\"public_profile\"]}").getAsJsonObject();
        JsonObject login = call("POST", "/api/v1/login/facebook", null, "{\"facebook_user_id\":\"" + fb.get("user_id").getAsString()
                + "\",\"facebook_token\":\"" + fb.get("access_token").getAsString() + "\"}").getAsJsonObject();
        OtherUser user = new OtherUser(login.get("profile_id").getAsLong(), firstName, login.get("token").getAsString());
        call("PATCH", "/api/v1/profiles/profile/" + user.profileId, user.token, "{\"first_name\":\"" + firstName + "\"}");
        return user;
    }

    /** Both like each other, so the server makes their match and its conversation; returns its id. */
    String matchWith(long appProfileId, String appToken) {
        call("POST", "/api/v1/votes/" + appProfileId + "/upvote", token, "{}");
        return call("POST", "/api/v1/votes/" + profileId + "/upvote", appToken, "{}").getAsJsonObject()
                .get("conversation_id").getAsString();
    }

    /** Sends a text into the conversation and returns the message's id. */
    long send(String conversationId, String text) {
        JsonObject sent = call("POST", "/api/v1/conversations/message", token, "{\"conversation_id\":\"" + conversationId
                + "\",\"message\":\"" + text + "\"}").getAsJsonObject();
        return sent.getAsJsonArray("last_messages").get(sent.getAsJsonArray("last_messages").size() - 1)
                .getAsJsonObject().get("message_id").getAsLong();
    }

    /** The conversation as this user's conversation list shows it, or null when it is gone. */
    JsonObject conversation(String conversationId) {
        return conversation(token, conversationId);
    }

    /** The conversation as the conversation list of the user with this token shows it, or null. */
    static JsonObject conversation(String token, String conversationId) {
        for (JsonElement c : call("GET", "/api/v1/conversations/fetch", token, null).getAsJsonObject().getAsJsonArray("conversations")) {
            if (c.getAsJsonObject().get("conversation_id").getAsString().equals(conversationId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The conversation's newest messages, as this user reads them. */
    JsonElement messages(String conversationId) {
        return call("GET", "/api/v1/conversations/" + conversationId + "?limit=100", token, null).getAsJsonObject().get("messages");
    }

    static JsonElement call(String method, String path, String token, String json) {
        Request.Builder request = new Request.Builder().url(SERVER + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("Token", token);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            String body = response.body().string();
            assertTrue(method + " " + path + " answered " + response.code() + " " + body, response.isSuccessful());
            return body.isEmpty() ? null : JsonParser.parseString(body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
