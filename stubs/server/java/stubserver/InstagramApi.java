/*
 * Part of the local server stand-in (stubs/server): Instagram's OAuth (authorize, then the code exchange
 * for a token), the user lookup and the user's recent media, paged with absolute next_url links.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.IgMedia;
import stubserver.Store.IgUser;

final class InstagramApi {

    private final Store s;

    InstagramApi(Store store) {
        s = store;
    }

    void handle(Req req) throws IOException {
        String base = req.base();
        if (req.method.equals("GET") && req.path.equals("/oauth/authorize")) {
            // the user "signs in" at once: a new Instagram user, sent back to redirect_uri with a code
            String redirect = req.q("redirect_uri");
            if (redirect == null || redirect.isEmpty() || req.q("client_id") == null) {
                error(req, 400, "OAuthException", "client_id and redirect_uri are required");
                return;
            }
            String code = s.newIgCode(redirect);
            req.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        } else if (req.method.equals("POST") && req.path.equals("/oauth/access_token")) {
            Map<String, String> form = req.form();
            IgUser u = s.igCodes.get(form.getOrDefault("code", ""));
            if (u == null || !"authorization_code".equals(form.get("grant_type"))
                    || (form.containsKey("redirect_uri") && !form.get("redirect_uri").equals(u.redirectUri))) {
                error(req, 400, "OAuthException", "No matching code found.");
                return;
            }
            s.igCodes.remove(form.get("code"));
            String token = u.id + "." + s.newToken();
            s.igTokens.put(token, u);
            req.send(200, Json.obj("access_token", token, "user", user(u, base)));
        } else if (req.method.equals("GET") && req.path.startsWith("/v1/users/self")) {
            IgUser u = s.igTokens.get(req.q("access_token") == null ? "" : req.q("access_token"));
            if (u == null) {
                error(req, 400, "OAuthAccessTokenException", "The access_token provided is invalid.");
                return;
            }
            if (req.path.equals("/v1/users/self/media/recent")) {
                recent(req, u, base);
            } else {
                throw new Fail(404, "no such path: " + req.path);
            }
        } else {
            throw new Fail(404, "no such path: " + req.path);
        }
    }

    private static Map<String, Object> user(IgUser u, String base) {
        return Json.obj("id", u.id, "username", u.username, "full_name", u.fullName,
                "profile_picture", Store.abs(u.picture, base), "bio", "", "website", "");
    }

    /** Newest first; max_id=ID starts after that item; next_url is this call's absolute URL for the rest. */
    private void recent(Req req, IgUser u, String base) throws IOException {
        int count;
        try {
            count = req.q("count") == null ? 20 : Math.max(1, Integer.parseInt(req.q("count")));
        } catch (NumberFormatException e) {
            throw new Fail(400, "count must be a number");
        }
        int start = 0;
        String maxId = req.q("max_id");
        if (maxId != null) {
            start = -1;
            for (int i = 0; i < u.media.size(); i++) {
                if (u.media.get(i).id.equals(maxId)) {
                    start = i + 1;
                }
            }
            if (start < 0) {
                error(req, 400, "APINotFoundError", "max_id not found");
                return;
            }
        }
        List<Object> data = new ArrayList<>();
        for (int i = start; i < u.media.size() && i < start + count; i++) {
            IgMedia m = u.media.get(i);
            data.add(Json.obj("id", m.id, "type", "image", "created_time", String.valueOf(m.createdAt),
                    "link", Store.abs(m.standard, base), "caption", Json.obj("text", m.caption),
                    "user", user(u, base), "images", Json.obj(
                            "thumbnail", Json.obj("url", Store.abs(m.thumb, base), "width", 150, "height", 150),
                            "low_resolution", Json.obj("url", Store.abs(m.low, base), "width", 320, "height", 320),
                            "standard_resolution", Json.obj("url", Store.abs(m.standard, base), "width", 640,
                                    "height", 640))));
        }
        Map<String, Object> pagination = Json.obj();
        int end = start + data.size();
        if (end < u.media.size()) {
            String last = u.media.get(end - 1).id;
            pagination.put("next_max_id", last);
            pagination.put("next_url", base + "/v1/users/self/media/recent/?access_token=" + req.q("access_token")
                    + "&count=" + count + "&max_id=" + last);
        }
        req.send(200, Json.obj("pagination", pagination, "data", data, "meta", Json.obj("code", 200)));
    }

    /** Instagram's error body: the app reads code, error_type and error_message at the top level. */
    private static void error(Req req, int code, String type, String message) throws IOException {
        req.send(code, Json.obj("code", code, "error_type", type, "error_message", message,
                "meta", Json.obj("code", code, "error_type", type, "error_message", message)));
    }
}
