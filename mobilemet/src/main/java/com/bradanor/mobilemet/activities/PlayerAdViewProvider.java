/*
 * Supplies Media3 with the view group for ad overlays by asking the held player activity for its
 * player view on each call, so nothing is cached here.
 */
package com.bradanor.mobilemet.activities;

import android.view.ViewGroup;

import androidx.media3.common.AdViewProvider;

public final class PlayerAdViewProvider implements AdViewProvider {
    private final PlayerActivity playerActivity;

    public PlayerAdViewProvider(PlayerActivity playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public final ViewGroup getAdViewGroup() {
        return playerActivity.getPlayerView();
    }
}
