/*
 * A STD_RSS tile showing one config feed; page_index stays -1 until set, and bitmap holds a loaded
 * image beside the placeholder icon name.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

import android.graphics.Bitmap;

import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;

public class FeedTileModel extends TileModel {
    public int page_index = -1;
    public FeedConfigModel feed;
    public String placeholder_icon;
    public Bitmap bitmap;

    public FeedTileModel(TileSize size, String title) { super(Type.STD_RSS, size, title); }
}
