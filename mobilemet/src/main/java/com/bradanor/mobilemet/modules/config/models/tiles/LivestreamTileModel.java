/*
 * Tile model for livestream items that takes its cover image from the first item in its list.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

import com.bradanor.mobilemet.models.Livestream;

import java.util.List;

public class LivestreamTileModel extends TileModel {
    private final List<Livestream.LivestreamItem> items;

    public LivestreamTileModel(List<Livestream.LivestreamItem> items, String title, HomeTile.TileSize size) {
        super(HomeTile.Type.STD_LIVESTREAM, size, title);
        this.items = items;
    }

    public String getCover() {
        // A null or empty list gives a null cover, never an exception.
        if(items != null && !items.isEmpty()) {
            return items.get(0).getImage();
        }
        return null;
    }

    public List<Livestream.LivestreamItem> getItems() {
        return items;
    }
}
