// Part of the stand-ins for the Facebook SDK and Google Places: reaches the local server (stubs/server) that
// answers their Graph and Places calls, at the app's string resource `api_server`, off the main thread, and
// hands results back on the main thread.
package localserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "local-server-call");
        thread.setDaemon(true);
        return thread;
    });

    private LocalServer() {
    }

    /**
     * One answer of the server: its HTTP status and body.
     */
    public static final class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    public static String baseUrl(Context context) {
        return context.getString(context.getResources().getIdentifier("api_server", "string", context.getPackageName()));
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Response get(Context context, String pathAndQuery) throws IOException {
        return call(context, "GET", pathAndQuery, null);
    }

    public static Response post(Context context, String path, String json) throws IOException {
        return call(context, "POST", path, json);
    }

    public static Response call(Context context, String method, String pathAndQuery, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl(context) + pathAndQuery).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            return new Response(code, new String(body.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    public static void inBackground(Runnable work) {
        sExecutor.execute(work);
    }

    public static void onMainThread(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
