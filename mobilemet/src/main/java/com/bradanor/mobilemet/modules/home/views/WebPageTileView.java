package com.bradanor.mobilemet.modules.home.views;

import android.os.Bundle;

import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.tiles.TileModel;

/** Image tile that opens its url as a web page in the app. */
public class WebPageTileView extends TabletTwitterImageView {
    @Override
    protected void tileWasTapped() {
        if (!(getActivity() instanceof Util.PageRequestHandler) || !(tile instanceof TileModel)) return;
        Bundle args = new Bundle();
        args.putString("url", ((TileModel) tile).url);
        ((Util.PageRequestHandler) getActivity()).showWebPage(args, tile.getLabel());
    }
}
