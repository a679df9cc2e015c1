// Stand-in for the XmlToJson library: turns an XML document into a JSONObject (element -> object,
// attributes -> keys, repeated children -> array, text -> "content" or the plain value).
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

public class XmlToJson {
    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            try {
                XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
                p.setInput(new StringReader(xml));
                JSONObject root = new JSONObject();
                while (p.next() != XmlPullParser.START_TAG) {
                    if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                        return new XmlToJson(null);
                    }
                }
                put(root, p.getName(), element(p));
                return new XmlToJson(root);
            } catch (Exception e) {
                return new XmlToJson(null);
            }
        }

        private static Object element(XmlPullParser p) throws Exception {
            JSONObject obj = new JSONObject();
            for (int i = 0; i < p.getAttributeCount(); i++) {
                obj.put(p.getAttributeName(i), p.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            int ev;
            while ((ev = p.next()) != XmlPullParser.END_TAG) {
                if (ev == XmlPullParser.START_TAG) {
                    put(obj, p.getName(), element(p));
                } else if (ev == XmlPullParser.TEXT) {
                    text.append(p.getText());
                }
            }
            String t = text.toString().trim();
            if (obj.length() == 0) {
                return t;
            }
            if (!t.isEmpty()) {
                obj.put("content", t);
            }
            return obj;
        }

        private static void put(JSONObject obj, String name, Object value) throws JSONException {
            Object old = obj.opt(name);
            if (old == null) {
                obj.put(name, value);
            } else if (old instanceof JSONArray) {
                ((JSONArray) old).put(value);
            } else {
                obj.put(name, new JSONArray().put(old).put(value));
            }
        }
    }
}
