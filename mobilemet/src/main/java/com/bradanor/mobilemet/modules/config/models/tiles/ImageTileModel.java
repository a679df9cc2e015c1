/*
 * A tile with portrait and landscape image strings plus a bitmap slot; each subclass fixes the
 * type.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

import android.graphics.Bitmap;

public class ImageTileModel extends TileModel {
    public String image;
    public String landscape_image;
    public Bitmap bitmap;

    public ImageTileModel(Type type, TileSize size, String title) { super(type, size, title); }
}
