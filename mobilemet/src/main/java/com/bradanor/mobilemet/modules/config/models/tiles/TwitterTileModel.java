/*
 * An image tile typed STD_TWITTER that carries the Twitter entry of the config it shows.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

import com.bradanor.mobilemet.modules.config.models.TwitterConfigModel;

public class TwitterTileModel extends ImageTileModel {
    public TwitterConfigModel twitter;

    public TwitterTileModel(TileSize size, String title) { super(Type.STD_TWITTER, size, title); }
}
