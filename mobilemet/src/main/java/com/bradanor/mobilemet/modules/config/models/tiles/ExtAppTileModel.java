/*
 * An image tile typed STD_EXTAPP that names an external app's package.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

public class ExtAppTileModel extends ImageTileModel {
    public String _package;

    public ExtAppTileModel(TileSize size, String title) { super(Type.STD_EXTAPP, size, title); }
}
