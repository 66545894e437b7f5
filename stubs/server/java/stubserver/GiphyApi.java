/*
 * Part of the local server stand-in (stubs/server): the Giphy calls the app makes (trending, search, by id,
 * by ids) over the GIFs the server holds (stubs/server/gifs); the GIF files themselves are under /media/gif/.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Gif;

final class GiphyApi {

    private static final String[] VARIANTS = {"original", "downsized", "downsized_large", "downsized_medium",
            "fixed_height", "fixed_height_downsampled", "fixed_height_small", "fixed_width",
            "fixed_width_downsampled", "fixed_width_small"};

    private final Store s;

    GiphyApi(Store store) {
        s = store;
    }

    void handle(Req req) throws IOException {
        if (!req.method.equals("GET")) {
            throw new Fail(405, "GET only");
        }
        String key = req.q("api_key");
        if (key == null || key.isEmpty()) {
            req.send(401, Json.obj("message", "No API key found in request."));
            return;
        }
        String base = req.base();
        if (req.path.equals("/v1/gifs/trending")) {
            List<Gif> all = new ArrayList<>(s.gifs.values());
            all.sort((a, b) -> Integer.compare(b.uses, a.uses));
            list(req, all, base);
        } else if (req.path.equals("/v1/gifs/search")) {
            String[] words = req.q("q") == null ? new String[0]
                    : req.q("q").toLowerCase(Locale.ROOT).trim().split("\\s+");
            List<Object[]> hits = new ArrayList<>();
            for (Gif g : s.gifs.values()) {
                int score = 0;
                for (String w : words) {
                    boolean hit = !w.isEmpty() && g.title.toLowerCase(Locale.ROOT).contains(w);
                    for (String tag : g.tags) {
                        hit |= !w.isEmpty() && tag.startsWith(w);
                    }
                    score += hit ? 1 : 0;
                }
                if (score > 0) {
                    hits.add(new Object[]{score, g});
                }
            }
            hits.sort((a, b) -> (Integer) a[0] != (Integer) b[0] ? (Integer) b[0] - (Integer) a[0]
                    : ((Gif) b[1]).uses - ((Gif) a[1]).uses);
            List<Gif> found = new ArrayList<>();
            for (Object[] h : hits) {
                found.add((Gif) h[1]);
            }
            list(req, found, base);
        } else if (req.path.equals("/v1/gifs")) {
            List<Object> data = new ArrayList<>();
            for (String id : req.q("ids") == null ? new String[0] : req.q("ids").split(",")) {
                Gif g = s.gifs.get(id.trim());
                if (g != null) {
                    data.add(view(g, base));
                }
            }
            req.send(200, Json.obj("data", data, "pagination", Json.obj("total_count", data.size(), "count",
                    data.size(), "offset", 0), "meta", meta(200, "OK")));
        } else {
            Gif g = s.gifs.get(req.path.substring("/v1/gifs/".length()));
            if (g == null) {
                req.send(404, Json.obj("data", new ArrayList<>(), "meta", meta(404, "Not Found")));
                return;
            }
            req.send(200, Json.obj("data", view(g, base), "meta", meta(200, "OK")));
        }
    }

    private void list(Req req, List<Gif> gifs, String base) throws IOException {
        int offset = Math.max(0, num(req.q("offset"), 0));
        int limit = Math.max(0, num(req.q("limit"), 25));
        List<Object> data = new ArrayList<>();
        for (int i = offset; i < gifs.size() && i < offset + limit; i++) {
            data.add(view(gifs.get(i), base));
        }
        req.send(200, Json.obj("data", data, "pagination", Json.obj("total_count", gifs.size(), "count", data.size(),
                "offset", offset), "meta", meta(200, "OK")));
    }

    private static int num(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Fail(400, "not a number: " + text);
        }
    }

    private static Map<String, Object> meta(int status, String msg) {
        return Json.obj("status", status, "msg", msg);
    }

    /** One GIF as Giphy shows it; every rendition is the one file, its size given as strings. */
    private static Map<String, Object> view(Gif g, String base) {
        Map<String, Object> rendition = Json.obj("url", Store.abs(g.url, base), "width", String.valueOf(g.width),
                "height", String.valueOf(g.height));
        Map<String, Object> images = Json.obj();
        for (String v : VARIANTS) {
            images.put(v, rendition);
        }
        return Json.obj("type", "gif", "id", g.id, "slug", g.id, "title", g.title, "rating", "g",
                "url", Store.abs(g.url, base), "images", images);
    }
}
