package com.ixnelio;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnelio.testing.TestApp;

/**
 * The other side of a chat: a second user who signs in to the local server through its HTTP API
 * (Facebook login, then the app's sign-in) and acts there with its own token, as another phone
 * would.
 */
final class OtherUser {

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
        JsonObject login = TestApp.serverSignUp("public_profile");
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
        TestApp.ServerReply reply = TestApp.serverCall(method, path, token, json);
        assertTrue(method + " " + path + " answered " + reply.status + " " + reply.body, reply.status < 300);
        return reply.json();
    }
}
