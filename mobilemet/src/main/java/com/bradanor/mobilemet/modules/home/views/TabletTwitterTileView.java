package com.bradanor.mobilemet.modules.home.views;

/** The Twitter tile of the home page. */
public class TabletTwitterTileView extends TabletTwitterImageView {
}
