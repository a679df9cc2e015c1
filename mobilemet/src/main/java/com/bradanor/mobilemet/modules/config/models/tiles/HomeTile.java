/*
 * Describes a home-screen tile by its content type, size, label and size text; the enums give the
 * allowed values.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

public interface HomeTile {
    enum TileSize {
        QUARTER, HALF, FULL, UNKNOWN;
    }

    enum Type {
        STD_ALERTS, STD_RSS, STD_TWITTER, STD_MAP, STD_WEB,
        STD_EXTWEB, STD_MEDIA, STD_UGC, STD_FORECAST,
        STD_ADS, STD_RSS_ARTICLE, STD_EXTAPP, STD_LIVESTREAM;
    }

    Type getType();
    TileSize getSize();
    String getLabel();
    String getSizeString();
}
