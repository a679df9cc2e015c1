/*
 * Reuses all HeadLineFeedItem fields and adds getThumbnail and getURL, which only forward to
 * getThumbnailUrl and getUrl, so alert code reads the same parsed data.
 */
package com.belnotra.weather.app.model.response.WSIPushPayload;

import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItem;

/**
 * One ad-hoc alert of the headline feed (same JSON keys as a headline item), as a type-6 push
 * fetches it.
 */
public class AdHocAlertDetail extends HeadLineFeedItem {

    public String getThumbnail() {
        return getThumbnailUrl();
    }

    public String getURL() {
        return getUrl();
    }
}
