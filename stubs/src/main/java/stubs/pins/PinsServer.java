// Replacement for the storm-pins REST API, its S3 upload bucket and its media host (the real
// service can't be had). It keeps everything in memory: users, sessions, channels, categories,
// pins with their likes, views, flags and comments, invites, notifications, application messages,
// e-mail templates, settings, missions (seeded from missions.json beside this class), the version
// rule, and the uploaded media.
// Paths: /api/... (the app's API_ENDPOINT), /media/<key> (MEDIA_ENDPOINT), /s3/<bucket>/<key>
// (path-style S3 PutObject with aws-chunked bodies, S3_ENDPOINT), /forgot (FORGOT_PASSWORD_URL),
// /staticmap (the static_maps_url strings: a plain base colour, no map tiles), /update (the page
// the version rule sends older apps to: the lowest version allowed and the store link).
package stubs.pins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import stubs.weather.WeatherServer;

public class PinsServer {

    public static final int PORT = 8091;
    /** The application the shipped settings name (SERVICES_STORMPINS.APPLICATION_ID). */
    public static final String APPLICATION_ID = "5f0c8a1e-3b7d-4c2a-9e61-2d4b8f7a9c10";

    private static PinsServer running;

    private final HttpServer server;
    final String applicationId;
    final JSONObject application = new JSONObject();
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, JSONObject> channels = new LinkedHashMap<>();
    final Map<String, Set<String>> subscribers = new HashMap<>();
    final Map<String, JSONObject> categories = new LinkedHashMap<>();
    final Map<String, JSONObject> pins = new LinkedHashMap<>();
    final Set<String> likes = new HashSet<>();
    final List<String[]> flags = new ArrayList<>();
    final Map<String, JSONObject> comments = new LinkedHashMap<>();
    final Map<String, JSONObject> notifications = new LinkedHashMap<>();
    final Map<String, List<JSONObject>> messages = new HashMap<>();
    final Map<String, String> settings = new HashMap<>();
    final Map<String, JSONObject> templates = new HashMap<>();
    final Map<String, JSONObject> missions = new LinkedHashMap<>();
    final List<JSONObject> submissions = new ArrayList<>();
    final List<JSONObject> sessions = new ArrayList<>();
    /** Mail the server would send (forgot username/password, invites), kept to be looked at. */
    public final List<JSONObject> outbox = new ArrayList<>();
    final Map<String, byte[]> media = new HashMap<>();
    /** The lowest app version still allowed to run (the operator's setting), and where older ones are sent. */
    public volatile String minimumVersion = "0";
    private static final String REDIRECT_URL = "http://127.0.0.1:" + PORT + "/update";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.belnotra.weather.app";

    /** Starts the server on the settings' port once per process and returns it. */
    public static synchronized PinsServer start() throws IOException {
        if (running == null) running = new PinsServer(PORT, APPLICATION_ID);
        return running;
    }

    public PinsServer(int port, String applicationId) throws IOException {
        this.applicationId = applicationId;
        put(application, "id", applicationId, "applicationName", "Storm pins", "logoUrl", null, "advertisingId", null);
        for (String type : new String[]{"invite", "support", "kudos"}) {
            templates.put(type, obj("to", type.equals("support") ? "support@127.0.0.1" : "", "subject",
                    "Storm pins " + type, "body", "Sent from the storm pins app (" + type + ")."));
        }
        seedMissions();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
        synchronized (PinsServer.class) {
            if (running == this) running = null;
        }
    }

    // ---- the application's own channel, which guests see (as the service's owner would set up)

    /** Adds an open channel of the application with the given categories and returns its id. */
    public synchronized String addApplicationChannel(String name, String... categoryNames) throws Exception {
        String cid = newChannel(name, null, null, 0, true);
        for (String c : categoryNames) newCategory(cid, c, c, null);
        return cid;
    }

    /** Sends the user a message from the application, as the service's support desk answers. */
    public synchronized void messageUser(String userId, String text) {
        addMessage(userId, text, 1);
    }

