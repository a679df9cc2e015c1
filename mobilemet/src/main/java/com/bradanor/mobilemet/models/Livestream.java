/*
 * Holds the livestream list of the app config: a mutable list of items, each a serializable title,
 * image, stream url, update time and ad asset key, read through plain getters.
 */
package com.bradanor.mobilemet.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The livestreams of the app config. */
public class Livestream {
    public static class LivestreamItem implements Serializable {
        public String title, image, url, updated, dai_asset_key;

        public String getTitle() { return title; }

        public String getImage() { return image; }

        public String getUrl() { return url; }

        /** UTC, yyyy-MM-dd'T'HH:mm:ss. */
        public String getUpdated() { return updated; }

        public String getDaiAssetKey() { return dai_asset_key; }
    }

    /**
     * Final, so the list object never changes; callers fill and clear it in place.
     */
    public final List<LivestreamItem> items = new ArrayList<>();

    public List<LivestreamItem> getItems() { return items; }
}
