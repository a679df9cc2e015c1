/*
 * Holds the player screen's callback interface: an item click with its type, and the end of
 * playback.
 */
package com.bradanor.mobilemet.utils;

/** Callbacks of the player screen. */
public class CallBacks {
    public interface playerCallBack {
        void onItemClickOnItem(Integer itemType);

        void onPlayingEnd();
    }
}
