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
}
