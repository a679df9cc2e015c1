/*
 * Declares what the host of the single PlayerController must offer: create a controller, return
 * the current one, tear it down, and expose its media3 Player.
 */
package com.bradanor.mobilemet.Controllers;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.media3.common.Player;

/** The host of the one PlayerController. */
public interface PlayerControllerInstance {
    void destroyPC();

    PlayerController getCurrentPC();

    Player getPlayer();

    PlayerController initNewPC(boolean startMuted, FragmentManager fragmentManager, Bundle fragmentBundle);
}
