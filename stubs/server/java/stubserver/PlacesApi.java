/*
 * Part of the local server stand-in (stubs/server): the Google Places calls of the Play services stand-in
 * (stubs/java): autocomplete by name, a place by id, and the places around a location.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Place;

final class PlacesApi {

    private static final double NEARBY_KM = 10;
    private static final int MAX_RESULTS = 5;

    private final Store s;

    PlacesApi(Store store) {
        s = store;
    }

    void handle(Req req) throws IOException {
        if (!req.method.equals("GET")) {
            throw new Fail(405, "GET only");
        }
        if (req.path.equals("/places/autocomplete")) {
            String input = req.q("input") == null ? "" : req.q("input").trim().toLowerCase(Locale.ROOT);
            List<Place> inside = new ArrayList<>();
            List<Place> outside = new ArrayList<>();
            for (Place p : s.places) {
                if (!input.isEmpty() && p.name.toLowerCase(Locale.ROOT).contains(input)) {
                    // the bounds only put the places within them first, as a bias
                    (inBounds(req, p) ? inside : outside).add(p);
                }
            }
            inside.addAll(outside);
            List<Object> predictions = new ArrayList<>();
            for (Place p : inside) {
                predictions.add(Json.obj("place_id", p.id, "primary_text", p.name, "secondary_text", p.address,
                        "description", p.name + ", " + p.address));
            }
            req.send(200, Json.obj("predictions", predictions));
        } else if (req.path.equals("/places/details")) {
            for (Place p : s.places) {
                if (p.id.equals(req.q("place_id"))) {
                    req.send(200, Json.obj("result", view(p)));
                    return;
                }
            }
            throw new Fail(404, "no place " + req.q("place_id"));
        } else if (req.path.equals("/places/current")) {
            double lat = num(req.q("lat"));
            double lng = num(req.q("lng"));
            List<Object[]> near = new ArrayList<>();
            for (Place p : s.places) {
                double km = Store.distanceKm(lat, lng, p.lat, p.lng);
                if (km <= NEARBY_KM) {
                    near.add(new Object[]{km, p});
                }
            }
            near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            near = near.subList(0, Math.min(MAX_RESULTS, near.size()));
            // likelihood: closeness 1/(1+km) as a share of all, so they sum to 1
            double sum = 0;
            for (Object[] n : near) {
                sum += 1 / (1 + (Double) n[0]);
            }
            List<Object> results = new ArrayList<>();
            for (Object[] n : near) {
                results.add(Json.obj("likelihood", (float) (1 / (1 + (Double) n[0]) / sum), "place", view((Place) n[1])));
            }
            req.send(200, Json.obj("results", results));
        } else {
            throw new Fail(404, "no such path: " + req.path);
        }
    }

    private static boolean inBounds(Req req, Place p) {
        if (req.q("south") == null || req.q("north") == null || req.q("west") == null || req.q("east") == null) {
            return false;
        }
        return p.lat >= num(req.q("south")) && p.lat <= num(req.q("north")) && p.lng >= num(req.q("west"))
                && p.lng <= num(req.q("east"));
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            throw new Fail(400, "not a number: " + text);
        }
    }

    private static Map<String, Object> view(Place p) {
        return Json.obj("place_id", p.id, "name", p.name, "address", p.address, "lat", p.lat, "lng", p.lng,
                "rating", p.rating, "types", p.types);
    }
}
