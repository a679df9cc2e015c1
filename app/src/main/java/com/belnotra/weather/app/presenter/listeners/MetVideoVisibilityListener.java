/*
 * Callbacks that show a chosen video item and enter or leave immersive mode.
 */
package com.belnotra.weather.app.presenter.listeners;

import com.belnotra.weather.app.model.response.MetVideo.Item;

public interface MetVideoVisibilityListener {
   void setMetView(Item pickItem);
   void enterImmersiveMode();
   void exitImmersive();
}
