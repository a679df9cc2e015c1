/*
 * Image tile whose tap asks the tab controller on the application singleton to switch to the
 * standard map tab, whatever activity hosts the tile.
 */
package com.bradanor.mobilemet.modules.home.views;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;

/** Image tile that opens the map page. */
public class WeatherMapboxView extends TabletTwitterImageView {
    @Override
    protected void tileWasTapped() {
        SybeMexApplication.getInstance().tabController.requestTab(TabController.TabType.STD_MAP);
    }
}
