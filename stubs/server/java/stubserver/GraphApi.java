/*
 * Part of the local server stand-in (stubs/server): the Facebook login and Graph calls of the Facebook SDK
 * stand-in (stubs/java): a sign-in that makes a Facebook user, and Graph-shaped JSON from that user's data.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.FbAlbum;
import stubserver.Store.FbPhoto;
import stubserver.Store.FbUser;

final class GraphApi {

    private final Store s;

    GraphApi(Store store) {
        s = store;
    }

    void handle(Req req) throws IOException {
        String path = req.path.substring("/graph".length()).replaceFirst("^/v\\d+\\.\\d+", "");
        String base = req.base();
        if (req.method.equals("POST") && path.equals("/login")) {
            login(req);
            return;
        }
        String token = req.q("access_token");
        FbUser me = token == null ? null : s.fbTokens.get(token);
        if (me == null) {
            req.send(400, Json.obj("error", Json.obj("message", "Invalid OAuth access token.",
                    "type", "OAuthException", "code", 190)));
            return;
        }
        if (req.method.equals("GET") && path.equals("/me")) {
            req.send(200, user(me, fields(req.q("fields")), base));
        } else if (req.method.equals("GET") && path.equals("/me/friends")) {
            req.send(200, friends(me, base));
        } else {
            throw new Fail(404, "no such Graph path: " + req.method + " " + path);
        }
    }

    /** Makes a new Facebook user, or with a valid access_token grants its user more permissions. */
    private void login(Req req) throws IOException {
        JsonObject b = req.json();
        List<String> asked = new ArrayList<>();
        JsonElement perms = Json.get(b, "permissions");
        if (perms != null && perms.isJsonArray()) {
            for (JsonElement e : perms.getAsJsonArray()) {
                asked.add(e.getAsString());
            }
        }
        String old = Json.str(b, "access_token");
        FbUser u = old == null ? null : s.fbTokens.get(old);
        if (u == null) {
            u = s.newFbUser(asked);
        } else {
            u.permissions.addAll(asked);
        }
        String token = "EAA" + s.newToken();
        s.fbTokens.put(token, u);
        req.send(200, Json.obj("user_id", u.id, "access_token", token, "permissions", new ArrayList<>(u.permissions)));
    }

    /** The top-level names of a Graph fields parameter: "albums{name,photos{..}},name" gives albums, name. */
    private static Set<String> fields(String spec) {
        Set<String> out = new LinkedHashSet<>();
        if (spec == null || spec.isEmpty()) {
            out.add("id");
            out.add("name");
            return out;
        }
        int depth = 0;
        StringBuilder cur = new StringBuilder();
        for (char c : (spec + ",").toCharArray()) {
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (c == ',' && depth == 0) {
                out.add(cur.toString().trim().split("[.{]")[0]);
                cur.setLength(0);
            } else if (depth == 0) {
                cur.append(c);
            }
        }
        return out;
    }

    private Map<String, Object> user(FbUser u, Set<String> fields, String base) {
        Map<String, Object> out = Json.obj("id", u.id);
        for (String f : fields) {
            switch (f) {
                case "name":
                    out.put(f, u.name());
                    break;
                case "first_name":
                    out.put(f, u.firstName);
                    break;
                case "last_name":
                    out.put(f, u.lastName);
                    break;
                case "birthday":
                    out.put(f, u.birthday);
                    break;
                case "gender":
                    out.put(f, u.gender);
                    break;
                case "hometown":
                    out.put(f, Json.obj("id", "town-" + u.hometown, "name", u.hometown));
                    break;
                case "picture":
                    out.put(f, picture(u, base));
                    break;
                case "albums":
                    out.put(f, albums(u, base));
                    break;
                case "friends":
                    out.put(f, friends(u, base));
                    break;
                case "likes":
                    List<Object> likes = new ArrayList<>();
                    for (String like : u.likes) {
                        likes.add(Json.obj("id", "like-" + like, "name", like));
                    }
                    out.put(f, Json.obj("data", likes));
                    break;
                default:
                    // fields this user has no value for are left out
            }
        }
        return out;
    }

    private static Map<String, Object> picture(FbUser u, String base) {
        return Json.obj("data", Json.obj("url", Store.abs(u.picture, base), "width", 480, "height", 640,
                "is_silhouette", false));
    }

    private Map<String, Object> friends(FbUser u, String base) {
        List<Object> data = new ArrayList<>();
        for (String id : u.friends) {
            FbUser f = s.fbUsers.get(id);
            if (f != null) {
                data.add(Json.obj("id", f.id, "name", f.name(), "picture", picture(f, base)));
            }
        }
        return Json.obj("data", data, "paging", Json.obj(), "summary", Json.obj("total_count", data.size()));
    }

    private static Map<String, Object> albums(FbUser u, String base) {
        List<Object> data = new ArrayList<>();
        for (FbAlbum a : u.albums) {
            FbPhoto cover = a.photos.get(0);
            data.add(Json.obj("id", a.id, "name", a.name, "updated_time", a.updated, "count", a.photos.size(),
                    "cover_photo", Json.obj("id", cover.id, "source", Store.abs(cover.large, base)),
                    "photos", photos(a, base)));
        }
        return Json.obj("data", data, "paging", Json.obj());
    }

    private static Map<String, Object> photos(FbAlbum a, String base) {
        List<Object> data = new ArrayList<>();
        for (FbPhoto p : a.photos) {
            List<Object> images = new ArrayList<>();
            images.add(Json.obj("source", Store.abs(p.large, base), "width", 720, "height", 960));
            images.add(Json.obj("source", Store.abs(p.small, base), "width", 180, "height", 240));
            data.add(Json.obj("id", p.id, "name", p.name, "picture", Store.abs(p.small, base), "images", images));
        }
        return Json.obj("data", data, "paging", Json.obj());
    }
}
