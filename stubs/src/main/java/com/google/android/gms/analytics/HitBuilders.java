// Stand-in for Google Analytics v4 hit builders: each builds the parameter map of one hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> map = new HashMap<>();

        /**
         * set is package-private here, so callers add only the parameters these setters cover; the
         * library's set is public and takes any parameter.
         */
        @SuppressWarnings("unchecked")
        T set(String k, String v) {
            map.put(k, v);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String c) {
            return set("&ec", c);
        }

        public EventBuilder setAction(String a) {
            return set("&ea", a);
        }

        public EventBuilder setLabel(String l) {
            return set("&el", l);
        }

        public EventBuilder setValue(long v) {
            return set("&ev", Long.toString(v));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            set("&t", "exception");
        }

        public ExceptionBuilder setDescription(String d) {
            return set("&exd", d);
        }

        public ExceptionBuilder setFatal(boolean f) {
            return set("&exf", f ? "1" : "0");
        }
    }
}
