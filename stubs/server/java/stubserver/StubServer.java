/*
 * Stand-in for the app's backend and the outside HTTP services it calls (Giphy, Instagram, the Facebook
 * Graph and Google Places, the last two for the SDK stand-ins in stubs/java) and the app's help page
 * (/faq): one JDK HttpServer on localhost with in-memory state (Store). Not part of the app; see the README's "Local server".
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    static final int DEFAULT_PORT = 8089;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static boolean sVerbose;

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("stubserver.port", DEFAULT_PORT);
        File gifDir = new File(System.getProperty("stubserver.gifs", "stubs/server/gifs"));
        File faq = new File(System.getProperty("stubserver.faq", "stubs/server/faq.html"));
        sVerbose = Boolean.getBoolean("stubserver.verbose");
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            System.out.println("stubserver: port " + port + " is taken (a server is already running); exiting");
            return;
        }
        Store store = new Store(gifDir);
        AppApi app = new AppApi(store);
        GiphyApi giphy = new GiphyApi(store);
        InstagramApi instagram = new InstagramApi(store);
        GraphApi graph = new GraphApi(store);
        PlacesApi places = new PlacesApi(store);
        server.createContext("/", ex -> {
            Req req = new Req(ex);
            try {
                String p = req.path;
                if (p.startsWith("/api/v1/")) {
                    app.handle(req);
                } else if (p.startsWith("/v1/gifs")) {
                    giphy.handle(req);
                } else if (p.startsWith("/v1/users") || p.startsWith("/oauth/")) {
                    instagram.handle(req);
                } else if (p.startsWith("/graph/")) {
                    graph.handle(req);
                } else if (p.startsWith("/places/")) {
                    places.handle(req);
                } else if (p.startsWith("/media/")) {
                    store.serveMedia(req);
                } else if (p.equals("/faq") && req.method.equals("GET")) {
                    req.bytes(200, "text/html; charset=utf-8", Files.readAllBytes(faq.toPath()));
                } else if (p.equals("/") && req.method.equals("GET")) {
                    req.send(200, store.summary());
                } else {
                    throw new Fail(404, "no such path: " + p);
                }
            } catch (Fail f) {
                req.send(f.status, Json.obj("code", f.status, "message", f.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                req.send(500, Json.obj("code", 500, "message", String.valueOf(e)));
            } finally {
                if (sVerbose) {
                    System.out.println(req.method + " " + ex.getRequestURI() + " -> " + req.status);
                }
                ex.close();
            }
        });
        server.start();
        System.out.println("stubserver: listening on http://localhost:" + port + "/");
    }

    /** An error reply: the handler throws it and main answers {"code":status,"message":..}. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One HTTP exchange: method, path, query, headers and body in; JSON, bytes or a redirect out. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query;
        private byte[] mBody;
        int status;

        Req(HttpExchange ex) {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getRawPath();
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            query = parseForm(ex.getRequestURI().getRawQuery());
        }

        String q(String key) {
            return query.get(key);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The server's own base URL as the client reached it, e.g. http://localhost:8089. */
        String base() {
            String host = header("Host");
            return "http://" + (host == null ? "localhost:" + ex.getLocalAddress().getPort() : host);
        }

        byte[] body() throws IOException {
            if (mBody == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                mBody = out.toByteArray();
            }
            return mBody;
        }

        /** The body as a JSON object; an empty body is {}, anything else that is not an object is a 400. */
        JsonObject json() throws IOException {
            String text = new String(body(), StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // falls through to the 400 below
            }
            throw new Fail(400, "body is not a JSON object");
        }

        Map<String, String> form() throws IOException {
            return parseForm(new String(body(), StandardCharsets.UTF_8));
        }

        /** multipart/form-data parts by name: a field's text, or a file's bytes and type. */
        Map<String, Part> multipart() throws IOException {
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                throw new Fail(400, "multipart body expected");
            }
            String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            byte[] data = body();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Part> parts = new HashMap<>();
            int pos = indexOf(data, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                    break;
                }
                start += 2;
                int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(data, delim, start);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(data, start, headEnd - start, StandardCharsets.ISO_8859_1);
                Part part = new Part();
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attr(line, "name");
                        part.fileName = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.type = line.substring(13).trim();
                    }
                }
                int end = next - 2;
                part.bytes = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(data, headEnd + 4, part.bytes, 0, part.bytes.length);
                if (part.name != null) {
                    parts.put(part.name, part);
                }
                pos = next;
            }
            return parts;
        }

        void send(int code, Object json) throws IOException {
            if (code == 204 || json == null) {
                status = code;
                ex.sendResponseHeaders(code, -1);
                return;
            }
            bytes(code, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        void bytes(int code, String contentType, byte[] data) throws IOException {
            status = code;
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
            }
        }

        void redirect(String location) throws IOException {
            status = 302;
            ex.getResponseHeaders().set("Location", location);
            ex.sendResponseHeaders(302, -1);
        }

        private static String attr(String line, String name) {
            int i = line.indexOf("; " + name + "=\"");
            if (i < 0) {
                return null;
            }
            int s = i + name.length() + 4;
            return line.substring(s, line.indexOf('"', s));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static final class Part {
        String name;
        String fileName;
        String type;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
