/*
 * Part of the local server stand-in (stubs/server): the app's own API under /api/v1/ (sign-in, account,
 * preferences, location, nearby people, votes and matches, profiles and photos, moments, conversations).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToLongFunction;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Conversation;
import stubserver.Store.Message;
import stubserver.Store.Moment;
import stubserver.Store.Photo;
import stubserver.Store.Profile;
import stubserver.Store.Vote;

final class AppApi {

    private static final int NEARBY_PAGE = 100;
    private static final int FEED_PAGE = 20;
    private static final int CONVERSATIONS_PAGE = 20;
    private static final int MAX_BIOGRAPHY = 500;

    private final Store s;
    private final Map<String, String> mInterestImages = new HashMap<>();

    AppApi(Store store) {
        s = store;
    }

    void handle(Req req) throws IOException {
        String[] seg = req.path.substring("/api/v1/".length()).split("/");
        if (is(req, seg, "POST", "login/facebook")) {
            loginFacebook(req);
            return;
        }
        Profile me = s.auth(req);
        if (is(req, seg, "POST", "accounts/device")) {
            JsonObject b = req.json();
            String token = Json.str(b, "token");
            if (token == null || token.isEmpty()) {
                throw new Fail(400, "push token missing");
            }
            me.account.pushToken = token;
            me.account.deviceId = Json.str(b, "device_id");
            req.send(204, null);
        } else if (is(req, seg, "GET", "accounts/device")) {
            req.send(200, Json.obj("token", me.account.pushToken));
        } else if (is(req, seg, "POST", "accounts/logout")) {
            s.logout(req.header("Token"));
            req.send(204, null);
        } else if (is(req, seg, "DELETE", "accounts/delete")) {
            s.deleteAccount(me);
            req.send(200, Json.obj("status", "deleted"));
        } else if (is(req, seg, "PATCH", "profiles/activation_status/*")) {
            String id = seg[2];
            if (!id.equals(String.valueOf(me.id)) && !id.equals(me.account.accountId)) {
                throw new Fail(403, "not your profile");
            }
            JsonObject b = req.json();
            if (!Json.has(b, "active")) {
                throw new Fail(400, "active missing");
            }
            me.visible = Json.bool(b, true, "active");
            me.updatedAt = Store.now();
            req.send(204, null);
        } else if (is(req, seg, "GET", "context/preferences/*")) {
            own(me, seg[2]);
            req.send(200, Json.obj("profile_id", me.id, "gender", me.prefGender, "lower_age", me.prefLower,
                    "upper_age", me.prefUpper, "radius", me.prefRadius, "update_at", me.prefUpdatedAt));
        } else if (is(req, seg, "POST", "context/preferences/*")) {
            own(me, seg[2]);
            JsonObject b = req.json();
            me.prefGender = (int) Json.num(b, me.prefGender, "gender");
            me.prefLower = (int) Json.num(b, me.prefLower, "lower_age");
            me.prefUpper = (int) Json.num(b, me.prefUpper, "upper_age");
            me.prefRadius = (int) Json.num(b, me.prefRadius, "radius");
            me.prefUpdatedAt = Store.now();
            req.send(201, null);
        } else if (is(req, seg, "PATCH", "accounts/statistics/update/*")) {
            own(me, seg[3]);
            me.account.statistics = req.json();
            me.account.statisticsAt = Store.now();
            req.send(204, null);
        } else if (is(req, seg, "POST", "reports/*/*")) {
            report(req, me, seg[1], id(seg[2]));
        } else if (is(req, seg, "POST", "context/user_location")) {
            JsonObject b = req.json();
            double lat = Json.num(b, Double.NaN, "latitude");
            double lng = Json.num(b, Double.NaN, "longitude");
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                throw new Fail(400, "latitude and longitude expected");
            }
            me.lat = lat;
            me.lng = lng;
            me.locatedAt = Store.now();
            req.send(204, null);
        } else if (is(req, seg, "GET", "context/find_nearby_users")) {
            nearby(req, me);
        } else if (is(req, seg, "GET", "moments/availabilities")) {
            String feature = req.q("feature");
            double lat = dbl(req.q("latitude"));
            double lng = dbl(req.q("longitude"));
            boolean available = false;
            for (Profile p : s.profiles.values()) {
                available |= "moments".equals(feature) && p != me && p.visible && p.located()
                        && within(me, Store.distanceKm(lat, lng, p.lat, p.lng));
            }
            req.send(200, Json.obj("feature", feature == null ? "" : feature, "available", available));
        } else if (is(req, seg, "GET", "moments/my_moments")) {
            List<Moment> mine = new ArrayList<>();
            for (Moment m : s.moments.descendingMap().values()) {
                if (m.owner == me.id) {
                    mine.add(m);
                }
            }
            momentsPage(req, me, mine, "/api/v1/moments/my_moments", new LinkedHashMap<>());
        } else if (is(req, seg, "GET", "moments")) {
            feed(req, me);
        } else if (is(req, seg, "POST", "moments")) {
            postMoment(req, me);
        } else if (is(req, seg, "GET", "moments/*")) {
            req.send(200, momentView(moment(seg[1]), me, req.base()));
        } else if (is(req, seg, "DELETE", "moments/*")) {
            Moment m = moment(seg[1]);
            if (m.owner != me.id) {
                throw new Fail(403, "not your moment");
            }
            s.moments.remove(m.id);
            req.send(204, null);
        } else if (is(req, seg, "GET", "votes/me/momentsuniq")) {
            Map<Long, Object[]> latest = new LinkedHashMap<>();
            for (Moment m : s.moments.values()) {
                for (Map.Entry<Long, Vote> e : m.votes.entrySet()) {
                    Object[] have = latest.get(e.getKey());
                    if (m.owner == me.id && e.getValue().up && (have == null || ((Vote) have[1]).seq < e.getValue().seq)) {
                        latest.put(e.getKey(), new Object[]{m, e.getValue(), e.getKey()});
                    }
                }
            }
            votersPage(req, new ArrayList<>(latest.values()), "/api/v1/votes/me/momentsuniq");
        } else if (is(req, seg, "GET", "votes/*/votes")) {
            Moment m = moment(seg[1]);
            if (m.owner != me.id) {
                throw new Fail(403, "not your moment");
            }
            List<Object[]> voters = new ArrayList<>();
            for (Map.Entry<Long, Vote> e : m.votes.entrySet()) {
                if (e.getValue().up) {
                    voters.add(new Object[]{m, e.getValue(), e.getKey()});
                }
            }
            votersPage(req, voters, "/api/v1/votes/" + m.id + "/votes");
        } else if (is(req, seg, "DELETE", "votes/*/unmatch")) {
            Profile other = profile(seg[1]);
            Conversation c = s.conversationBetween(me.id, other.id);
            if (c == null) {
                throw new Fail(404, "no match with " + other.id);
            }
            s.conversations.remove(c.id);
            s.vote(me, other, false);
            req.send(204, null);
        } else if (is(req, seg, "POST", "votes/*/*")) {
            vote(req, me, id(seg[1]), seg[2]);
        } else if (is(req, seg, "GET", "profiles/profile/*")) {
            req.send(200, profileView(profile(seg[2]), me, req.base()));
        } else if (is(req, seg, "PATCH", "profiles/profile/*")) {
            own(me, seg[2]);
            updateProfile(me, req.json());
            req.send(204, null);
        } else if (is(req, seg, "POST", "profile/photo") || is(req, seg, "POST", "photo/upload")) {
            upload(req, me);
        } else if (is(req, seg, "GET", "conversations/fetch")) {
            conversations(req, me);
        } else if (is(req, seg, "POST", "conversations/message")) {
            sendMessage(req, me);
        } else if (is(req, seg, "PUT", "conversations/message_read")) {
            JsonObject b = req.json();
            Conversation c = conversation(Json.str(b, "conversation_id"), me);
            JsonElement ids = Json.get(b, "message_ids");
            List<Long> read = new ArrayList<>();
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement e : ids.getAsJsonArray()) {
                    read.add(e.getAsLong());
                }
            }
            for (Message m : c.messages) {
                if (m.recipient == me.id && read.contains(m.id)) {
                    m.read = true;
                }
            }
            c.readAt.put(me.id, Store.now());
            req.send(201, null);
        } else if (is(req, seg, "GET", "conversations/*")) {
            messages(req, me, conversation(seg[1], me));
        } else {
            throw new Fail(404, "no such call: " + req.method + " " + req.path);
        }
    }

    private static boolean is(Req req, String[] seg, String method, String pattern) {
        String[] p = pattern.split("/");
        if (!req.method.equals(method) || p.length != seg.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (!p[i].equals("*") && !p[i].equals(seg[i])) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- sign-in

    private void loginFacebook(Req req) throws IOException {
        JsonObject b = req.json();
        String fbId = Json.str(b, "facebook_user_id");
        String fbToken = Json.str(b, "facebook_token");
        Store.FbUser fb = fbId == null ? null : s.fbUsers.get(fbId);
        if (fb == null || fbToken == null || s.fbTokens.get(fbToken) != fb) {
            throw new Fail(400, "Facebook user id and token don't match a Facebook sign-in");
        }
        boolean isNew = !s.accountsByFb.containsKey(fb.id);
        String token = s.signIn(fb, Json.num(b, 0, "latitude"), Json.num(b, 0, "longitude"),
                Json.str(b, "aaid"));
        Store.Account acc = s.tokens.get(token);
        req.send(200, Json.obj("account_id", acc.accountId, "profile_id", acc.profileId, "token", token,
                "expires_at", acc.tokens.get(token), "is_new_profile", isNew, "is_finished", true));
    }

    // ---------------------------------------------------------------- views

    private Map<String, Object> photoInfo(Photo ph, String base) {
        if (ph == null) {
            return null;
        }
        String url = Store.abs(ph.url, base);
        return Json.obj("photo_id", ph.id, "position_id", ph.position, "picture", url, "source", url,
                "options", Json.obj("source_type", ph.sourceType, "photo_id", ph.sourceId));
    }

    private Map<String, Object> profileView(Profile p, Profile viewer, String base) {
        List<Object> photos = new ArrayList<>();
        for (Photo ph : p.photos) {
            photos.add(photoInfo(ph, base));
        }
        List<Object> friends = new ArrayList<>();
        if (p.fb != null && viewer.fb != null) {
            for (String id : p.fb.friends) {
                Store.FbUser f = s.fbUsers.get(id);
                if (f != null && (p == viewer || viewer.fb.friends.contains(id))) {
                    friends.add(Json.obj("name", f.name(), "image", Json.obj("source", Store.abs(f.picture, base))));
                }
            }
        }
        List<Object> interests = new ArrayList<>();
        for (String name : p.interests) {
            if (p == viewer || viewer.interests.contains(name)) {
                String img = mInterestImages.computeIfAbsent(name, n -> s.image(120, 120,
                        Store.PALETTE[Math.abs(n.hashCode()) % Store.PALETTE.length], "circle"));
                interests.add(Json.obj("name", name, "image", Json.obj("source", Store.abs(img, base))));
            }
        }
        Vote like = s.voteOf(viewer.id, p.id);
        return Json.obj("profile_status", p.picture != null && !p.firstName.isEmpty() ? 1 : 0,
                "updated_at", p.updatedAt, "profile_id", p.id, "is_visible", p.visible,
                "like", like != null && like.up, "distance", (float) distance(viewer, p.lat, p.lng, p.located()),
                "age", p.age(), "gender", p.gender, "gender_at", p.genderAt, "picture", photoInfo(p.picture, base),
                "first_name", p.firstName, "last_name", p.lastName, "height", p.height, "hometown", p.hometown,
                "biography", p.biography, "birthday", p.birthday, "photos", photos, "mutual_friends", friends,
                "mutual_interests", interests);
    }

    private static double distance(Profile viewer, double lat, double lng, boolean located) {
        return located && viewer.located() ? Store.distanceKm(viewer.lat, viewer.lng, lat, lng) : 0;
    }

    private Map<String, Object> momentView(Moment m, Profile viewer, String base) {
        Profile owner = s.profiles.get(m.owner);
        Map<String, Object> place = null;
        if (m.place != null) {
            place = Json.obj("name", m.place.name, "created_at", m.place.createdAt, "updated_at", m.place.createdAt,
                    "place_id", m.place.placeId, "longitude", (float) m.place.lng, "latitude", (float) m.place.lat,
                    "foreign_type", m.place.foreignType, "foreign_id", m.place.foreignId,
                    "formatted_address", m.place.address);
        }
        return Json.obj("moment_id", m.id, "created_at", m.createdAt, "expirate_at", m.expiresAt,
                "likes_count", m.likes(), "profile_id", m.owner,
                "first_name", owner.firstName, "last_name", owner.lastName, "image_link", Store.abs(m.imageLink, base),
                "profile_picture_url", owner.picture == null ? "" : Store.abs(owner.picture.url, base),
                "message", m.message, "distance", (float) distance(viewer, m.lat, m.lng, true),
                "latitude", (float) m.lat, "longitude", (float) m.lng, "place", place,
                "picture", photoInfo(owner.picture, base));
    }

    private static Map<String, Object> messageView(Message m) {
        return Json.obj("message_id", m.id, "conversation_id", m.conversationId, "profile_id", m.sender,
                "recipient_id", m.recipient, "message", m.text, "created_at", m.createdAt, "dtime", m.dtime,
                "is_read", m.read, "message_type", m.type, "service_type", m.serviceType, "service_id", m.serviceId,
                "data", m.data, "moment_id", m.momentId, "expirated_at", 0);
    }

    private Map<String, Object> conversationView(Conversation c, Profile me, String base) {
        Profile o = s.profiles.get(c.other(me.id));
        Message last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
        int state = 0;
        int unread = 0;
        for (Message m : c.messages) {
            state |= m.sender == me.id ? 1 : 2;
            unread += m.recipient == me.id && !m.read ? 1 : 0;
        }
        int momentExpiry = 0;
        for (Moment m : s.moments.values()) {
            if (m.owner == o.id && m.expiresAt > Store.now()) {
                momentExpiry = Math.max(momentExpiry, m.expiresAt);
            }
        }
        Integer readAt = c.readAt.get(me.id);
        return Json.obj("conversation_id", c.id, "profile_id", o.id, "first_name", o.firstName,
                "profile_picture_url", o.picture == null ? "" : Store.abs(o.picture.url, base),
                "conversation_state", state, "matched", c.matchedAt, "updated_at", c.updatedAt,
                "last_read_at", readAt == null ? 0 : readAt, "un_read_messages", unread,
                "last_moment_expirate", momentExpiry, "last_message", last == null ? null : messageView(last));
    }

    // ---------------------------------------------------------------- lookups

    private static long id(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new Fail(400, "not an id: " + text);
        }
    }

    private static double dbl(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Fail(400, "not a number: " + text);
        }
    }

    private static void own(Profile me, String id) {
        if (!id.equals(String.valueOf(me.id))) {
            throw new Fail(403, "not your profile: " + id);
        }
    }

    private Profile profile(String id) {
        Profile p = s.profiles.get(id(id));
        if (p == null) {
            throw new Fail(404, "no profile " + id);
        }
        return p;
    }

    private Moment moment(String id) {
        Moment m = s.moments.get(id(id));
        if (m == null) {
            throw new Fail(404, "no moment " + id);
        }
        return m;
    }

    /** A conversation of this user; one that is gone (unmatched) or not theirs answers 400, as the app expects. */
    private Conversation conversation(String id, Profile me) {
        Conversation c = id == null ? null : s.conversations.get(id);
        if (c == null || !c.has(me.id)) {
            throw new Fail(400, "no conversation " + id);
        }
        return c;
    }

    /** Within the profile's search radius (km); a radius of 0 or less means no limit. */
    private static boolean within(Profile me, double km) {
        return me.prefRadius <= 0 || km <= me.prefRadius;
    }

    // ---------------------------------------------------------------- nearby people, votes, reports

    private void nearby(Req req, Profile me) throws IOException {
        double lat;
        double lng;
        long afterMeters = -1;
        long afterId = 0;
        String token = req.q("token");
        if (token != null) {
            String[] t = token.split("_");
            if (t.length != 4) {
                throw new Fail(400, "bad paging token");
            }
            lat = dbl(t[0]);
            lng = dbl(t[1]);
            afterMeters = id(t[2]);
            afterId = id(t[3]);
        } else {
            lat = dbl(req.q("latitude"));
            lng = dbl(req.q("longitude"));
        }
        List<Object[]> found = new ArrayList<>();
        for (Profile p : s.profiles.values()) {
            if (p == me || !p.visible || !p.located() || s.voteOf(me.id, p.id) != null
                    || s.conversationBetween(me.id, p.id) != null || s.reported(me.id, "profile", p.id)
                    || (me.prefGender != 3 && me.prefGender != 0 && p.gender != me.prefGender)
                    || p.age() < me.prefLower || p.age() > me.prefUpper) {
                continue;
            }
            double km = Store.distanceKm(lat, lng, p.lat, p.lng);
            long meters = Math.round(km * 1000);
            if (within(me, km) && (meters > afterMeters || meters == afterMeters && p.id > afterId)) {
                found.add(new Object[]{meters, p});
            }
        }
        found.sort(Comparator.<Object[]>comparingLong(o -> (Long) o[0]).thenComparingLong(o -> ((Profile) o[1]).id));
        List<Object> users = new ArrayList<>();
        String base = req.base();
        for (Object[] o : found.subList(0, Math.min(NEARBY_PAGE, found.size()))) {
            Profile p = (Profile) o[1];
            users.add(Json.obj("profile_id", p.id, "latitude", (float) p.lat, "longitude", (float) p.lng,
                    "distance", (float) ((Long) o[0] / 1000.0), "updated_at", p.locatedAt,
                    "blob", profileView(p, me, base)));
        }
        String next = "";
        if (found.size() > NEARBY_PAGE) {
            Object[] last = found.get(NEARBY_PAGE - 1);
            next = lat + "_" + lng + "_" + last[0] + "_" + ((Profile) last[1]).id;
        }
        req.send(200, Json.obj("nearby_users", users, "paging_token", next));
    }

    private void vote(Req req, Profile me, long id, String token) throws IOException {
        boolean up;
        if (token.equals("upvote")) {
            up = true;
        } else if (token.equals("downvote")) {
            up = false;
        } else {
            throw new Fail(400, "vote must be upvote or downvote");
        }
        Moment m = s.moments.get(id);
        if (m != null) {
            if (m.owner == me.id) {
                throw new Fail(400, "can't vote on your own moment");
            }
            if (m.votes.containsKey(me.id)) {
                throw new Fail(400, "already voted");
            }
            Vote v = new Vote();
            v.up = up;
            v.at = Store.now();
            v.seq = s.nextId();
            m.votes.put(me.id, v);
            req.send(204, null);
            return;
        }
        Profile target = profile(String.valueOf(id));
        if (target == me) {
            throw new Fail(400, "can't vote on yourself");
        }
        Conversation match = s.vote(me, target, up);
        if (match != null) {
            req.send(201, Json.obj("conversation_id", match.id));
        } else {
            req.send(204, null);
        }
    }

    private void report(Req req, Profile me, String type, long id) throws IOException {
        if (type.equals("profile")) {
            profile(String.valueOf(id));
        } else if (type.equals("moment")) {
            moment(String.valueOf(id));
        } else {
            throw new Fail(400, "report type must be profile or moment");
        }
        Store.Report r = new Store.Report();
        r.reporter = me.id;
        r.type = type;
        r.target = id;
        r.at = Store.now();
        s.reports.add(r);
        req.send(204, null);
    }

    // ---------------------------------------------------------------- profiles and photos

    private void updateProfile(Profile me, JsonObject b) {
        String bio = Json.str(b, "biography");
        if (bio != null && bio.length() > MAX_BIOGRAPHY) {
            throw new Fail(400, "The biography can have at most " + MAX_BIOGRAPHY + " characters.");
        }
        // names, birthday, gender and height can't be emptied: an empty or 0 value leaves them as they are
        me.firstName = or(Json.str(b, "first_name"), me.firstName);
        me.lastName = or(Json.str(b, "last_name"), me.lastName);
        me.hometown = Json.has(b, "hometown") ? Json.str(b, "hometown") : me.hometown;
        me.biography = Json.has(b, "biography") ? Json.str(b, "biography") : me.biography;
        String height = Json.str(b, "height");
        me.height = height == null || height.isEmpty() || height.equals("0") ? me.height : height;
        int birthday = (int) Json.num(b, 0, "birthday");
        me.birthday = birthday == 0 ? me.birthday : birthday;
        int gender = (int) Json.num(b, 0, "gender");
        if (gender != 0 && gender != me.gender) {
            me.gender = gender;
            me.genderAt = Store.now();
        }
        JsonObject picture = Json.child(b, "picture");
        if (picture != null) {
            Photo main = photoFrom(me, picture, 0);
            if (main != null) {
                main.position = 0;
                s.placePhoto(me, main);
            }
        }
        JsonElement list = Json.get(b, "photos");
        if (list != null && list.isJsonArray()) {
            me.photos.clear();
            JsonArray arr = list.getAsJsonArray();
            for (int i = 0; i < arr.size(); i++) {
                if (arr.get(i).isJsonObject()) {
                    Photo ph = photoFrom(me, arr.get(i).getAsJsonObject(), i + 1);
                    if (ph != null) {
                        s.placePhoto(me, ph);
                    }
                }
            }
        }
        me.updatedAt = Store.now();
    }

    private static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** One photo entry of a profile update: a photo this profile uploaded (by id), or a photo URL. */
    private Photo photoFrom(Profile me, JsonObject o, int defaultPosition) {
        long photoId = (long) Json.num(o, 0, "photo_id");
        int position = (int) Json.num(o, defaultPosition, "position_id");
        Photo known = s.photos.get(photoId);
        if (known != null && known.owner == me.id) {
            known.position = position;
            return known;
        }
        String url = Json.str(o, "picture", "source");
        if (url == null || url.isEmpty()) {
            return null;
        }
        JsonObject options = Json.child(o, "options");
        return s.addPhoto(me.id, position, Store.rel(url),
                options == null ? 0 : (int) Json.num(options, 0, "source_type"),
                options == null ? null : Json.str(options, "photo_id"));
    }

    private void upload(Req req, Profile me) throws IOException {
        Map<String, StubServer.Part> parts = req.multipart();
        StubServer.Part file = parts.get("fileupload");
        if (file == null || file.bytes.length == 0) {
            throw new Fail(400, "fileupload part missing");
        }
        int target = parts.containsKey("target_type") ? (int) id(parts.get("target_type").text().trim()) : 2;
        int position = parts.containsKey("position_id") ? (int) id(parts.get("position_id").text().trim()) : 1;
        Photo ph = s.addPhoto(me.id, position, s.upload(file.bytes), 0, null);
        if (target == 1) {
            s.placePhoto(me, ph);
        }
        String url = Store.abs(ph.url, req.base());
        req.send(200, Json.obj("photo_id", ph.id, "position_id", ph.position, "target_type", target,
                "picture", url, "source", url,
                "options", Json.obj("source_type", ph.sourceType, "photo_id", ph.sourceId)));
    }

    // ---------------------------------------------------------------- moments

    private void feed(Req req, Profile me) throws IOException {
        double lat = dbl(req.q("latitude"));
        double lng = dbl(req.q("longitude"));
        boolean showOwn = "1".equals(req.q("show_own"));
        List<Moment> list = new ArrayList<>();
        for (Moment m : s.moments.descendingMap().values()) {
            Profile owner = s.profiles.get(m.owner);
            boolean own = m.owner == me.id;
            if (m.expiresAt <= Store.now() || owner == null || (own ? !showOwn : !owner.visible)
                    || (!own && m.votes.containsKey(me.id)) || s.reported(me.id, "moment", m.id)
                    || s.reported(me.id, "profile", m.owner)
                    || (!own && !within(me, Store.distanceKm(lat, lng, m.lat, m.lng)))) {
                continue;
            }
            list.add(m);
        }
        Map<String, String> fixed = new LinkedHashMap<>();
        for (String k : new String[]{"latitude", "longitude", "lmt", "show_own"}) {
            if (req.q(k) != null) {
                fixed.put(k, req.q(k));
            }
        }
        momentsPage(req, me, list, "/api/v1/moments", fixed);
    }

    private void momentsPage(Req req, Profile me, List<Moment> newestFirst, String path, Map<String, String> fixed)
            throws IOException {
        String base = req.base();
        Map<String, Object> page = page(req, newestFirst, m -> m.id, base + path, fixed, FEED_PAGE,
                m -> momentView(m, me, base));
        int likes = 0;
        int last = 0;
        for (Moment m : s.moments.values()) {
            if (m.owner == me.id) {
                likes += m.expiresAt > Store.now() ? m.likes() : 0;
                last = Math.max(last, m.createdAt);
            }
        }
        page.put("my_moment_likes", likes);
        page.put("my_last_moment_at", last);
        req.send(200, page);
    }

    /** Voters as ElectionCandidate items ({moment, vote, voter id}), newest vote first. */
    private void votersPage(Req req, List<Object[]> voters, String path) throws IOException {
        voters.sort((x, y) -> Long.compare(((Vote) y[1]).seq, ((Vote) x[1]).seq));
        String base = req.base();
        req.send(200, page(req, voters, o -> ((Vote) o[1]).seq, base + path, new LinkedHashMap<>(), FEED_PAGE, o -> {
            Moment m = (Moment) o[0];
            Profile voter = s.profiles.get((Long) o[2]);
            return Json.obj("created_at", ((Vote) o[1]).at, "election_id", m.id,
                    "first_name", voter == null ? "" : voter.firstName, "profile_id", o[2],
                    "picture", voter == null ? null : photoInfo(voter.picture, base), "expired_at", m.expiresAt);
        }));
    }

    /**
     * One page of a newest-first list with before/after cursors (item keys in decimal): "previous" is the
     * full URL of the next older page (present while older items remain), "next" the URL that asks for
     * items newer than this page.
     */
    private static <T> Map<String, Object> page(Req req, List<T> newestFirst, ToLongFunction<T> key, String url,
            Map<String, String> fixed, int defaultLimit, Function<T, Object> view) {
        int limit = req.q("limit") == null ? defaultLimit : Math.max(1, (int) id(req.q("limit")));
        String before = req.q("before");
        String after = req.q("after");
        List<T> page = new ArrayList<>();
        long newest;
        if (after != null) {
            long a = id(after);
            List<T> newer = new ArrayList<>();
            for (T t : newestFirst) {
                if (key.applyAsLong(t) > a) {
                    newer.add(t);
                }
            }
            Collections.reverse(newer);
            page.addAll(newer.subList(0, Math.min(limit, newer.size())));
            Collections.reverse(page);
            newest = page.isEmpty() ? a : key.applyAsLong(page.get(0));
        } else {
            long b = before == null ? Long.MAX_VALUE : id(before);
            for (T t : newestFirst) {
                if (key.applyAsLong(t) < b && page.size() < limit) {
                    page.add(t);
                }
            }
            newest = page.isEmpty() ? 0 : key.applyAsLong(page.get(0));
        }
        boolean olderLeft = false;
        long oldest = page.isEmpty() ? Long.MAX_VALUE : key.applyAsLong(page.get(page.size() - 1));
        for (T t : newestFirst) {
            olderLeft |= !page.isEmpty() && key.applyAsLong(t) < oldest;
        }
        List<Object> data = new ArrayList<>();
        for (T t : page) {
            data.add(view.apply(t));
        }
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : fixed.entrySet()) {
            q.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        q.append("limit=").append(limit);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        reply.put("paging", Json.obj("previous", olderLeft ? url + "?" + q + "&before=" + oldest : null,
                "next", url + "?" + q + "&after=" + newest));
        return reply;
    }

    private void postMoment(Req req, Profile me) throws IOException {
        JsonObject b = req.json();
        Moment m = new Moment();
        m.message = or(Json.str(b, "message"), "");
        m.imageLink = Store.rel(or(Json.str(b, "image_link"), ""));
        if (m.message.isEmpty() && m.imageLink.isEmpty()) {
            throw new Fail(400, "a moment needs a message or an image");
        }
        m.userLat = Json.num(b, me.lat, "user_latitude");
        m.userLng = Json.num(b, me.lng, "user_longitude");
        m.lat = Json.num(b, 0, "latitude");
        m.lng = Json.num(b, 0, "longitude");
        if (m.lat == 0 && m.lng == 0) {
            m.lat = m.userLat;
            m.lng = m.userLng;
        }
        m.id = s.nextId();
        m.owner = me.id;
        m.createdAt = Store.now();
        m.expiresAt = m.createdAt + Store.MOMENT_LIFETIME;
        JsonObject place = Json.child(b, "place");
        if (place != null && Json.has(place, "name")) {
            Store.MomentPlace mp = new Store.MomentPlace();
            mp.foreignId = Json.str(place, "id");
            mp.placeId = s.placeId(mp.foreignId);
            mp.name = Json.str(place, "name");
            mp.address = or(Json.str(place, "formatted_address"), "");
            mp.foreignType = or(Json.str(b, "place_type"), "google");
            JsonObject geometry = Json.child(place, "geometry");
            JsonObject loc = geometry == null ? null : Json.child(geometry, "location");
            mp.lat = loc == null ? m.lat : Json.num(loc, m.lat, "lat");
            mp.lng = loc == null ? m.lng : Json.num(loc, m.lng, "lng");
            mp.createdAt = m.createdAt;
            m.place = mp;
        }
        s.moments.put(m.id, m);
        req.send(201, Json.obj("moment_id", m.id));
    }

    // ---------------------------------------------------------------- conversations

    private void conversations(Req req, Profile me) throws IOException {
        List<Conversation> mine = new ArrayList<>();
        for (Conversation c : s.conversations.values()) {
            if (c.has(me.id)) {
                mine.add(c);
            }
        }
        mine.sort((x, y) -> x.updatedAt != y.updatedAt ? Integer.compare(y.updatedAt, x.updatedAt) : y.id.compareTo(x.id));
        int offset = req.q("offset") == null ? 0 : (int) id(req.q("offset"));
        List<Object> list = new ArrayList<>();
        String base = req.base();
        for (Conversation c : mine.subList(Math.min(offset, mine.size()), Math.min(offset + CONVERSATIONS_PAGE, mine.size()))) {
            list.add(conversationView(c, me, base));
        }
        int end = offset + CONVERSATIONS_PAGE;
        req.send(200, Json.obj("conversations", list, "paging", Json.obj("next",
                end < mine.size() ? base + "/api/v1/conversations/fetch?offset=" + end : null)));
    }

    /**
     * Chat history. The before/after cursors are a message id in decimal, as the app's IdEncoder writes it:
     * before=N gives the newest `limit` messages older than N ("next" while older ones remain), after=N the
     * oldest `limit` messages newer than N ("previous" while newer ones remain).
     */
    private void messages(Req req, Profile me, Conversation c) throws IOException {
        int limit = req.q("limit") == null ? 16 : Math.max(1, (int) id(req.q("limit")));
        String before = req.q("before");
        String after = req.q("after");
        List<Message> page = new ArrayList<>();
        boolean more = false;
        if (after != null) {
            long a = id(after);
            for (Message m : c.messages) {
                if (m.id > a) {
                    more |= page.size() == limit;
                    if (page.size() < limit) {
                        page.add(m);
                    }
                }
            }
        } else {
            long b = before == null ? Long.MAX_VALUE : id(before);
            for (int i = c.messages.size() - 1; i >= 0; i--) {
                Message m = c.messages.get(i);
                if (m.id < b) {
                    more |= page.size() == limit;
                    if (page.size() < limit) {
                        page.add(0, m);
                    }
                }
            }
        }
        List<Object> list = new ArrayList<>();
        for (Message m : page) {
            list.add(messageView(m));
        }
        String url = req.base() + "/api/v1/conversations/" + c.id + "?limit=" + limit;
        Map<String, Object> paging = new LinkedHashMap<>();
        if (more && after != null) {
            paging.put("previous", url + "&after=" + page.get(page.size() - 1).id);
        } else if (more) {
            paging.put("next", url + "&before=" + page.get(0).id);
        }
        req.send(200, Json.obj("messages", list, "paging", paging));
    }

    private void sendMessage(Req req, Profile me) throws IOException {
        JsonObject b = req.json();
        Conversation c = conversation(Json.str(b, "conversation_id"), me);
        Message m = new Message();
        m.text = or(Json.str(b, "message"), "");
        m.serviceType = (int) Json.num(b, 0, "service_type");
        m.serviceId = Json.str(b, "service_id");
        m.momentId = (long) Json.num(b, 0, "moment_id");
        JsonElement data = Json.get(b, "data");
        m.data = data;
        if (m.text.isEmpty() && m.serviceId == null) {
            throw new Fail(400, "empty message");
        }
        m.type = m.serviceType == 1 ? 2 : m.momentId != 0 ? 4 : 1;
        m.id = s.nextId();
        m.conversationId = c.id;
        m.sender = me.id;
        m.recipient = c.other(me.id);
        m.createdAt = Store.now();
        m.dtime = (int) Json.num(b, m.createdAt, "dtime");
        c.messages.add(m);
        c.updatedAt = m.createdAt;
        if (m.serviceType == 1 && s.gifs.containsKey(m.serviceId)) {
            s.gifs.get(m.serviceId).uses++;
        }
        long lastKnown = (long) Json.num(b, 0, "last_message_id");
        List<Object> since = new ArrayList<>();
        for (Message x : c.messages) {
            if (x.id > lastKnown) {
                since.add(messageView(x));
            }
        }
        req.send(200, Json.obj("last_messages", since));
    }
}
