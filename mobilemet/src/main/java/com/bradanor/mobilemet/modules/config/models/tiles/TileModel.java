/*
 * The base home tile: type and size are fixed at construction, while title and url stay public and
 * mutable. getLabel returns the title, and getSizeString returns the name of the size enum.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

/** One tile of the home page. */
public class TileModel implements HomeTile {
    private final Type type;
    private final TileSize size;
    public String title;
    public String url;

    public TileModel(Type type, TileSize size, String title) {
        this.type = type;
        this.size = size;
        this.title = title;
    }

    @Override
    public Type getType() { return type; }

    @Override
    public TileSize getSize() { return size; }

    @Override
    public String getLabel() { return title; }

    /**
     * Throws if the tile was built with a null size.
     */
    @Override
    public String getSizeString() { return size.name(); }
}
