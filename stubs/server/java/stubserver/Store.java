/*
 * Part of the local server stand-in (stubs/server): all in-memory state (accounts, profiles, photos, votes,
 * matches and messages, moments, reports, the Facebook, Instagram, Places and Giphy data), the operations
 * that change it, the seed data made at start, and the media (placeholder images, uploads, GIF files).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.imageio.ImageIO;

final class Store {

    /** Where the seeded people live; a client's location near it finds them. */
    static final double HOME_LAT = 52.5200;
    static final double HOME_LNG = 13.4050;
    static final int DAY = 24 * 3600;
    static final int TOKEN_LIFETIME = 30 * DAY;
    static final int MOMENT_LIFETIME = DAY;

    private final SecureRandom mRandom = new SecureRandom();
    private long mSeq = 1000;

    final Map<String, Account> accountsByFb = new HashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<Long, Profile> profiles = new LinkedHashMap<>();
    final Map<Long, Photo> photos = new HashMap<>();
    final Map<Long, Map<Long, Vote>> votes = new HashMap<>();
    final Map<String, Conversation> conversations = new LinkedHashMap<>();
    final TreeMap<Long, Moment> moments = new TreeMap<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, FbUser> fbUsers = new LinkedHashMap<>();
    final Map<String, FbUser> fbTokens = new HashMap<>();
    final Map<String, IgUser> igCodes = new HashMap<>();
    final Map<String, IgUser> igTokens = new HashMap<>();
    final List<Place> places = new ArrayList<>();
    final Map<String, Long> placeIds = new HashMap<>();
    final Map<String, Gif> gifs = new LinkedHashMap<>();
    final Map<String, Media> media = new HashMap<>();
    private final List<Profile> mSeeds = new ArrayList<>();
    private int mFbCount;

    Store(File gifDir) {
        seedPlaces();
        seedPeople();
        seedMoments();
        seedGifs(gifDir);
    }

    long nextId() {
        return ++mSeq;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    String newToken() {
        byte[] b = new byte[16];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    Map<String, Object> summary() {
        return Json.obj("service", "stubserver", "profiles", profiles.size(), "moments", moments.size(),
                "conversations", conversations.size(), "places", places.size(), "gifs", gifs.size());
    }

    // ---------------------------------------------------------------- model

    static final class Account {
        String accountId;
        long profileId;
        String fbUserId;
        final Map<String, Integer> tokens = new HashMap<>();
        String pushToken;
        String deviceId;
        String aaid;
        JsonObject statistics;
        int statisticsAt;
        int createdAt;
    }

    static final class Profile {
        long id;
        Account account;
        FbUser fb;
        String firstName = "";
        String lastName = "";
        int gender;
        int genderAt;
        int birthday;
        String height = "";
        String hometown = "";
        String biography = "";
        boolean visible = true;
        int updatedAt;
        double lat;
        double lng;
        int locatedAt;
        Photo picture;
        final List<Photo> photos = new ArrayList<>();
        int prefGender = 3;
        int prefLower = 18;
        int prefUpper = 99;
        int prefRadius = 100;
        int prefUpdatedAt;
        final List<String> interests = new ArrayList<>();
        boolean likesNewcomers;

        int age() {
            if (birthday == 0) {
                return 0;
            }
            Calendar born = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            born.setTimeInMillis(birthday * 1000L);
            Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        }

        boolean located() {
            return lat != 0 || lng != 0;
        }
    }

    static final class Photo {
        long id;
        long owner;
        int position;
        String url;
        int sourceType;
        String sourceId;
    }

    static final class Vote {
        boolean up;
        int at;
        long seq;
    }

    static final class Moment {
        long id;
        long owner;
        int createdAt;
        int expiresAt;
        String message = "";
        String imageLink = "";
        double lat;
        double lng;
        double userLat;
        double userLng;
        MomentPlace place;
        final Map<Long, Vote> votes = new LinkedHashMap<>();

        int likes() {
            int n = 0;
            for (Vote v : votes.values()) {
                n += v.up ? 1 : 0;
            }
            return n;
        }
    }

    static final class MomentPlace {
        long placeId;
        String name;
        String address;
        String foreignType;
        String foreignId;
        double lat;
        double lng;
        int createdAt;
    }

    static final class Conversation {
        String id;
        long a;
        long b;
        int matchedAt;
        int updatedAt;
        final List<Message> messages = new ArrayList<>();
        final Map<Long, Integer> readAt = new HashMap<>();

        long other(long me) {
            return me == a ? b : a;
        }

        boolean has(long p) {
            return p == a || p == b;
        }
    }

    static final class Message {
        long id;
        String conversationId;
        long sender;
        long recipient;
        String text = "";
        int createdAt;
        int dtime;
        boolean read;
        int type;
        int serviceType;
        String serviceId;
        JsonElement data;
        long momentId;
    }

    static final class Report {
        long reporter;
        String type;
        long target;
        int at;
    }

    static final class FbUser {
        String id;
        String firstName;
        String lastName;
        String birthday;
        String gender;
        String hometown;
        String picture;
        final Set<String> friends = new HashSet<>();
        final List<String> likes = new ArrayList<>();
        final List<FbAlbum> albums = new ArrayList<>();
        final Set<String> permissions = new HashSet<>();

        String name() {
            return firstName + " " + lastName;
        }
    }

    static final class FbAlbum {
        String id;
        String name;
        String updated;
        final List<FbPhoto> photos = new ArrayList<>();
    }

    static final class FbPhoto {
        String id;
        String name;
        String small;
        String large;
    }

    static final class IgUser {
        String id;
        String username;
        String fullName;
        String picture;
        String redirectUri;
        final List<IgMedia> media = new ArrayList<>();
    }

    static final class IgMedia {
        String id;
        int createdAt;
        String caption;
        String thumb;
        String low;
        String standard;
    }

    static final class Place {
        String id;
        String name;
        String address;
        double lat;
        double lng;
        float rating;
        int[] types;
    }

    static final class Gif {
        String id;
        String title;
        List<String> tags;
        String url;
        int width;
        int height;
        int uses;
    }

    static final class Media {
        String type;
        byte[] bytes;
        int width;
        int height;
        int rgb;
        String shape;
    }

    // ---------------------------------------------------------------- accounts and profiles

    /** The account behind a request's Token header; a missing, unknown or expired token is a 401. */
    Profile auth(StubServer.Req req) {
        String token = req.header("Token");
        Account acc = token == null ? null : tokens.get(token);
        Integer expires = acc == null ? null : acc.tokens.get(token);
        if (expires == null || expires < now()) {
            throw new StubServer.Fail(401, "unknown or expired token");
        }
        return profiles.get(acc.profileId);
    }

    /** Signs a Facebook user in: finds or makes the account and profile; returns the new token. */
    String signIn(FbUser fb, double lat, double lng, String aaid) {
        Account acc = accountsByFb.get(fb.id);
        if (acc == null) {
            acc = new Account();
            acc.createdAt = now();
            acc.accountId = String.valueOf(nextId());
            acc.fbUserId = fb.id;
            Profile p = newProfile(fb);
            p.account = acc;
            acc.profileId = p.id;
            if (lat != 0 || lng != 0) {
                p.lat = lat;
                p.lng = lng;
                p.locatedAt = now();
            }
            p.prefGender = p.gender == 1 ? 2 : p.gender == 2 ? 1 : 3;
            accountsByFb.put(fb.id, acc);
            for (Profile seed : mSeeds) {
                if (seed.likesNewcomers) {
                    vote(seed, p, true);
                }
            }
        }
        acc.aaid = aaid;
        String token = newToken();
        acc.tokens.put(token, now() + TOKEN_LIFETIME);
        tokens.put(token, acc);
        return token;
    }

    private Profile newProfile(FbUser fb) {
        Profile p = new Profile();
        p.id = nextId();
        p.fb = fb;
        p.firstName = fb.firstName;
        p.lastName = fb.lastName;
        // gender_at stays 0 until the user sets the gender: it can be set once
        p.gender = "male".equals(fb.gender) ? 1 : "female".equals(fb.gender) ? 2 : 0;
        p.birthday = fbBirthdayToSeconds(fb.birthday);
        p.hometown = fb.hometown == null ? "" : fb.hometown;
        p.updatedAt = now();
        p.prefUpdatedAt = now();
        p.interests.addAll(fb.likes);
        Photo main = addPhoto(p.id, 0, fb.picture, 1, fb.id);
        p.picture = main;
        profiles.put(p.id, p);
        return p;
    }

    Photo addPhoto(long owner, int position, String url, int sourceType, String sourceId) {
        Photo ph = new Photo();
        ph.id = nextId();
        ph.owner = owner;
        ph.position = position;
        ph.url = url;
        ph.sourceType = sourceType;
        ph.sourceId = sourceId == null ? String.valueOf(ph.id) : sourceId;
        photos.put(ph.id, ph);
        return ph;
    }

    /** Puts a photo at its position of the profile: 0 is the main picture, others replace that slot. */
    void placePhoto(Profile p, Photo ph) {
        if (ph.position == 0) {
            p.picture = ph;
        } else {
            for (Iterator<Photo> it = p.photos.iterator(); it.hasNext(); ) {
                if (it.next().position == ph.position) {
                    it.remove();
                }
            }
            p.photos.add(ph);
            p.photos.sort((x, y) -> Integer.compare(x.position, y.position));
        }
        p.updatedAt = now();
    }

    void logout(String token) {
        Account acc = tokens.remove(token);
        if (acc != null) {
            acc.tokens.remove(token);
        }
    }

    /** Removes the account and everything of it: profile, photos, moments, votes, matches, messages. */
    void deleteAccount(Profile p) {
        Account acc = p.account;
        for (String t : acc.tokens.keySet()) {
            tokens.remove(t);
        }
        accountsByFb.remove(acc.fbUserId);
        profiles.remove(p.id);
        photos.values().removeIf(ph -> ph.owner == p.id);
        moments.values().removeIf(m -> m.owner == p.id);
        for (Moment m : moments.values()) {
            m.votes.remove(p.id);
        }
        votes.remove(p.id);
        for (Map<Long, Vote> v : votes.values()) {
            v.remove(p.id);
        }
        conversations.values().removeIf(c -> c.has(p.id));
        reports.removeIf(r -> r.reporter == p.id || ("profile".equals(r.type) && r.target == p.id));
    }

    Vote voteOf(long voter, long target) {
        Map<Long, Vote> mine = votes.get(voter);
        return mine == null ? null : mine.get(target);
    }

    /** Records a like or dislike; a like answered by a like makes (or finds) their conversation. */
    Conversation vote(Profile voter, Profile target, boolean up) {
        Vote v = new Vote();
        v.up = up;
        v.at = now();
        v.seq = nextId();
        votes.computeIfAbsent(voter.id, k -> new HashMap<>()).put(target.id, v);
        Vote back = voteOf(target.id, voter.id);
        if (!up || back == null || !back.up) {
            return null;
        }
        Conversation c = conversationBetween(voter.id, target.id);
        if (c == null) {
            c = new Conversation();
            c.id = "c" + nextId();
            c.a = voter.id;
            c.b = target.id;
            c.matchedAt = now();
            c.updatedAt = c.matchedAt;
            conversations.put(c.id, c);
        }
        return c;
    }

    Conversation conversationBetween(long x, long y) {
        for (Conversation c : conversations.values()) {
            if (c.has(x) && c.has(y)) {
                return c;
            }
        }
        return null;
    }

    boolean reported(long reporter, String type, long target) {
        for (Report r : reports) {
            if (r.reporter == reporter && r.type.equals(type) && r.target == target) {
                return true;
            }
        }
        return false;
    }

    /** The numeric place id the app's moments carry for a Google place id. */
    long placeId(String googleId) {
        return placeIds.computeIfAbsent(googleId == null ? "" : googleId, k -> nextId());
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static int fbBirthdayToSeconds(String mmddyyyy) {
        if (mmddyyyy == null) {
            return 0;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return (int) (f.parse(mmddyyyy).getTime() / 1000);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** A server path made absolute for the client; outside URLs stay as they are. */
    static String abs(String url, String base) {
        return url == null || url.isEmpty() ? "" : url.startsWith("/") ? base + url : url;
    }

    /** A URL a client sent back: one of this server's media URLs becomes its path again. */
    static String rel(String url) {
        if (url == null) {
            return "";
        }
        int i = url.indexOf("/media/");
        return url.startsWith("http") && i > 0 ? url.substring(i) : url;
    }

    // ---------------------------------------------------------------- Facebook, Instagram

    /** A new Facebook user, as the Facebook login stand-in asks for: name, birthday, albums, friends. */
    FbUser newFbUser(List<String> permissions) {
        int k = mFbCount++;
        boolean male = k % 2 == 0;
        String[] men = {"Alex", "Daniel", "Felix", "Tom", "Max", "Paul"};
        String[] women = {"Anna", "Julia", "Laura", "Nina", "Sarah", "Clara"};
        String[] last = {"Meyer", "Schmidt", "Koch", "Richter", "Wolf", "Neumann", "Braun"};
        String[] towns = {"Hamburg", "Munich", "Cologne", "Leipzig", "Dresden"};
        String[] likes = {"Travel", "Coffee", "Music", "Books", "Cooking", "Photography", "Yoga", "Hiking"};
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.add(Calendar.YEAR, -(24 + k % 12));
        c.add(Calendar.DAY_OF_YEAR, -(30 + k * 7 % 300));
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        FbUser u = newFb((male ? men : women)[k % 6], last[k % last.length], f.format(c.getTime()),
                male ? "male" : "female", towns[k % towns.length], male ? 0x3A6EA5 : 0xB5477A);
        for (int i = 0; i < 3; i++) {
            u.likes.add(likes[(k + i * 3) % likes.length]);
        }
        for (int i : new int[]{k % mSeeds.size(), (k + 3) % mSeeds.size()}) {
            FbUser friend = mSeeds.get(i).fb;
            u.friends.add(friend.id);
            friend.friends.add(u.id);
        }
        u.permissions.addAll(permissions);
        return u;
    }

    private FbUser newFb(String first, String last, String birthday, String gender, String town, int rgb) {
        FbUser u = new FbUser();
        u.id = String.valueOf(100000000000L + nextId());
        u.firstName = first;
        u.lastName = last;
        u.birthday = birthday;
        u.gender = gender;
        u.hometown = town;
        u.picture = image(480, 640, rgb, "circle");
        String[][] albums = {{"Profile Pictures", "3"}, {"Trips", "4"}};
        int shade = 0;
        for (String[] a : albums) {
            FbAlbum album = new FbAlbum();
            album.id = String.valueOf(nextId());
            album.name = a[0];
            album.updated = String.format(Locale.US, "2024-0%d-1%dT10:00:00+0000", 3 + shade, shade);
            for (int i = 0; i < Integer.parseInt(a[1]); i++) {
                int color = mix(rgb, 0xFFFFFF, (shade++ % 5) * 0.15);
                FbPhoto ph = new FbPhoto();
                ph.id = String.valueOf(nextId());
                ph.name = album.name + " " + (i + 1);
                ph.large = image(720, 960, color, i % 2 == 0 ? "rect" : "circle");
                ph.small = image(180, 240, color, i % 2 == 0 ? "rect" : "circle");
                album.photos.add(ph);
            }
            u.albums.add(album);
        }
        fbUsers.put(u.id, u);
        return u;
    }

    /** A new Instagram user with a page-able list of recent media, waiting behind an OAuth code. */
    String newIgCode(String redirectUri) {
        IgUser u = new IgUser();
        u.id = String.valueOf(nextId());
        int k = igCodes.size() + igTokens.size();
        u.username = "ig_user" + u.id;
        u.fullName = "Instagram User " + (k + 1);
        u.redirectUri = redirectUri;
        u.picture = image(150, 150, 0xC13584, "circle");
        int t = now();
        for (int i = 0; i < 25; i++) {
            IgMedia m = new IgMedia();
            m.id = nextId() + "_" + u.id;
            m.createdAt = t - i * 3 * 3600;
            m.caption = "Photo " + (25 - i);
            int color = mix(PALETTE[i % PALETTE.length], 0x000000, (i / PALETTE.length) * 0.2);
            String shape = i % 2 == 0 ? "circle" : "rect";
            m.thumb = image(150, 150, color, shape);
            m.low = image(320, 320, color, shape);
            m.standard = image(640, 640, color, shape);
            u.media.add(m);
        }
        String code = newToken();
        igCodes.put(code, u);
        return code;
    }

    // ---------------------------------------------------------------- media

    static final int[] PALETTE = {0xE4572E, 0x17BEBB, 0xFFC914, 0x76B041, 0x2E86AB, 0xA23B72, 0xF18F01,
            0x6C4AB6};

    static int mix(int rgb, int other, double t) {
        int r = (int) (((rgb >> 16) & 255) * (1 - t) + ((other >> 16) & 255) * t);
        int g = (int) (((rgb >> 8) & 255) * (1 - t) + ((other >> 8) & 255) * t);
        int b = (int) ((rgb & 255) * (1 - t) + (other & 255) * t);
        return (r << 16) | (g << 8) | b;
    }

    /** A placeholder image (one solid shape on a light ground), drawn when first fetched; returns its path. */
    String image(int w, int h, int rgb, String shape) {
        Media m = new Media();
        m.type = "image/png";
        m.width = w;
        m.height = h;
        m.rgb = rgb;
        m.shape = shape;
        String path = "/media/i" + nextId() + ".png";
        media.put(path, m);
        return path;
    }

    /** An uploaded file, kept as sent; its type is read from its first bytes. */
    String upload(byte[] bytes) {
        Media m = new Media();
        m.bytes = bytes;
        m.type = bytes.length > 3 && (bytes[0] & 255) == 0xFF && (bytes[1] & 255) == 0xD8 ? "image/jpeg"
                : bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' ? "image/gif"
                : bytes.length > 3 && (bytes[0] & 255) == 0x89 && bytes[1] == 'P' ? "image/png"
                : "application/octet-stream";
        String path = "/media/u" + nextId() + (m.type.startsWith("image/") ? "." + m.type.substring(6) : "");
        media.put(path, m);
        return path;
    }

    void serveMedia(StubServer.Req req) throws IOException {
        Media m = media.get(req.path);
        if (m == null || !req.method.equals("GET")) {
            throw new StubServer.Fail(404, "no such media: " + req.path);
        }
        if (m.bytes == null) {
            m.bytes = draw(m);
        }
        for (Gif g : gifs.values()) {
            if (g.url.equals(req.path)) {
                g.uses++;
            }
        }
        req.bytes(200, m.type, m.bytes);
    }

    private static byte[] draw(Media m) throws IOException {
        BufferedImage img = new BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, m.width, m.height);
        g.setColor(new Color(m.rgb));
        int side = Math.min(m.width, m.height) * 3 / 4;
        int x = (m.width - side) / 2;
        int y = (m.height - side) / 2;
        if ("circle".equals(m.shape)) {
            g.fillOval(x, y, side, side);
        } else {
            g.fillRoundRect(x, y, side, side, side / 5, side / 5);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- seed

    private void seedPlaces() {
        Object[][] rows = {
                {"Café Linde", "Lindenstraße 12, Berlin", 52.5215, 13.4098, 4.5f, new int[]{15, 34}},
                {"Volkspark am See", "Seeufer 1, Berlin", 52.5262, 13.3990, 4.7f, new int[]{69}},
                {"Museum der Farben", "Museumsinsel 4, Berlin", 52.5169, 13.4019, 4.4f, new int[]{66}},
                {"Bar Kiez", "Kastanienallee 30, Berlin", 52.5298, 13.4105, 4.2f, new int[]{9, 34}},
                {"Fit Studio Mitte", "Torstraße 88, Berlin", 52.5281, 13.4012, 3.9f, new int[]{44}},
                {"Buchhandlung Seite", "Auguststraße 5, Berlin", 52.5254, 13.3960, 4.8f, new int[]{12}},
                {"Trattoria Sole", "Oranienburger Str. 20, Berlin", 52.5243, 13.3932, 4.3f, new int[]{79}},
        };
        for (Object[] r : rows) {
            Place p = new Place();
            p.id = "pl" + nextId();
            p.name = (String) r[0];
            p.address = (String) r[1];
            p.lat = (Double) r[2];
            p.lng = (Double) r[3];
            p.rating = (Float) r[4];
            p.types = (int[]) r[5];
            places.add(p);
        }
    }

    private void seedPeople() {
        // first name, last name, gender, age, km north, km east, likes every newcomer, interests, bio
        Object[][] rows = {
                {"Mia", "Weber", 2, 27, 0.6, 0.5, true, "Travel,Coffee,Yoga", "Coffee first, then adventures."},
                {"Lukas", "Becker", 1, 29, -0.9, 1.2, true, "Football,Coffee,Music", "Weekend footballer, weekday coder."},
                {"Sofia", "Rossi", 2, 24, 1.8, -1.4, false, "Art,Music,Travel", "Painter in the making."},
                {"Jonas", "Wagner", 1, 33, -2.6, -1.7, false, "Cycling,Photography", "I take the long way round."},
                {"Emma", "Schulz", 2, 31, 3.1, 2.5, false, "Books,Yoga,Photography", "Ask me about my last book."},
                {"Noah", "Fischer", 1, 26, -4.0, 3.3, false, "Music,Cooking", "Guitar and pasta."},
                {"Lea", "Hoffmann", 2, 22, 5.2, -3.9, false, "Dance,Art", "Dancing through the city."},
                {"Ben", "Klein", 1, 38, -6.1, -5.0, false, "Hiking,Books", "Mountains over beaches."},
        };
        String[] towns = {"Berlin", "Potsdam", "Rome", "Leipzig", "Bremen", "Kiel", "Hanover", "Bonn"};
        int i = 0;
        for (Object[] r : rows) {
            int rgb = PALETTE[i % PALETTE.length];
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.add(Calendar.YEAR, -(Integer) r[3]);
            c.add(Calendar.DAY_OF_YEAR, -(20 + i * 31));
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            int gender = (Integer) r[2];
            FbUser fb = newFb((String) r[0], (String) r[1], f.format(c.getTime()), gender == 1 ? "male" : "female",
                    towns[i], rgb);
            fb.likes.addAll(Arrays.asList(((String) r[7]).split(",")));
            Profile p = newProfile(fb);
            p.hometown = towns[i];
            p.biography = (String) r[8];
            p.height = String.valueOf(gender == 1 ? 176 + i * 2 : 160 + i * 2);
            p.lat = HOME_LAT + (Double) r[4] / 111.0;
            p.lng = HOME_LNG + (Double) r[5] / (111.0 * Math.cos(Math.toRadians(HOME_LAT)));
            p.locatedAt = now();
            p.likesNewcomers = (Boolean) r[6];
            p.prefGender = gender == 1 ? 2 : 1;
            placePhoto(p, addPhoto(p.id, 1, image(480, 640, mix(rgb, 0xFFFFFF, 0.35), "rect"), 0, null));
            Account acc = new Account();
            acc.accountId = String.valueOf(nextId());
            acc.profileId = p.id;
            acc.fbUserId = fb.id;
            acc.createdAt = now();
            p.account = acc;
            accountsByFb.put(fb.id, acc);
            mSeeds.add(p);
            i++;
        }
        // some are Facebook friends of each other, so mutual friends show up
        for (int a = 0; a < mSeeds.size(); a++) {
            FbUser x = mSeeds.get(a).fb;
            FbUser y = mSeeds.get((a + 2) % mSeeds.size()).fb;
            x.friends.add(y.id);
            y.friends.add(x.id);
        }
    }

    private void seedMoments() {
        // owner index, hours ago, place index or -1, text
        Object[][] rows = {
                {7, 30, 5, "Found a great old atlas today."},
                {4, 20, -1, "Rainy reading day."},
                {2, 5, 1, "Sketching by the lake."},
                {0, 2, 0, "Best flat white in town."},
                {3, 1, 2, "New exhibition, lots of colour."},
        };
        for (Object[] r : rows) {
            Profile owner = mSeeds.get((Integer) r[0]);
            Moment m = new Moment();
            m.id = nextId();
            m.owner = owner.id;
            m.createdAt = now() - (Integer) r[1] * 3600;
            m.expiresAt = m.createdAt + MOMENT_LIFETIME;
            m.message = (String) r[3];
            m.imageLink = image(640, 640, mix(PALETTE[(Integer) r[0] % PALETTE.length], 0x000000, 0.2), "circle");
            int pi = (Integer) r[2];
            Place at = pi < 0 ? null : places.get(pi);
            m.lat = at == null ? owner.lat : at.lat;
            m.lng = at == null ? owner.lng : at.lng;
            m.userLat = owner.lat;
            m.userLng = owner.lng;
            if (at != null) {
                MomentPlace mp = new MomentPlace();
                mp.placeId = placeId(at.id);
                mp.name = at.name;
                mp.address = at.address;
                mp.foreignType = "google";
                mp.foreignId = at.id;
                mp.lat = at.lat;
                mp.lng = at.lng;
                mp.createdAt = m.createdAt;
                m.place = mp;
            }
            moments.put(m.id, m);
        }
        // a few likes between the seeded people
        List<Moment> list = new ArrayList<>(moments.values());
        int[][] likes = {{1, 3}, {5, 2}, {7, 4}, {3, 3}};
        for (int[] l : likes) {
            Vote v = new Vote();
            v.up = true;
            v.at = now() - 600;
            v.seq = nextId();
            list.get(l[1]).votes.put(mSeeds.get(l[0]).id, v);
        }
    }

    private void seedGifs(File dir) {
        // the first three are the ids the app preloads after sign-in
        Object[][] rows = {
                {"7GsSgemwffVh6", "Hello wave", "hello,hi,wave,yellow,circle"},
                {"l3vQWYABv6Ownd8T6", "Thumbs up", "ok,yes,thumbs,up,green,square"},
                {"guvCWEaSNe7iE", "Love", "love,heart,red,diamond"},
                {"StubGifParty01", "Party time", "party,dance,fun,blue,triangle"},
                {"StubGifLaugh02", "Laughing", "lol,laugh,funny,happy,orange,ring"},
                {"StubGifSleep03", "Sleepy", "sleep,tired,night,purple,moon"},
        };
        for (Object[] r : rows) {
            File file = new File(dir, r[0] + ".gif");
            if (!file.isFile()) {
                System.out.println("stubserver: no GIF file " + file + ", that GIF is left out");
                continue;
            }
            Media m = new Media();
            m.type = "image/gif";
            try {
                m.bytes = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                System.out.println("stubserver: can't read " + file + ": " + e);
                continue;
            }
            Gif g = new Gif();
            g.id = (String) r[0];
            g.title = (String) r[1];
            g.tags = Arrays.asList(((String) r[2]).split(","));
            g.url = "/media/gif/" + g.id + ".gif";
            // logical screen size, bytes 6..9 of the GIF header, little-endian
            g.width = (m.bytes[6] & 255) | (m.bytes[7] & 255) << 8;
            g.height = (m.bytes[8] & 255) | (m.bytes[9] & 255) << 8;
            media.put(g.url, m);
            gifs.put(g.id, g);
        }
    }
}
