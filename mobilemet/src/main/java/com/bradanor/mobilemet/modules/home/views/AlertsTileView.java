/*
 * An image tile that reaches the alerts page through the same router path a deep link uses.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.content.Intent;

import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;

/** Image tile that opens the alerts inbox, as the router shows it for an alerts link. */
public class AlertsTileView extends TabletTwitterImageView {
    @Override
    protected void tileWasTapped() {
        MobileMetActivity host = (MobileMetActivity) requireActivity();
        Intent intent = host.getIntent();
        // The router reads the target from the activity's intent, so the intent is swapped for one
        // whose tab extra is STD_ALERTS, then restored so later reads see the original.
        host.setIntent(new Intent().putExtra("tab", TabController.TabType.STD_ALERTS.toString()));
        host.getAppRouter().showDeepLinkPage(host);
        host.setIntent(intent);
    }
}
