/*
 * On tap, opens a TileModel's url with ACTION_VIEW; with no url, or a tile that is not a
 * TileModel, the tap does nothing.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.content.Intent;
import android.net.Uri;

import com.bradanor.mobilemet.modules.config.models.tiles.TileModel;

/** Image tile that opens its url in the device browser. */
public class ExternalWebPageView extends TabletTwitterImageView {
    @Override
    protected void tileWasTapped() {
        if (tile instanceof TileModel && ((TileModel) tile).url != null)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TileModel) tile).url)));
    }
}
