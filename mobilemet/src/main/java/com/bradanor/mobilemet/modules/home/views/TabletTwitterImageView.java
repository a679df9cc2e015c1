/*
 * Image tile that loads its picture on each resume for the current screen orientation and, for
 * Twitter tiles, opens the feed page on tap. The tap handler looks up the Twitter configuration by
 * the tile's Twitter id in the application config. If an entry is found, it passes the title and
 * id to the host activity, which must implement Util.PageRequestHandler.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.TwitterConfigModel;
import com.bradanor.mobilemet.modules.config.models.tiles.TileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.TwitterTileModel;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;

public class TabletTwitterImageView extends ImageTileView {
    RelativeLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        rootLayout = v.findViewById(R.id.root_layout_image_tile);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume with the orientation at that time, so after a rotation the
        // matching image is chosen.
        loadImage(getContext().getResources().getConfiguration().orientation);

        // Tiles of any other type get no click handler.
        if (tile instanceof TwitterTileModel) {
            final TwitterTileModel usedTile = (TwitterTileModel) tile;
            rootLayout.setOnClickListener(view -> {
                // Looked up at tap time, so config changes after resume are seen; with no entry
                // the tap does nothing.
                final TwitterConfigModel twitter = SybeMexApplication.getInstance().config.twitterConfigMap.get(usedTile.twitter.id);
                if (twitter != null) {
                    Fragment newFragment = new TabletTwitterView();
                    // The host receives only this bundle, with the "title" and "twitter" keys,
                    // through getArguments.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", usedTile.title);
                    bundle.putString("twitter", twitter.id);
                    newFragment.setArguments(bundle);
                    ((Util.PageRequestHandler) requireActivity()).showTwitterPage(newFragment.getArguments(), usedTile.title);

                }
            });
        }
    }

    @Override
    public void setTileModel(TileModel tile) {
        // Adds nothing to the image tile's handling.
        super.setTileModel(tile);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tablet_image_tile;
    }

}
