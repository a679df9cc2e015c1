/*
 * Fetches a feed over HTTP using ETag and Last-Modified validators, parses it with a pull parser
 * into a list of Items, and reports the outcome as a LoadResult code. Each item's key comes from
 * getGuid, which falls back from guid to link to title plus formatted date; getGuids gathers those
 * keys. parse maps RSS and Atom element names onto the same Item fields, and namespace processing
 * is turned off.
 */
package com.bradanor.mobilemet.models;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** An RSS or Atom feed, fetched with a conditional GET. */
public class Feed {
    public static class Media {
        public String mimetype;
        public String url;
    }

    public static class Item {
        public String guid, url, title, author, content, description, thumbnail;
        public Media media;
        public Date date;

        public String getGuid(SimpleDateFormat format) {
            // Falls back in order: guid, then link, then title followed directly by the formatted
            // date. For example, title "Storm" with no date gives "Storm".
            if (guid != null) return guid;
            if (url != null) return url;
            return title + (date == null ? "" : format.format(date));
        }

        public String getThumbnail() { return thumbnail; }

        public String getTitle() { return title; }

        public String getContent() { return content; }

        public String getDescription() { return description; }

        /** The item as a small HTML page for the web view. */
        public String formatWebView() {
            // Content takes precedence over description, and missing parts become empty strings.
            return "<html><body><h2>" + (title == null ? "" : title) + "</h2>"
                    + (content != null ? content : description == null ? "" : description) + "</body></html>";
        }
    }

    /** code: 0 failed, 1 not a feed, 2 not modified, 3 loaded. */
    public static class LoadResult {
        public int code;
        public Feed feed;
        public String etag;
        public String modified;
    }

    /**
     * Items are kept in document order.
     */
    public final List<Item> items = new ArrayList<>();

    public Set<String> getGuids(SimpleDateFormat format) {
        Set<String> guids = new HashSet<>();
        // Items with the same key collapse into one entry, so the set can be smaller than items.
        for (Item item : items) guids.add(item.getGuid(format));
        return guids;
    }

    /**
     * Sends the validators only when they are non-empty. A 304 returns code 2 with no feed or new
     * validators. Any status of 400 or above returns code 0. Otherwise the new validators are
     * returned for the next call and the body is parsed.
     */
    public static LoadResult download(String url, String etag, String modified, boolean rss) {
        LoadResult result = new LoadResult();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds: 10 s to connect and 20 s between reads.
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            if (etag != null && !etag.isEmpty()) c.setRequestProperty("If-None-Match", etag);
            if (modified != null && !modified.isEmpty()) c.setRequestProperty("If-Modified-Since", modified);
            int status = c.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                result.code = 2;
                return result;
            }
            if (status >= 400) return result;
            // Either header may be absent, in which case the field is null and the next call sends
            // no validator for it.
            result.etag = c.getHeaderField("ETag");
            result.modified = c.getHeaderField("Last-Modified");
            try (InputStream in = c.getInputStream()) {
                result.feed = parse(in);
            }
            // A root that is neither rss nor feed makes parse return null, giving code 1.
            result.code = result.feed == null ? 1 : 3;
        } catch (Exception e) {
            // An XmlPullParserException before any feed was built, such as an HTML page, counts as
            // not a feed (1); network and other failures count as failed (0).
            result.code = result.feed == null && e instanceof org.xmlpull.v1.XmlPullParserException ? 1 : 0;
        }
        return result;
    }

    /** Reads RSS <item> or Atom <entry> elements; null when the root is neither rss nor feed. */
    static Feed parse(InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        // With namespaces off, prefixed names such as "content:encoded" arrive as literal strings,
        // which is what the switch matches.
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect it from the document.
        p.setInput(in, null);
        p.nextTag();
        if (!"rss".equals(p.getName()) && !"feed".equals(p.getName())) return null;
        Feed feed = new Feed();
        Item item = null;
        for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            // Checked before the start-tag filter below, so an item is added on its closing tag.
            if (e == XmlPullParser.END_TAG && ("item".equals(p.getName()) || "entry".equals(p.getName()))) {
                feed.items.add(item);
                item = null;
            }
            if (e != XmlPullParser.START_TAG) continue;
            String name = p.getName();
            if ("item".equals(name) || "entry".equals(name)) {
                item = new Item();
            } else if (item != null) {
                switch (name) {
                    // When a field appears twice, for example both description and summary, the
                    // later one wins.
                    case "guid": case "id": item.guid = p.nextText(); break;
                    case "title": item.title = p.nextText(); break;
                    case "author": case "dc:creator": item.author = p.nextText(); break;
                    case "description": case "summary": item.description = p.nextText(); break;
                    case "content:encoded": case "content": item.content = p.nextText(); break;
                    // Parsed in the US locale with an RFC 822-style pattern; text that does not
                    // match leaves date null.
                    case "pubDate": item.date = date(p.nextText(), "EEE, dd MMM yyyy HH:mm:ss Z"); break;
                    case "updated": case "published": item.date = date(p.nextText(), "yyyy-MM-dd'T'HH:mm:ssXXX"); break;
                    case "link":
                        // The href attribute is read before nextText, because nextText moves past
                        // the element. Atom's empty link uses href, while RSS's link uses its
                        // text.
                        String href = p.getAttributeValue(null, "href");
                        item.url = href != null ? href : p.nextText();
                        break;
                    case "enclosure": case "media:content":
                        // Taken from attributes only, and a later enclosure replaces an earlier
                        // one.
                        item.media = new Media();
                        item.media.url = p.getAttributeValue(null, "url");
                        item.media.mimetype = p.getAttributeValue(null, "type");
                        break;
                    case "media:thumbnail": item.thumbnail = p.getAttributeValue(null, "url"); break;
                    default: break;
                }
            }
        }
        return feed;
    }

    private static Date date(String text, String pattern) {
        try {
            // A fresh formatter on each call, so no formatter instance is shared. The text is
            // trimmed first, and any parse failure gives null.
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