    /** The application's missions, each with its first submissions, from missions.json beside this class. */
    private void seedMissions() throws IOException {
        try {
            byte[] png = PinsServer.class.getResourceAsStream("mission.png").readAllBytes();
            media.put("missions/mission.png", png);
            JSONArray list = new JSONObject(new String(PinsServer.class.getResourceAsStream("missions.json").readAllBytes(),
                    StandardCharsets.UTF_8)).getJSONArray("missions");
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.getJSONObject(i);
                String id = UUID.randomUUID().toString();
                JSONObject mission = obj("id", id, "created", System.currentTimeMillis(), "name", m.getString("name"),
                        "iconUrl", "missions/mission.png", "city", m.get("city"), "administrativeArea", m.get("administrativeArea"));
                missions.put(id, mission);
                JSONArray subs = m.getJSONArray("submissions");
                for (int j = 0; j < subs.length(); j++) {
                    JSONObject s = subs.getJSONObject(j);
                    addSubmission(UUID.randomUUID().toString(), mission, obj("id", applicationId, "userName", "Storm pins"),
                            "missions/mission.png", "missions/mission.png", s.optString("description"), s.get("latitude"), s.get("longitude"));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // ---- HTTP

    static final class HttpError extends Exception {
        final int code;
        HttpError(int code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    private final class Req {
        final String method;
        final String[] seg;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final String contentType;
        final JSONObject me;
        String[] arg;

        Req(HttpExchange ex, String path) throws Exception {
            method = ex.getRequestMethod();
            seg = path.isEmpty() ? new String[0] : path.split("/");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            body = ex.getRequestBody().readAllBytes();
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            me = login(ex.getRequestHeaders().getFirst("Authorization"));
        }

        /** Matches method and path; "*" segments are captured into arg. */
        boolean is(String m, String pattern) {
            String[] p = pattern.split("/");
            if (!m.equals(method) || p.length != seg.length) return false;
            List<String> a = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) a.add(seg[i]);
                else if (!p[i].equals(seg[i])) return false;
            }
            arg = a.toArray(new String[0]);
            return true;
        }

        JSONObject user() throws Exception {
            if (me == null) throw new HttpError(401, "Authentication required.");
            return me;
        }

        JSONObject json() throws Exception {
            try {
                return new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new HttpError(400, "Malformed JSON body.");
            }
        }

        String q(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        int page() {
            return q("page") == null ? 0 : Integer.parseInt(q("page"));
        }

        int size() {
            return q("size") == null ? 25 : Integer.parseInt(q("size"));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            // Every PUT outside /api/ is taken as an upload, whatever the path. GET, HEAD, DELETE
            // and POST on these S3 paths fall through to the 404 at the end, and there is no
            // multipart upload, though S3 serves all of these. Uploaded objects are read back only
            // through /media/<key>.
            if (ex.getRequestMethod().equals("PUT") && !path.startsWith("/api/")) {
                // S3 PutObject, path-style: [/s3]/<bucket>/<key>
                s3Put(ex, path.substring(path.startsWith("/s3/") ? 4 : 1));
            } else if (path.startsWith("/media/")) {
                byte[] data;
                synchronized (this) {
                    data = media.get(path.substring(7));
                }
                if (data == null) throw new HttpError(404, "No such media.");
                send(ex, 200, contentTypeOf(path), data);
            } else if (path.startsWith("/api/")) {
                Object result;
                synchronized (this) {
                    result = api(new Req(ex, path.substring(5).replaceAll("/+$", "")));
                }
                if (result instanceof byte[]) send(ex, 200, "image/png", (byte[]) result);
                else send(ex, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/staticmap")) {
                // the static map images of pin cells and the drop form: a plain base (the views scale it), no tiles
                send(ex, 200, "image/png", WeatherServer.png(0xDDE8D0));
            } else if (path.equals("/forgot")) {
                // the reset page FORGOT_PASSWORD_URL opens in a browser: asks for the username, records the request
                String page = "<form method=\"post\"><input name=\"loginName\"><button>Reset password</button></form>";
                if (ex.getRequestMethod().equals("POST")) {
                    String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    synchronized (this) {
                        outbox.add(obj("type", "forgot/password", "request", obj("loginName", dec(form.replaceFirst("^loginName=", "")))));
                    }
                    page = "<p>Check your email for a link to reset your password.</p>";
                }
                send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/update")) {
                String page = "<p>This version of " + application.getString("applicationName") + " is no longer supported: update to "
                        + minimumVersion + " or later.</p><p><a href=\"" + STORE_URL + "\">Update from Google Play</a></p>";
                send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else {
                throw new HttpError(404, "Not found.");
            }
        } catch (HttpError e) {
            send(ex, e.code, "application/json", obj("detail", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            send(ex, 500, "application/json", obj("detail", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---- the API

    private Object api(Req r) throws Exception {
        String app = applicationId;
        // users and sessions
        if (r.is("POST", "users/new")) return newUser(multipart(r));
        if (r.is("GET", "users/byLogin")) {
            if (r.me == null) throw new HttpError(401, "Incorrect username or password.");
            return obj("user", r.me);
        }
        if (r.is("GET", "users/*")) return obj("user", find(users, r.arg[0], "user"));
        if (r.is("GET", "users/*/photo")) {
            byte[] photo = media.get("users/" + r.arg[0] + "/photo");
            if (photo == null) throw new HttpError(404, "No photo.");
            return photo;
        }
        if (r.is("POST", "users/session")) {
            JSONObject s = r.json();
            s.put("userId", r.user().getString("id"));
            sessions.add(s);
            return status(r.me.getString("id"));
        }
        if (r.is("POST", "users/*/profile")) return updateProfile(r, multipart(r));
        if (r.is("PUT", "users/*/password")) {
            JSONObject u = self(r);
            JSONObject b = r.json();
            if (!b.optString("oldPassword").equals(passwords.get(u.getString("id"))))
                throw new HttpError(400, "The current password is wrong.");
            passwords.put(u.getString("id"), b.getString("updatedPassword"));
            return status(u.getString("id"));
        }
        if (r.is("GET", "users/*/stats")) {
            String uid = r.arg[0];
            int pinCount = 0, views = 0, onMyPins = 0, posted = 0;
            for (JSONObject p : pins.values()) {
                if (p.getJSONObject("user").getString("id").equals(uid)) {
                    pinCount++;
                    views += p.getInt("viewCount");
                    onMyPins += p.getInt("commentCount");
                }
            }
            for (JSONObject c : comments.values()) if (c.getJSONObject("user").getString("id").equals(uid)) posted++;
            return obj("userStats", obj("pinCount", pinCount, "pinViewCount", views, "commentPostedCount", posted, "pinCommentCount", onMyPins));
        }
        if (r.is("GET", "users/*/settings/1")) return obj("settingValue", settings.getOrDefault(self(r).getString("id"), ""));
        if (r.is("PUT", "users/*/settings/1")) {
            settings.put(self(r).getString("id"), r.json().optString("settingValue"));
            return status(r.me.getString("id"));
        }
        if (r.is("POST", "forgot/password") || r.is("POST", "forgot/username")) {
            JSONObject b = r.json();
            outbox.add(obj("type", "forgot/" + r.seg[1], "request", b));
            return status(null);
        }
        if (r.is("GET", "versions/check/android/phone")) {
            String v = String.valueOf(r.q("versionString"));
            boolean valid = compareVersions(v, minimumVersion) >= 0;
            return obj("clientVersionStatus", obj("valid", valid, "clientType", "ANDROID_PHONE",
                    "redirectUrl", valid ? null : REDIRECT_URL, "versionString", v));
        }
        if (r.is("GET", "templates/emails/*")) return obj("emailTemplate", find(templates, r.arg[0], "template"));
        // channels and categories
        if (r.is("GET", "applications/*/channels")) {
            JSONArray list = new JSONArray();
            for (JSONObject c : channels.values()) if (isAppChannel(c)) list.put(userChannel(c, "APPLICATION"));
            return page(r, "applicationChannels", list);
        }
        if (r.is("GET", "users/byLogin/channels")) {
            String uid = r.user().getString("id");
            JSONArray list = new JSONArray();
            for (JSONObject c : channels.values()) {
                String id = c.getString("id");
                if (c.getJSONObject("createdBy").optString("id").equals(uid) || subscribers.get(id).contains(uid)) list.put(userChannel(c, "USER"));
                else if (r.q("includeApplication") != null && isAppChannel(c)) list.put(userChannel(c, "APPLICATION"));
            }
            return page(r, "userChannels", list);
        }
        if (r.is("POST", "channels")) {
            JSONObject b = r.json();
            String name = b.optString("name");
            if (name.length() < 3 || name.length() > 64) throw new HttpError(400, "Channel names are 3 to 64 characters.");
            return status(newChannel(name, b.isNull("description") ? null : b.optString("description"), r.user(),
                    b.optInt("openChannelStatus"), false));
        }
        if (r.is("DELETE", "channels/*")) {
            JSONObject c = own(find(channels, r.arg[0], "channel").getJSONObject("createdBy"), r, find(channels, r.arg[0], "channel"));
            channels.remove(c.getString("id"));
            for (String id : new ArrayList<>(categories.keySet())) {
                if (categories.get(id).getJSONObject("channel").getString("id").equals(r.arg[0])) removeCategory(id);
            }
            return status(r.arg[0]);
        }
        if (r.is("GET", "channels/*/categories")) {
            find(channels, r.arg[0], "channel");
            JSONArray list = new JSONArray();
            for (JSONObject c : categories.values()) if (c.getJSONObject("channel").getString("id").equals(r.arg[0])) list.put(category(c));
            return page(r, "categories", list);
        }
        if (r.is("POST", "channels/*/categories")) {
            JSONObject c = find(channels, r.arg[0], "channel");
            // an open channel takes categories from anyone signed in, a closed one only from its creator
            if (c.getInt("openChannelStatus") != 0) own(c.getJSONObject("createdBy"), r, c);
            Map<String, Part> parts = multipart(r);
            JSONObject b = parts.get("category").json();
            String name = b.optString("name");
            if (name.isEmpty() || name.length() > 24) throw new HttpError(400, "Category names are 1 to 24 characters.");
            String id = newCategory(r.arg[0], name, b.optString("instructions"), r.user());
            if (parts.containsKey("icon")) media.put("icons/" + id + ".png", parts.get("icon").data);
            return status(id);
        }
        if (r.is("DELETE", "channels/*/categories/*")) {
            JSONObject c = find(channels, r.arg[0], "channel");
            own(c.getJSONObject("createdBy"), r, c);
            find(categories, r.arg[1], "category");
            removeCategory(r.arg[1]);
            c.put("categoryCount", c.getInt("categoryCount") - 1);
            return status(r.arg[1]);
        }
        if (r.is("POST", "invites/channels/*")) {
            JSONObject c = find(channels, r.arg[0], "channel");
            JSONObject from = r.user();
            JSONArray emails = r.json().optJSONArray("emailAddresses");
            for (int i = 0; emails != null && i < emails.length(); i++) {
                outbox.add(obj("type", "invite", "to", emails.getString(i), "channelId", r.arg[0]));
                for (JSONObject u : users.values()) {
                    if (u.optString("email").equalsIgnoreCase(emails.getString(i))) {
                        notify(u.getString("id"), from.getString("id"), "CHANNEL_INVITE", "Channel invite",
                                from.optString("userName") + " invited you to " + c.getString("name"),
                                action("Accept", "ACCEPT_CHANNEL_INVITE", "channelId=" + r.arg[0], false),
                                action("Decline", "DECLINE_CHANNEL_INVITE", "channelId=" + r.arg[0], true));
                    }
                }
            }
            return status(r.arg[0]);
        }
        // pins
        if (r.is("POST", "pins/s3")) return dropPin(r);
        if (r.is("GET", "pins/filteredByRegion")) {
            List<String> cats = Arrays.asList(String.valueOf(r.q("categoryIds")).split(","));
            long since = System.currentTimeMillis() - Long.parseLong(r.q("minuteOffset") == null ? "5256000" : r.q("minuteOffset")) * 60000L;
            JSONArray list = new JSONArray();
            for (JSONObject p : pins.values()) {
                if (inBox(r, p) && cats.contains(p.getJSONObject("category").getString("id")) && p.getLong("created") >= since) {
                    JSONObject cat = p.getJSONObject("category");
                    list.put(obj("id", p.get("id"), "latitude", p.get("latitude"), "longitude", p.get("longitude"),
                            "category", obj("id", cat.get("id"), "iconUrl", cat.opt("iconUrl"))));
                }
            }
            return obj("mapPins", list);
        }
        if (r.is("GET", "peek/*/pins")) return page(r, "pins", pinsWhere(p -> true));
        if (r.is("GET", "pins")) {
            List<String> ids = Arrays.asList(String.valueOf(r.q("pinId") != null ? r.q("pinId") : r.q("categoryId")).split(","));
            boolean byPin = r.q("pinId") != null;
            return page(r, "pins", pinsWhere(p -> ids.contains(byPin ? p.getString("id") : p.getJSONObject("category").getString("id"))));
        }
        if (r.is("GET", "users/*/pins")) return page(r, "pins", pinsWhere(p -> p.getJSONObject("user").getString("id").equals(r.arg[0])));
        if (r.is("GET", "feeds/v2")) {
            List<String> cats = Arrays.asList(String.valueOf(r.q("categoryIds")).split(","));
            long snapshot = r.q("snapshotTime") == null ? Long.MAX_VALUE : Long.parseLong(r.q("snapshotTime"));
            JSONArray list = pinsWhere(p -> inBox(r, p) && cats.contains(p.getJSONObject("category").getString("id")) && p.getLong("created") <= snapshot);
            if ("VIEWS".equals(r.q("feedSortType"))) list = sorted(list, "viewCount");
            return page(r, "pins", list);
        }
        if (r.is("GET", "feeds/display/feedHeader/*")) return obj("displayFeedHeader", obj("value", false));
        if (r.is("GET", "pins/*")) return obj("pin", find(pins, r.arg[0], "pin"));
        if (r.is("DELETE", "pins/*")) {
            JSONObject p = find(pins, r.arg[0], "pin");
            own(p.getJSONObject("user"), r, p);
            pins.remove(r.arg[0]);
            return status(r.arg[0]);
        }
        if (r.is("POST", "pins/*/view")) {
            JSONObject p = find(pins, r.arg[0], "pin");
            p.put("viewCount", p.getInt("viewCount") + 1);
            return status(r.arg[0]);
        }
        if (r.is("POST", "pins/batchRequests/view")) {
            JSONArray ids = r.json().optJSONArray("pinIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject p = pins.get(ids.getString(i));
                if (p != null) p.put("viewCount", p.getInt("viewCount") + 1);
            }
            return status(null);
        }
        if (r.is("POST", "pins/*/reportAbuse")) {
            find(pins, r.arg[0], "pin");
            flags.add(new String[]{r.arg[0], r.user().getString("id")});
            return status(r.arg[0]);
        }
        if (r.is("GET", "pins/*/likes/likedBy/*")) {
            find(pins, r.arg[0], "pin");
            return obj("userLikedPin", obj("value", likes.contains(r.arg[0] + "|" + r.arg[1])));
        }
        if (r.is("POST", "pins/*/likes")) {
            JSONObject p = find(pins, r.arg[0], "pin");
            if (likes.add(r.arg[0] + "|" + r.user().getString("id"))) p.put("likeCount", p.getInt("likeCount") + 1);
            return status(r.arg[0]);
        }
        if (r.is("DELETE", "pins/*/likes/likedBy/*")) {
            JSONObject p = find(pins, r.arg[0], "pin");
            if (!r.arg[1].equals(r.user().getString("id"))) throw new HttpError(403, "Not your like.");
            if (likes.remove(r.arg[0] + "|" + r.arg[1])) p.put("likeCount", p.getInt("likeCount") - 1);
            return status(r.arg[0]);
        }
        if (r.is("GET", "pins/*/comments")) {
            find(pins, r.arg[0], "pin");
            JSONArray list = new JSONArray();
            for (JSONObject c : comments.values()) if (c.getString("pinId").equals(r.arg[0])) list.put(c);
            // the app asks for all comments of a pin: no page size here
            return obj("comments", list, "totalElements", list.length());
        }
        if (r.is("GET", "pins/*/comments/count")) {
            return obj("commentCount", obj("pinId", r.arg[0], "count", find(pins, r.arg[0], "pin").getInt("commentCount")));
        }
        if (r.is("POST", "pins/*/comments")) {
            JSONObject p = find(pins, r.arg[0], "pin");
            String text = r.json().optString("text");
            if (text.isEmpty()) throw new HttpError(400, "A comment needs text.");
            String id = UUID.randomUUID().toString();
            comments.put(id, obj("id", id, "created", System.currentTimeMillis(), "text", text, "user", r.user(), "pinId", r.arg[0]));
            p.put("commentCount", p.getInt("commentCount") + 1);
            String owner = p.getJSONObject("user").getString("id");
            if (!owner.equals(r.me.getString("id"))) {
                notify(owner, r.me.getString("id"), "PIN_COMMENT", "New comment", r.me.optString("userName") + ": " + text,
                        action("View", "VIEW_PIN", "view/comment?pinId=" + r.arg[0] + "&commentId=" + id, false));
            }
            return status(id);
        }
        // notifications
        if (r.is("GET", "users/*/notifications/count")) {
            String uid = self(r).getString("id");
            int unread = 0, push = 0;
            for (JSONObject n : notifications.values()) {
                if (n.getString("userId").equals(uid) && !n.getBoolean("read")) {
                    unread++;
                    if (n.getString("notificationType").equals("PUSH_ONLY")) push++;
                }
            }
            return obj("totalUnread", obj("count", unread, "pushOnlyCount", push));
        }
        if (r.is("GET", "users/*/notifications")) {
            String uid = self(r).getString("id");
            JSONArray list = new JSONArray();
            for (JSONObject n : notifications.values()) if (n.getString("userId").equals(uid)) list.put(n);
            return obj("userNotifications", obj("lastEvaluatedKeyHash", null, "results", list));
        }
        if (r.is("PUT", "notifications/*/action/*/invoke") || r.is("PUT", "notifications/*/invoke")) {
            JSONObject n = find(notifications, r.arg[0], "notification");
            if (!n.getString("userId").equals(r.user().getString("id"))) throw new HttpError(403, "Not your notification.");
            n.put("read", true);
            JSONArray actions = n.getJSONArray("actions");
            for (int i = 0; r.arg.length > 1 && i < actions.length(); i++) {
                JSONObject a = actions.getJSONObject(i);
                if (!a.getString("actionId").equals(r.arg[1])) continue;
                a.put("actionInvoked", System.currentTimeMillis());
                if (a.getString("notificationActionType").equals("ACCEPT_CHANNEL_INVITE")) {
                    String cid = a.getString("actionLink").substring("channelId=".length());
                    Set<String> subs = subscribers.get(cid);
                    if (subs != null && subs.add(n.getString("userId"))) {
                        channels.get(cid).put("subscribersCount", subs.size());
                    }
                }
            }
            return obj("notification", n);
        }
        if (r.is("POST", "users/*/push/*")) return status(r.user().getString("id"));
        if (r.is("DELETE", "users/*/push/*/devices/*")) return status(r.user().getString("id"));
        // application messages
        if (r.is("GET", "applications/*/messages/currentUser")) {
            List<JSONObject> list = new ArrayList<>(messages.getOrDefault(r.user().getString("id"), new ArrayList<>()));
            Collections.reverse(list);
            return obj("applicationMessages", new JSONArray(list));
        }
        if (r.is("POST", "applications/*/messages/currentUser")) {
            String text = r.json().optString("message");
            if (text.isEmpty()) throw new HttpError(400, "A message needs text.");
            return status(addMessage(r.user().getString("id"), text, 0));
        }
        // missions
        if (r.is("GET", "applications/*/missions")) return obj("missions", new JSONArray(missions.values()));
        if (r.is("GET", "applications/*/missions/*/submissions")) {
            JSONArray list = new JSONArray();
            for (JSONObject s : submissions) if (s.getJSONObject("mission").getString("id").equals(r.arg[1])) list.put(s);
            return page(r, "missionSubmissions", list);
        }
        if (r.is("POST", "applications/*/missions/*/submissions")) {
            JSONObject mission = find(missions, r.arg[1], "mission");
            Map<String, Part> parts = multipart(r);
            JSONObject b = parts.get("missionSubmission").json();
            String id = UUID.randomUUID().toString();
            Part file = parts.get("media"), thumb = parts.get("mediaThumbnail");
            String key = "missions/" + id + extension(file.type), thumbKey = "missions/" + id + "_thumb.jpg";
            media.put(key, file.data);
            if (thumb != null) media.put(thumbKey, thumb.data);
            addSubmission(id, mission, r.user(), key, thumbKey, b.optString("description"), b.opt("latitude"), b.opt("longitude"));
            return status(id);
        }
        throw new HttpError(404, "No such endpoint: " + r.method + " " + String.join("/", r.seg) + " (application " + app + ")");
    }

    // ---- users

    private JSONObject login(String authorization) throws Exception {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String[] cred = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        if (cred.length < 2) return null;
        synchronized (this) {
            for (JSONObject u : users.values()) {
                boolean named = cred[0].equalsIgnoreCase(u.optString("loginName")) || cred[0].equalsIgnoreCase(u.optString("email"));
                if (named && cred[1].equals(passwords.get(u.getString("id")))) return u;
            }
        }
        return null;
    }

    private JSONObject newUser(Map<String, Part> parts) throws Exception {
        if (!parts.containsKey("user")) throw new HttpError(400, "The user part is missing.");
        JSONObject b = parts.get("user").json();
        String login = b.optString("loginName"), email = b.optString("email"), password = b.optString("password");
        if (!login.matches("^[a-zA-Z0-9_\\-.@&#]{3,32}$")) throw new HttpError(400, "Usernames are 3 to 32 letters, digits or _ - . @ & #.");
        if (!email.matches("^[^@\\s]+@[^@\\s]+$")) throw new HttpError(400, "The email address is not valid.");
        if (password.isEmpty()) throw new HttpError(400, "A password is required.");
        for (JSONObject u : users.values()) {
            if (u.optString("loginName").equalsIgnoreCase(login)) throw new HttpError(409, "That username is taken.");
            if (u.optString("email").equalsIgnoreCase(email)) throw new HttpError(409, "That email address already has an account.");
        }
        String id = UUID.randomUUID().toString();
        JSONObject u = obj("id", id, "created", System.currentTimeMillis(), "loginName", login,
                "userName", b.optString("userName", login), "firstName", null, "lastName", null, "email", email,
                "description", null, "userType", 0, "profilePicture", null);
        if (parts.containsKey("image")) setPhoto(u, parts.get("image").data);
        users.put(id, u);
        passwords.put(id, password);
        return status(id);
    }

    private JSONObject updateProfile(Req r, Map<String, Part> parts) throws Exception {
        JSONObject u = self(r);
        JSONObject b = parts.get("userInfo").json();
        for (String k : new String[]{"userName", "firstName", "lastName", "email", "description"}) {
            if (b.has(k)) u.put(k, b.isNull(k) ? JSONObject.NULL : b.get(k));
        }
        if (parts.containsKey("photo")) setPhoto(u, parts.get("photo").data);
        return status(u.getString("id"));
    }

    private void setPhoto(JSONObject u, byte[] png) throws Exception {
        String key = "users/" + u.getString("id") + "/photo";
        media.put(key, png);
        u.put("profilePicture", key);
    }

    /** The signed-in user, who must be the {uid} of the path. */
    private JSONObject self(Req r) throws Exception {
        JSONObject u = r.user();
        if (!u.getString("id").equals(r.seg[1])) throw new HttpError(403, "That is another user's.");
        return u;
    }

    private JSONObject own(JSONObject owner, Req r, JSONObject thing) throws Exception {
        if (!owner.optString("id").equals(r.user().getString("id"))) throw new HttpError(403, "Only its creator may change it.");
        return thing;
    }

    // ---- channels, categories, pins

    private String newChannel(String name, String description, JSONObject creator, int openStatus, boolean ofApplication) throws Exception {
        String id = UUID.randomUUID().toString();
        channels.put(id, obj("id", id, "created", System.currentTimeMillis(), "name", name, "description", description,
                "subscribersCount", 0, "applications", ofApplication ? new JSONArray().put(application) : new JSONArray(),
                "categoryCount", 0, "createdBy", creator != null ? creator : obj("id", applicationId, "userName", "Storm pins"),
                "accessType", 0, "openChannelStatus", openStatus));
        subscribers.put(id, new HashSet<>());
        return id;
    }

    private String newCategory(String channelId, String name, String instructions, JSONObject creator) throws Exception {
        String id = UUID.randomUUID().toString();
        JSONObject c = channels.get(channelId);
        // every category has an icon: a plain placeholder until its creator uploads one
        media.put("icons/" + id + ".png", WeatherServer.png(0xF57C00));
        categories.put(id, obj("id", id, "created", System.currentTimeMillis(), "name", name, "instructions", instructions,
                "iconUrl", "icons/" + id + ".png", "createdBy", creator != null ? creator.getString("id") : null, "channel", c));
        c.put("categoryCount", c.getInt("categoryCount") + 1);
        return id;
    }

    /** Removes a category with its pins, as the entities' cascade does. */
    private void removeCategory(String id) throws Exception {
        categories.remove(id);
        for (String pid : new ArrayList<>(pins.keySet())) {
            if (pins.get(pid).getJSONObject("category").getString("id").equals(id)) pins.remove(pid);
        }
    }

    private boolean isAppChannel(JSONObject c) throws Exception {
        return c.getJSONArray("applications").length() > 0;
    }

    private JSONObject category(JSONObject c) throws Exception {
        long count = 0;
        for (JSONObject p : pins.values()) if (p.getJSONObject("category").getString("id").equals(c.getString("id"))) count++;
        return new JSONObject(c.toString()).put("pinCount", count);
    }

    private JSONObject userChannel(JSONObject c, String type) throws Exception {
        JSONArray cats = new JSONArray();
        for (JSONObject cat : categories.values()) if (cat.getJSONObject("channel").getString("id").equals(c.getString("id"))) cats.put(category(cat));
        return obj("channelId", c.get("id"), "channelType", type, "channel", c, "categories", cats);
    }

    private JSONObject dropPin(Req r) throws Exception {
        JSONObject me = r.user(), b = r.json();
        JSONObject pin = b.getJSONArray("pin").getJSONObject(0);
        String key = b.getJSONArray("media_key").getString(0);
        String thumb = b.has("thumb_key") ? b.getJSONArray("thumb_key").getString(0) : key;
        if (!media.containsKey(key)) throw new HttpError(400, "No uploaded media under " + key + ".");
        JSONObject category = find(categories, pin.optString("categoryId"), "category");
        String id = UUID.randomUUID().toString();
        pins.put(id, obj("id", id, "created", System.currentTimeMillis(), "user", me, "category", category,
                "latitude", pin.get("latitude"), "longitude", pin.get("longitude"), "description", pin.isNull("description") ? null : pin.optString("description"),
                "city", null, "administrativeArea", null, "mediaFileName", key, "thumbnailFileName", thumb,
                "mediaType", mediaType(key), "viewCount", 0, "commentCount", 0, "likeCount", 0));
        // the channel's creator and subscribers hear of the new pin
        JSONObject channel = channels.get(category.getJSONObject("channel").getString("id"));
        Set<String> told = new HashSet<>(subscribers.get(channel.getString("id")));
        told.add(channel.getJSONObject("createdBy").getString("id"));
        told.remove(me.getString("id"));
        for (String uid : told) {
            if (users.containsKey(uid)) notify(uid, me.getString("id"), "OPEN_PIN", "New pin",
                    me.optString("userName") + " dropped a pin in " + channel.getString("name"), action("View", "VIEW_PIN", "view/pin?pinId=" + id, false));
        }
        return status(id);
    }

    interface PinTest {
        boolean test(JSONObject pin) throws Exception;
    }

    private JSONArray pinsWhere(PinTest test) throws Exception {
        List<JSONObject> list = new ArrayList<>(pins.values());
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) if (test.test(list.get(i))) out.put(list.get(i));
        return out;
    }

    private static JSONArray sorted(JSONArray a, String key) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
        list.sort((x, y) -> Long.compare(y.optLong(key), x.optLong(key)));
        return new JSONArray(list);
    }

    private static boolean inBox(Req r, JSONObject p) throws Exception {
        if (r.q("swLatitude") == null) return true;
        double lat = p.getDouble("latitude"), lng = p.getDouble("longitude");
        return lat >= Double.parseDouble(r.q("swLatitude")) && lat <= Double.parseDouble(r.q("neLatitude"))
                && lng >= Double.parseDouble(r.q("swLongitude")) && lng <= Double.parseDouble(r.q("neLongitude"));
    }

    private void notify(String userId, String fromUserId, String type, String title, String body, JSONObject... actions) {
        String id = UUID.randomUUID().toString();
        notifications.put(id, obj("notificationId", id, "datePosted", System.currentTimeMillis(), "applicationId", applicationId,
                "notificationType", type, "actions", new JSONArray(Arrays.asList(actions)), "notificationMessage", obj("title", title, "body", body),
                "openedFromPush", null, "fromUserId", fromUserId, "read", false, "userId", userId));
    }

    private String addMessage(String userId, String text, int direction) {
        String id = UUID.randomUUID().toString();
        messages.computeIfAbsent(userId, k -> new ArrayList<>())
                .add(obj("id", id, "created", System.currentTimeMillis(), "message", text, "messageDirection", direction));
        return id;
    }

    private void addSubmission(String id, JSONObject mission, JSONObject user, String key, String thumbKey, String description, Object lat, Object lng) {
        submissions.add(obj("id", id, "created", System.currentTimeMillis(), "mission", mission, "user", user,
                "mediaType", mediaType(key), "mediaFileName", key, "thumbnailFileName", thumbKey, "thumbnailMediaType", mediaType(thumbKey),
                "description", description, "location", obj("latitude", lat, "longitude", lng)));
    }

    private static JSONObject action(String title, String type, String link, boolean destructive) {
        return obj("actionId", UUID.randomUUID().toString(), "actionTitle", title, "actionLink", link, "actionLinkIsAppLink", true,
                "actionInvoked", null, "notificationActionType", type, "destructive", destructive, "launchFromPush", false);
    }

    // ---- S3

    private void s3Put(HttpExchange ex, String bucketAndKey) throws IOException {
        // The first path segment is the bucket name, and it is dropped. Objects from every bucket
        // share one key space in media, so the same key in two buckets overwrites. A bucket that
        // does not exist is accepted, where S3 answers NoSuchBucket.
        int slash = bucketAndKey.indexOf('/');
        byte[] raw = ex.getRequestBody().readAllBytes();
        // The Authorization header is never read here, and a plain hex hash in
        // x-amz-content-sha256 only decides that the body is not chunked. S3 rejects a request
        // whose signature or payload hash does not match, and this server does neither check.
        String encoding = String.valueOf(ex.getRequestHeaders().getFirst("Content-Encoding"))
                + String.valueOf(ex.getRequestHeaders().getFirst("x-amz-content-sha256"));
        // A Content-MD5 header is not compared with the body here, while S3 refuses a body whose
        // MD5 differs from it.
        byte[] data = encoding.contains("aws-chunked") || encoding.contains("STREAMING") ? decodeAwsChunked(raw) : raw;
        synchronized (this) {
            media.put(bucketAndKey.substring(slash + 1), data);
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    /** aws-chunked: "hex-size;chunk-signature=...\r\n" data "\r\n", ending with a zero-size chunk. */
    static byte[] decodeAwsChunked(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < raw.length) {
            int eol = pos;
            while (eol + 1 < raw.length && !(raw[eol] == '\r' && raw[eol + 1] == '\n')) eol++;
            String header = new String(raw, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            // Reading stops at the zero-size chunk, so any trailing headers after it are never
            // read. This includes the checksum trailers that S3 verifies. The chunk-signature part
            // of each chunk header is also skipped, not checked as S3 does.
            if (size == 0) break;
            out.write(raw, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", b));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- multipart

    static final class Part {
        final String type;
        final byte[] data;

        Part(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }

        JSONObject json() throws Exception {
            try {
                return new JSONObject(new String(data, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new HttpError(400, "Malformed JSON part.");
            }
        }
    }

    private static Map<String, Part> multipart(Req r) throws Exception {
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) throw new HttpError(400, "A multipart body is expected.");
        byte[] boundary = ("--" + r.contentType.substring(b + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.US_ASCII);
        Map<String, Part> parts = new HashMap<>();
        int start = indexOf(r.body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(r.body, boundary, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headersStart);
            String headers = new String(r.body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = null, type = "text/plain";
            for (String h : headers.split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    int n = h.indexOf("name=\"");
                    name = h.substring(n + 6, h.indexOf('"', n + 6));
                } else if (lower.startsWith("content-type")) {
                    type = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            parts.put(name, new Part(type, Arrays.copyOfRange(r.body, headersEnd + 4, next - 2)));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        put(o, kv);
        return o;
    }

    private static void put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject status(String entityId) {
        return obj("status", obj("entityId", entityId));
    }

    private static JSONObject page(Req r, String key, JSONArray all) throws Exception {
        JSONArray slice = new JSONArray();
        int from = r.page() * r.size();
        for (int i = from; i < Math.min(all.length(), from + r.size()); i++) slice.put(all.get(i));
        return obj(key, slice, "totalElements", all.length());
    }

    private static JSONObject find(Map<String, JSONObject> map, String id, String what) throws Exception {
        JSONObject o = map.get(id);
        if (o == null) throw new HttpError(404, "No such " + what + ".");
        return o;
    }

    static int mediaType(String key) {
        String k = key.toLowerCase();
        return k.endsWith(".jpg") || k.endsWith(".jpeg") ? 1 : k.endsWith(".png") ? 2 : k.endsWith(".mp4") ? 3 : 0;
    }

    private static String extension(String type) {
        return type.contains("mp4") ? ".mp4" : type.contains("png") ? ".png" : ".jpg";
    }

    private static String contentTypeOf(String path) {
        switch (mediaType(path)) {
            case 1: return "image/jpeg";
            case 3: return "video/mp4";
            default: return "image/png";
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseInt(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Runs the server on its own: java stubs.pins.PinsServer */
    public static void main(String[] args) throws Exception {
        start().addApplicationChannel("Storm reports", "Hail", "Flooding", "Wind damage");
        System.out.println("pins server on http://127.0.0.1:" + PORT + "/api");
    }
}
