/*
 * A tile fragment that never reacts to taps and, once the base view is inflated, adds a banner ad
 * sized from the tile's model and starts loading it.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.config.models.tiles.AdTileModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** A banner ad tile, sized by the tile's ad size. */
public class AdTileView extends BaseTileView {
    @Override
    protected boolean allowsTap() { return false; }

    @Override
    protected void tileWasTapped() { }

    @Override
    protected int getLayoutId() { return R.layout.ad_tile; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the ad_tile layout's root to be a ViewGroup, so the ad can be added to
        // it.
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        AdView ad = new AdView(inflater.getContext());
        // A null tile, or one that is not an AdTileModel, falls back to STANDARD.
        AdTileModel.AdTileSize size = tile instanceof AdTileModel ? ((AdTileModel) tile).adSize : AdTileModel.AdTileSize.STANDARD;
        // DOUBLE maps to MEDIUM_RECTANGLE, FULL to LARGE_BANNER, and STANDARD to BANNER.
        ad.setAdSize(size == AdTileModel.AdTileSize.DOUBLE ? AdSize.MEDIUM_RECTANGLE : size == AdTileModel.AdTileSize.FULL ? AdSize.LARGE_BANNER : AdSize.BANNER);
        // Size and unit id must both be set before loadAd is called.
        ad.setAdUnitId(getString(R.string.bannerAdUnitId));
        view.addView(ad);
        ad.loadAd(new AdRequest.Builder().build());
        return view;
    }
}
