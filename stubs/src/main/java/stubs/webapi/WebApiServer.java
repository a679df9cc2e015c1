// Replacement for mobilemet's web API (keystore, alerts/devices, conditions, remote config,
// feeds with their article pages and clips, user uploads, web pages, the secondary splash zip and
// the engagement server), in memory on 127.0.0.1; the app's string resources point its hosts here.
// Stations, articles, splash images and settings come from the data files beside this class.
package stubs.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WebApiServer {
    public static final int PORT = 8093;

    /** Keys the keystore issued, with their secrets. */
    final Map<String, String> issuedKeys = new ConcurrentHashMap<>();
    /** Registered devices: id to its places (uuid to the JSON body the app sent). */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** Push tokens per device id, as registered and as updated by pings. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Uploads by path (bucket/name), with the query the form fields came in. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final Map<String, String> uploadFields = new ConcurrentHashMap<>();
    /** Engagement profiles by id: their properties, and the events created for them. */
    public final Map<String, Map<String, List<String>>> profiles = new ConcurrentHashMap<>();
    public final Map<String, List<String>> events = new ConcurrentHashMap<>();
    private final List<String[]> stations = rows("stations.csv");
    private final List<String[]> articles = rows("articles.csv");
    public final Properties remoteConfig = new Properties();
    private HttpServer server;

    public synchronized void start() throws IOException {
        if (server != null) return;
        try (InputStream in = WebApiServer.class.getResourceAsStream("/stubs/webapi/remote-config.properties")) {
            remoteConfig.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            if (path.startsWith("/feeds/")) {
                feed(ex, path.substring(7).replace(".rss", ""));
                return;
            }
            if (path.startsWith("/web/")) {
                try (InputStream in = WebApiServer.class.getResourceAsStream("/stubs/webapi" + path)) {
                    if (in == null) reply(ex, 404, "text/plain", "no page"); else reply(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".xml") ? "application/xml" : "text/html", in.readAllBytes());
                }
                return;
            }
            if (path.startsWith("/articles/")) {
                article(ex, path.substring(10));
                return;
            }
            if (path.startsWith("/media/") && path.endsWith(".mp4")) {
                // Every clip name gets the same silent clip with status 200, even a name that no
                // article has.
                reply(ex, 200, "video/mp4", BLANK_CLIP);
                return;
            }
            if (path.equals("/splash.zip")) {
                reply(ex, 200, "application/zip", splashZip());
                return;
            }
            if (path.equals("/engagement") && method.equals("POST")) {
                engagement(ex);
                return;
            }
            String denied = checkSignature(method, ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(), q);
            if (denied != null) {
                reply(ex, 401, "application/json", "{\"error\":\"" + denied + "\"}");
                return;
            }
            String[] p = path.split("/");
            if (path.equals("/keystore/keys") && method.equals("POST")) {
                String key = UUID.randomUUID().toString().replace("-", ""), secret = UUID.randomUUID().toString();
                issuedKeys.put(key, secret);
                json(ex, 200, "{\"key\":\"" + key + "\",\"secret\":\"" + secret + "\"}");
            } else if (path.equals("/alerts/devices") && method.equals("POST")) {
                String id = UUID.randomUUID().toString();
                devices.put(id, new ConcurrentHashMap<>());
                keepToken(id, body(ex));
                json(ex, 200, "{\"id\":\"" + id + "\"}");
            } else if (p.length == 6 && p[2].equals("devices") && p[4].equals("locations") && method.equals("PUT")) {
                Map<String, String> places = devices.get(p[3]);
                if (places == null) json(ex, 404, "{\"error\":\"unknown device\"}");
                else {
                    places.put(p[5], new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    json(ex, 200, "{}");
                }
            } else if (p.length == 5 && p[2].equals("devices") && p[4].equals("ping") && method.equals("POST")) {
                if (!devices.containsKey(p[3])) json(ex, 404, "{\"error\":\"unknown device\"}");
                else {
                    keepToken(p[3], body(ex));
                    json(ex, 200, "{}");
                }
            } else if (path.equals("/api/conditions")) {
                conditions(ex, Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")), "imperial".equals(q.get("units")));
            } else if (path.equals("/mobile/remote-config")) {
                StringBuilder b = new StringBuilder("{");
                for (String name : remoteConfig.stringPropertyNames())
                    b.append(b.length() > 1 ? "," : "").append('"').append(name).append("\":\"").append(remoteConfig.getProperty(name)).append('"');
                json(ex, 200, b.append('}').toString());
            } else if (path.startsWith("/ugc/") && method.equals("PUT")) {
                uploads.put(path.substring(5), ex.getRequestBody().readAllBytes());
                uploadFields.put(path.substring(5), ex.getRequestURI().getRawQuery());
                json(ex, 200, "{\"url\":\"http://127.0.0.1:" + PORT + path + "\"}");
            } else {
                json(ex, 404, "{\"error\":\"no such call\"}");
            }
        } catch (RuntimeException | org.json.JSONException e) {
            json(ex, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /**
     * Every signed call needs key, ts and sig; a key the keystore issued must carry the HMAC of
     * "METHOD path\nts" under its secret. Other keys (the app's own, whose secret is not known
     * here) are taken as they come. Null when accepted, else the reason.
     */
    private String checkSignature(String method, String path, String rawQuery, Map<String, String> q) {
        String key = q.get("key"), ts = q.get("ts"), sig = q.get("sig");
        if (key == null || ts == null || sig == null) return "unsigned";
        String secret = issuedKeys.get(key);
        if (secret != null && !sig.equals(hmac(secret, method + " " + path + signedQuery(rawQuery) + "\n" + ts))) return "bad signature";
        return null;
    }

    /** The query the client signed: all before the key, ts and sig it appends last. */
    private static String signedQuery(String rawQuery) {
        int i = rawQuery.lastIndexOf("key=");
        return i > 0 ? "?" + rawQuery.substring(0, i - 1) : "";
    }

    static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String body(HttpExchange ex) throws IOException { return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8); }

    /** Keeps the device's push token when the JSON body names one. */
    private void keepToken(String device, String body) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"token\"\\s*:\\s*\"([^\"]+)\"").matcher(body);
        if (m.find()) tokens.put(device, m.group(1));
    }

    /**
     * The engagement server: an unsigned JSON array of commands, the profile named by the session
     * cookie (a new one when there is none). getProfile answers the profile id; setProperties and
     * addProperties keep the properties; createEvent keeps the event (type and timeline context)
     * and answers its id with the interactions, connections and segments for it (none here).
     */
    private void engagement(HttpExchange ex) throws IOException, org.json.JSONException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie"), profile = null;
        if (cookie != null) for (String c : cookie.split(";\\s*")) if (c.startsWith("profile=")) profile = c.substring(8);
        if (profile == null || !profiles.containsKey(profile)) {
            profile = UUID.randomUUID().toString();
            profiles.put(profile, new ConcurrentHashMap<>());
            events.put(profile, java.util.Collections.synchronizedList(new ArrayList<>()));
        }
        ex.getResponseHeaders().add("Set-Cookie", "profile=" + profile + "; Path=/");
        StringBuilder out = new StringBuilder("[");
        org.json.JSONArray commands = new org.json.JSONArray(body(ex));
        for (int i = 0; i < commands.length(); i++) {
            org.json.JSONObject command = commands.getJSONObject(i);
            org.json.JSONObject params = command.optJSONObject("parameters"), reply = new org.json.JSONObject().put("profileId", profile);
            switch (command.getString("name")) {
                case "setProperties":
                case "addProperties":
                    org.json.JSONObject properties = command.getJSONObject("properties").getJSONObject("properties");
                    for (java.util.Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        List<String> values = new ArrayList<>();
                        for (int v = 0; v < properties.getJSONArray(key).length(); v++) values.add(properties.getJSONArray(key).getString(v));
                        if (command.getString("name").startsWith("add")) profiles.get(profile).computeIfAbsent(key, k -> new ArrayList<>()).addAll(values);
                        else profiles.get(profile).put(key, values);
                    }
                    reply.put("result", new org.json.JSONObject().put("properties", properties));
                    break;
                case "createEvent":
                    String event = UUID.randomUUID().toString(), context = params.has("timelineContext") ? params.getJSONArray("timelineContext").getString(0) : "";
                    events.get(profile).add(params.getJSONArray("type").getString(0) + " " + context);
                    reply.put("eventId", event).put("result", new org.json.JSONObject().put("interactions", new org.json.JSONArray())
                            .put("connections", new org.json.JSONArray()).put("segments", new org.json.JSONArray()));
                    break;
                default:
                    break;
            }
            out.append(out.length() > 1 ? "," : "").append(reply);
        }
        json(ex, 200, out.append(']').toString());
    }

    /** The observation of the station nearest to lat, lon, in °C or, when asked, in °F. */
    private void conditions(HttpExchange ex, double lat, double lon, boolean fahrenheit) throws IOException {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] s : stations) {
            double dLat = Math.toRadians(Double.parseDouble(s[1]) - lat), dLon = Math.toRadians(Double.parseDouble(s[2]) - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(s[1]))) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = s;
            }
        }
        StringBuilder alerts = new StringBuilder();
        if (!best[5].isEmpty()) for (String alert : best[5].split(";")) alerts.append(alerts.length() > 0 ? "," : "").append('"').append(alert).append('"');
        // The reading is the fixed value from stations.csv, so it never changes while the server
        // runs; a stored 20 °C is sent as 68.0 when Fahrenheit is asked.
        double celsius = Double.parseDouble(best[3]);
        json(ex, 200, String.format(Locale.US, "{\"station\":\"%s\",\"temperature\":%s,\"description\":\"%s\",\"alerts\":[%s]}", best[0], fahrenheit ? celsius * 9 / 5 + 32 : celsius, best[4], alerts));
    }

    /**
     * RSS of one feed's articles, each with its own page, its text, a thumbnail and, for those
     * marked so, a clip; answers 304 when the client's ETag still matches.
     */
    private void feed(HttpExchange ex, String name) throws IOException {
        StringBuilder items = new StringBuilder();
        String root = "http://127.0.0.1:" + PORT;
        for (String[] a : articles)
            if (a[0].equals(name))
                items.append("<item><guid>").append(a[1]).append("</guid><pubDate>").append(a[2]).append("</pubDate><title>").append(a[3])
                        .append("</title><link>").append(root).append("/articles/").append(a[1]).append("</link><description>").append(a[4])
                        .append("</description><content:encoded><![CDATA[").append(a[5]).append("]]></content:encoded><media:thumbnail url=\"")
                        .append(root).append("/web/thumbnail.png\"/>")
                        .append(a[6].isEmpty() ? "" : "<enclosure url=\"" + root + "/media/" + a[1] + ".mp4\" length=\"" + BLANK_CLIP.length + "\" type=\"video/mp4\"/>")
                        .append("</item>");
        if (items.length() == 0) {
            reply(ex, 404, "text/plain", "no feed");
            return;
        }
        String etag = "\"" + Integer.toHexString(items.toString().hashCode()) + "\"";
        ex.getResponseHeaders().set("ETag", etag);
        if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
            ex.sendResponseHeaders(304, -1);
            ex.close();
            return;
        }
        reply(ex, 200, "application/rss+xml", "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>"
                + name + "</title>" + items + "</channel></rss>");
    }

    /** The web page an article's link names. */
    private void article(HttpExchange ex, String guid) throws IOException {
        for (String[] a : articles)
            if (a[1].equals(guid)) {
                reply(ex, 200, "text/html", "<html><body><h2>" + a[3] + "</h2>" + a[5] + "</body></html>");
                return;
            }
        reply(ex, 404, "text/plain", "no article");
    }

    /** The app's secondary splash images (splash/ beside this class), zipped as the app unpacks them. */
    private static byte[] splashZip() throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (String name : new String[]{"splash-1.png", "splash-2.png"}) {
                try (InputStream in = WebApiServer.class.getResourceAsStream("/stubs/webapi/splash/" + name)) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(name));
                    in.transferTo(zip);
                }
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The placeholder clip of every article video and livestream: an MP4 holding 10 s of silence,
     * one MPEG-1 audio track (32 kbit/s, 32 kHz, mono) of frames with empty side information.
     */
    static final byte[] BLANK_CLIP = blankClip(278);

    private static byte[] blankClip(int frames) {
        int frameSize = 144;
        byte[] samples = new byte[frames * frameSize];
        for (int i = 0; i < samples.length; i += frameSize) {
            samples[i] = (byte) 0xFF;
            samples[i + 1] = (byte) 0xFB;
            samples[i + 2] = 0x18;
            samples[i + 3] = (byte) 0xC0;
        }
        byte[] ftyp = box("ftyp", "isom", 512, "isom", "mp41");
        byte[] moov = moov(frames, 0);
        return concat(ftyp, moov(frames, ftyp.length + moov.length + 8), box("mdat", samples));
    }

    /** The clip's track: its timing and the one chunk of samples at offset in the file. */
    private static byte[] moov(int frames, int offset) {
        int frameSize = 144, duration = frames * 1152;
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        return box("moov",
                box("mvhd", 0, 0, 0, 1000, duration / 32, 0x10000, (short) 0x100, (short) 0, 0, 0, matrix, new byte[24], 2),
                box("trak",
                        box("tkhd", 7, 0, 0, 1, 0, duration / 32, 0, 0, (short) 0, (short) 0, (short) 0x100, (short) 0, matrix, 0, 0),
                        box("mdia",
                                box("mdhd", 0, 0, 0, 32000, duration, (short) 0x55C4, (short) 0),
                                box("hdlr", 0, 0, "soun", 0, 0, 0, (byte) 0),
                                box("minf",
                                        box("smhd", 0, 0),
                                        box("dinf", box("dref", 0, 1, box("url ", 1))),
                                        box("stbl",
                                                box("stsd", 0, 1, box("mp4a", new byte[6], (short) 1, 0, 0, (short) 1, (short) 16, 0, 32000 << 16,
                                                        box("esds", 0, new byte[]{3, 21, 0, 1, 0, 4, 13, 0x6B, 0x15, 0, 0, 0},
                                                                4000, 4000, new byte[]{6, 1, 2}))),
                                                box("stts", 0, 1, frames, 1152),
                                                box("stsc", 0, 1, 1, frames, 1),
                                                box("stsz", 0, frameSize, frames),
                                            box("stco", 0, 1, offset))))));
    }

    /** An MP4 box: its size, its type, then each field (int: 4 bytes, short: 2, byte: 1, int[], String or byte[] as they are). */
    private static byte[] box(String type, Object... fields) {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(body);
        try {
            out.writeBytes(type);
            for (Object f : fields) {
                if (f instanceof Integer) out.writeInt((Integer) f);
                else if (f instanceof Short) out.writeShort((Short) f);
                else if (f instanceof Byte) out.writeByte((Byte) f);
                else if (f instanceof int[]) for (int i : (int[]) f) out.writeInt(i);
                else if (f instanceof String) out.writeBytes((String) f);
                else out.write((byte[]) f);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return concat(java.nio.ByteBuffer.allocate(4).putInt(body.size() + 4).array(), body.toByteArray());
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static List<String[]> rows(String file) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(WebApiServer.class.getResourceAsStream("/stubs/webapi/" + file), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) if (!line.startsWith("#") && !line.isBlank()) rows.add(line.split("\\|", -1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException { reply(ex, code, "application/json", body); }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
