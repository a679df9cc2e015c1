// Replacement for the weather data API and the met-notification feed of the weather app: serves
// current conditions, hourly and daily forecasts, alerts and alert details for the place of
// places.json nearest to the asked geocode (imperial units, or metric for units=m), built for the
// present time in the place's time zone; the notification feed per station call sign; and takes
// alert-push registrations; headlines per place and by id (a type-6 push's ad-hoc details, with
// the media RSS a headline's URL names); alert details by id (a type-7 push's); the met-video and
// livestream feeds, whose media URLs point at the placeholder clip of the data file and whose
// thumbnails are plain images served here; that clip (video/: an HLS playlist with blank
// segments, and an MP4); and the plain pages of pages/ (privacy, news) under /pages/<name>.
// Loopback only; port 8092 unless told otherwise.
package stubs.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class WeatherServer {

    public static final int DEFAULT_PORT = 8092;
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final String[] MOON = {"New", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full",
            "Waning Gibbous", "Last Quarter", "Waning Crescent"};

    private final HttpServer server;
    private final JSONArray places;
    private final JSONObject notifications;
    private final JSONArray metVideos;
    private final JSONArray liveStreams;
    /** The alert-push registrations received, in order (each one lists the device's places). */
    public final List<String> registrations = new CopyOnWriteArrayList<>();

    public WeatherServer(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(read(WeatherServer.class.getResourceAsStream("places.json")));
        places = data.getJSONArray("places");
        notifications = data.getJSONObject("notifications");
        metVideos = data.getJSONArray("metvideos");
        liveStreams = data.getJSONArray("livestreams");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static WeatherServer start(int port) throws IOException, JSONException {
        WeatherServer s = new WeatherServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("weather server on 127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            if (path.startsWith("/push/register") && "POST".equals(ex.getRequestMethod())) {
                registrations.add(read(ex.getRequestBody()));
                body = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/notifications/") && path.endsWith(".json")) {
                String sign = path.substring("/notifications/".length(), path.length() - 5);
                JSONObject n = notification(sign, "http://" + ex.getRequestHeaders().getFirst("Host"));
                body = (n == null ? null : new JSONObject().put("notification", n).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/") && path.endsWith(".rss")) {
                type = "application/rss+xml";
                body = mediaRss(path.substring("/media/".length(), path.length() - 4), "http://" + ex.getRequestHeaders().getFirst("Host"));
            } else if (path.startsWith("/alerts/data/")) {
                JSONObject a = alert(path.substring("/alerts/data/".length()));
                body = a == null ? null : new JSONArray().put(new JSONObject().put("type", a.getString("headlineText"))
                        .put("start", ZonedDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(LOCAL)).put("txt", alertText(a)))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/video/[\\w]+\\.(m3u8|ts|mp4)")) {
                type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : path.endsWith(".ts") ? "video/mp2t" : "video/mp4";
                InputStream in = WeatherServer.class.getResourceAsStream(path.substring(1));
                body = in == null ? null : in.readAllBytes();
            } else if (path.equals("/feeds/metvideo.json")) {
                body = metVideos("http://" + ex.getRequestHeaders().getFirst("Host")).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/feeds/livestream.json")) {
                body = liveStreams("http://" + ex.getRequestHeaders().getFirst("Host")).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/headlines") || path.equals("/api/v2/headlines")) {
                body = headlines(q, "http://" + ex.getRequestHeaders().getFirst("Host")).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                type = "image/png";
                body = png(path.hashCode());
            } else if (path.matches("/pages/\\w+")) {
                type = "text/html; charset=utf-8";
                InputStream page = WeatherServer.class.getResourceAsStream(path.substring(1) + ".html");
                body = page == null ? null : read(page).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/weather/alert")) {
                JSONObject a = alert(q.get("alertId"));
                body = a == null ? null : new JSONObject().put("alertDetail", new JSONObject().put("detailKey", a.getString("detailKey"))
                        .put("texts", new JSONArray().put(new JSONObject().put("description", alertText(a)))))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/weather/")) {
                JSONObject place = nearest(q.get("geocode"));
                boolean metric = "m".equals(q.get("units"));
                JSONObject out = path.endsWith("/current") ? current(place, metric)
                        : path.endsWith("/hourly") ? hourly(place, metric)
                        : path.endsWith("/daily") ? daily(place, metric)
                        : path.endsWith("/alerts") ? alerts(place) : null;
                body = out == null ? null : out.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = null;
            }
            if (body == null) {
                status = 404;
                body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            status = 400;
            body = ("{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The place closest to "lat,lon" (great-circle distance). */
    JSONObject nearest(String geocode) throws JSONException {
        String[] ll = geocode.split(",");
        double lat = Math.toRadians(Double.parseDouble(ll[0].trim()));
        double lon = Math.toRadians(Double.parseDouble(ll[1].trim()));
        JSONObject best = null;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double plat = Math.toRadians(p.getDouble("lat"));
            double dlon = Math.toRadians(p.getDouble("lon")) - lon;
            double d = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(plat) + Math.cos(lat) * Math.cos(plat) * Math.cos(dlon)));
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    private static ZonedDateTime now(JSONObject place) throws JSONException {
        return ZonedDateTime.now(ZoneId.of(place.getString("tz")));
    }

    /** Temperature (°F) at the time: lowest at 03:00, highest at 15:00 of that day's range. */
    private static double tempAt(JSONObject place, ZonedDateTime t) throws JSONException {
        JSONArray days = place.getJSONArray("days");
        int d = (int) Math.min(days.length() - 1, Math.max(0, ChronoUnit.DAYS.between(now(place).toLocalDate(), t.toLocalDate())));
        JSONObject day = days.getJSONObject(d);
        double h = t.getHour() + t.getMinute() / 60.0;
        // The temperature is synthesized rather than forecast: a cosine between the day's low and
        // high, so a low of 60 and a high of 80 read 60 at 03:00, 70 at 09:00 and 80 at 15:00, and
        // a time past the last listed day repeats that day.
        return (day.getDouble("high") + day.getDouble("low")) / 2
                - (day.getDouble("high") - day.getDouble("low")) / 2 * Math.cos(2 * Math.PI * (h - 3) / 24);
    }

    private static boolean isDay(JSONObject place, ZonedDateTime t) throws JSONException {
        LocalTime lt = t.toLocalTime();
        return !lt.isBefore(LocalTime.parse(place.getString("sunrise"))) && lt.isBefore(LocalTime.parse(place.getString("sunset")));
    }

    private static long temp(double f, boolean metric) {
        return Math.round(metric ? (f - 32) * 5 / 9 : f);
    }

    private static long speed(double mph, boolean metric) {
        return Math.round(metric ? mph * 1.609344 : mph);
    }

    private static String sunTime(JSONObject place, LocalDate date, String key) throws JSONException {
        return date.atTime(LocalTime.parse(place.getString(key))).atZone(ZoneId.of(place.getString("tz"))).format(LOCAL);
    }

    private static String uvDescription(int uv) {
        return uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : uv <= 10 ? "Very High" : "Extreme";
    }

    JSONObject current(JSONObject place, boolean metric) throws JSONException {
        ZonedDateTime t = now(place);
        JSONObject day = place.getJSONArray("days").getJSONObject(0);
        boolean isDay = isDay(place, t);
        double f = tempAt(place, t);
        JSONObject wind = place.getJSONObject("wind");
        // Feels-like is an invented offset (a quarter of the wind speed taken off below 50 °F),
        // not a standard wind-chill or heat-index formula; 40 °F with a 12 mph wind gives 37.
        double feels = f < 50 && wind.getDouble("speed") > 3 ? f - wind.getDouble("speed") / 4 : f;
        return new JSONObject()
                .put("temperature", temp(f, metric))
                .put("temperatureFeelsLike", temp(feels, metric))
                .put("temperatureDewPoint", temp(place.getDouble("dewPoint"), metric))
                .put("relativeHumidity", place.getInt("humidity"))
                .put("visibility", metric ? Math.round(place.getDouble("visibility") * 1.609344) : place.getInt("visibility"))
                .put("windSpeed", speed(wind.getDouble("speed"), metric))
                .put("windDirection", wind.getInt("direction"))
                .put("windDirectionCardinal", wind.getString("cardinal"))
                .put("iconCode", isDay ? day.getInt("icon") : day.getInt("nightIcon"))
                .put("wxPhraseLong", isDay ? day.getString("phrase") : day.getString("nightPhrase"))
                .put("uvDescription", uvDescription(isDay ? place.getInt("uvIndex") : 0))
                .put("dayOrNight", isDay ? "D" : "N")
                .put("sunriseTimeLocal", sunTime(place, t.toLocalDate(), "sunrise"))
                .put("sunsetTimeLocal", sunTime(place, t.toLocalDate(), "sunset"))
                .put("validTimeLocal", t.truncatedTo(ChronoUnit.SECONDS).format(LOCAL));
    }

    /** 48 hours from the next full hour, as parallel arrays. */
    JSONObject hourly(JSONObject place, boolean metric) throws JSONException {
        String[] keys = {"temperature", "precipChance", "validTimeLocal", "iconCode", "windDirectionCardinal", "windSpeed",
                "wxPhraseLong", "uvIndex", "uvDescription", "cloudCover", "visibility"};
        Map<String, JSONArray> a = new HashMap<>();
        for (String k : keys) {
            a.put(k, new JSONArray());
        }
        JSONArray days = place.getJSONArray("days");
        JSONObject wind = place.getJSONObject("wind");
        ZonedDateTime start = now(place).truncatedTo(ChronoUnit.HOURS).plusHours(1);
        for (int i = 0; i < 48; i++) {
            ZonedDateTime t = start.plusHours(i);
            int d = (int) Math.min(days.length() - 1, ChronoUnit.DAYS.between(now(place).toLocalDate(), t.toLocalDate()));
            JSONObject day = days.getJSONObject(d);
            boolean isDay = isDay(place, t);
            // The hourly UV index is a sine from the place's one fixed peak, reaching it at 12:00
            // and zero at 06:00 and 18:00, not a modelled value; a peak of 8 gives round(8 ×
            // sin(π/4)) = 6 at 09:00.
            int uv = isDay ? (int) Math.round(place.getInt("uvIndex") * Math.sin(Math.PI * (t.getHour() - 6) / 12)) : 0;
            uv = Math.max(0, uv);
            a.get("temperature").put(temp(tempAt(place, t), metric));
            a.get("precipChance").put(isDay ? day.getInt("precip") : day.getInt("nightPrecip"));
            a.get("validTimeLocal").put(t.format(LOCAL));
            a.get("iconCode").put(isDay ? day.getInt("icon") : day.getInt("nightIcon"));
            a.get("windDirectionCardinal").put(wind.getString("cardinal"));
            a.get("windSpeed").put(speed(wind.getDouble("speed"), metric));
            a.get("wxPhraseLong").put(isDay ? day.getString("phrase") : day.getString("nightPhrase"));
            a.get("uvIndex").put(uv);
            a.get("uvDescription").put(uvDescription(uv));
            // Cloud cover, visibility and wind are the place's fixed values, repeated unchanged
            // for all 48 hours.
            a.get("cloudCover").put(place.getInt("cloudCover"));
            a.get("visibility").put(metric ? Math.round(place.getDouble("visibility") * 1.609344) : place.getInt("visibility"));
        }
        JSONObject out = new JSONObject();
        for (String k : keys) {
            out.put(k, a.get(k));
        }
        return out;
    }

    /** One entry per day of the place, from today, with a day and a night part each. */
    JSONObject daily(JSONObject place, boolean metric) throws JSONException {
        JSONArray days = place.getJSONArray("days");
        JSONArray dow = new JSONArray(), rise = new JSONArray(), set = new JSONArray(), valid = new JSONArray(), moon = new JSONArray();
        JSONArray icon = new JSONArray(), pop = new JSONArray(), narrative = new JSONArray(), phrase = new JSONArray(), temps = new JSONArray();
        LocalDate today = now(place).toLocalDate();
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            LocalDate date = today.plusDays(i);
            dow.put(date.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US));
            rise.put(sunTime(place, date, "sunrise"));
            set.put(sunTime(place, date, "sunset"));
            valid.put(date.atTime(7, 0).atZone(ZoneId.of(place.getString("tz"))).format(LOCAL));
            moon.put(moonPhase(date));
            String unit = metric ? "C" : "F";
            icon.put(d.getInt("icon")).put(d.getInt("nightIcon"));
            pop.put(d.getInt("precip")).put(d.getInt("nightPrecip"));
            phrase.put(d.getString("phrase")).put(d.getString("nightPhrase"));
            temps.put(temp(d.getDouble("high"), metric)).put(temp(d.getDouble("low"), metric));
            narrative.put(d.getString("phrase") + ". High " + temp(d.getDouble("high"), metric) + unit + ".")
                    .put(d.getString("nightPhrase") + ". Low " + temp(d.getDouble("low"), metric) + unit + ".");
        }
        JSONObject part = new JSONObject().put("iconCode", icon).put("precipChance", pop).put("narrative", narrative)
                .put("wxPhraseLong", phrase).put("temperature", temps);
        return new JSONObject().put("dayOfWeek", dow).put("sunriseTimeLocal", rise).put("sunsetTimeLocal", set)
                .put("validTimeLocal", valid).put("moonPhase", moon).put("daypart", new JSONArray().put(part));
    }

    /** Moon phase name from the age of the moon (days since a known new moon, mod the synodic month). */
    static String moonPhase(LocalDate date) {
        // The phase comes from a mean lunar month counted from one fixed new moon, not from an
        // ephemeris, so near a change of phase it can be a day off from published tables.
        double age = (date.toEpochDay() - LocalDate.of(2000, 1, 6).toEpochDay()) % 29.530588;
        if (age < 0) {
            age += 29.530588;
        }
        return MOON[(int) Math.floor(age / 29.530588 * 8 + 0.5) % 8];
    }

    JSONObject alerts(JSONObject place) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray list = place.getJSONArray("alerts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = new JSONObject(list.getJSONObject(i).toString());
            a.remove("description");
            out.put(a);
        }
        return new JSONObject().put("alerts", out);
    }

    private JSONObject alert(String id) throws JSONException {
        for (int i = 0; i < places.length(); i++) {
            JSONArray list = places.getJSONObject(i).getJSONArray("alerts");
            for (int j = 0; j < list.length(); j++) {
                if (list.getJSONObject(j).getString("detailKey").equals(id)) {
                    return list.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /**
     * Headline feed items: the one with the asked unique_id, or all of the place nearest to the
     * asked geocode; each started age_minutes ago and expiring hours_valid later (no expiry when
     * the data gives none). Server paths and thumbnails are made absolute; a thumbnail that is no
     * path is an icon name.
     */
    JSONArray headlines(Map<String, String> q, String base) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            boolean asked = q.containsKey("geocode") && place == nearest(q.get("geocode"));
            JSONArray list = place.getJSONArray("headlines");
            for (int j = 0; j < list.length(); j++) {
                JSONObject h = list.getJSONObject(j);
                if (asked || h.getString("id").equals(q.get("unique_id"))) {
                    out.put(headline(h, base));
                }
            }
        }
        return out;
    }

    private static JSONObject headline(JSONObject h, String base) throws JSONException {
        java.time.Instant start = java.time.Instant.now().truncatedTo(ChronoUnit.SECONDS).minus(h.getLong("age_minutes"), ChronoUnit.MINUTES);
        JSONObject out = new JSONObject().put("UniqueID", h.getString("id")).put("Type", h.getString("type"))
                .put("Title", h.getString("title")).put("Description", h.getString("description"))
                .put("Thumbnail", absolute(h.getString("thumb"), base)).put("URL", absolute(h.getString("url"), base))
                .put("Source", "WeatherServer").put("Priority", h.getInt("priority")).put("StartTime", start.toString())
                .put("Parameters", new JSONObject().put("BindToDateAndTimeStart", start.toString()));
        if (h.has("hours_valid")) {
            out.put("ExpirationTime", start.plus(h.getLong("hours_valid"), ChronoUnit.HOURS).toString());
            out.getJSONObject("Parameters").put("BindToDateAndTimeEnd", out.getString("ExpirationTime"));
        }
        return out;
    }

    private static String absolute(String path, String base) {
        return path.startsWith("/") ? base + path : path;
    }

    /** An alert's text as the NWS writes it: the header paragraph, a blank line, then the body. */
    static String alertText(JSONObject alert) throws JSONException {
        return alert.getString("headlineText").toUpperCase(java.util.Locale.US) + "\n\n" + alert.getString("description");
    }

    /** The station's notification, started age_minutes ago (epoch seconds), ending hours_valid later. */
    private JSONObject notification(String sign, String base) throws JSONException {
        JSONObject n = notifications.optJSONObject(sign);
        if (n == null) {
            return null;
        }
        long start = System.currentTimeMillis() / 1000 - n.getLong("age_minutes") * 60;
        JSONObject out = new JSONObject(n.toString()).put("callletters", sign).put("start_time", String.valueOf(start))
                .put("end_time", String.valueOf(start + n.getLong("hours_valid") * 3600)).put("image", base + n.getString("image"));
        out.remove("age_minutes");
        out.remove("hours_valid");
        return out;
    }

    /** The media of a headline (an ad-hoc alert): one item whose media:content is the placeholder clip. */
    private byte[] mediaRss(String id, String base) throws JSONException {
        JSONArray found = headlines(Map.of("unique_id", id), base);
        if (found.length() == 0) {
            return null;
        }
        String title = found.getJSONObject(0).getString("Title");
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
                + "<title>" + title + "</title><item><title>" + title + "</title>"
                + "<media:content url=\"" + base + "/video/clip.mp4\" type=\"video/mp4\"/></item></channel></rss>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** The met-video feed: each item with its page, thumbnail and HLS clip on this server. */
    JSONObject metVideos(String base) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i < metVideos.length(); i++) {
            JSONObject v = metVideos.getJSONObject(i);
            JSONArray videos = new JSONArray(v.getJSONArray("videos").toString());
            for (int k = 0; k < videos.length(); k++) {
                videos.getJSONObject(k).put("hls", base + videos.getJSONObject(k).getString("hls"));
            }
            items.put(new JSONObject().put("teasertitle", v.getString("teasertitle")).put("category", v.getString("category"))
                    .put("url", base + v.getString("url")).put("thumbUrl", base + v.getString("thumb"))
                    .put("videos", videos));
        }
        return new JSONObject().put("items", items);
    }

    /** The livestream feed: each stream with its clip and image on this server. */
    JSONObject liveStreams(String base) throws JSONException {
        JSONArray assets = new JSONArray();
        for (int i = 0; i < liveStreams.length(); i++) {
            JSONObject a = liveStreams.getJSONObject(i);
            assets.put(new JSONObject(a.toString()).put("url", base + a.getString("url")).put("image", base + a.getString("image")));
        }
        return new JSONObject().put("assets", assets);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A 32x32 solid-colour PNG, colour from the seed. */
    public static byte[] png(int seed) throws IOException {
        int w = 32;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (1 + 3 * w) + 1 + 3 * x;
                raw[o] = (byte) (seed >> 16);
                raw[o + 1] = (byte) (seed >> 8);
                raw[o + 2] = (byte) seed;
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        byte[] z = new byte[raw.length + 64];
        int zl = def.deflate(z);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0}, 13);
        chunk(out, "IDAT", z, zl);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data, 0, len);
        out.write(len >>> 24);
        out.write(len >>> 16);
        out.write(len >>> 8);
        out.write(len);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        long c = crc.getValue();
        out.write((int) (c >>> 24));
        out.write((int) (c >>> 16));
        out.write((int) (c >>> 8));
        out.write((int) c);
    }
}
