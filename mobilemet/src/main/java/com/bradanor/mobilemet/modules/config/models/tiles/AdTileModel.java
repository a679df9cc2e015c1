/*
 * An ad tile whose type is always STD_ADS and whose adSize stays STANDARD until set.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

public class AdTileModel extends TileModel {
    public enum AdTileSize { FULL, STANDARD, DOUBLE }

    public AdTileSize adSize = AdTileSize.STANDARD;

    public AdTileModel(TileSize size, String title) { super(Type.STD_ADS, size, title); }
}
