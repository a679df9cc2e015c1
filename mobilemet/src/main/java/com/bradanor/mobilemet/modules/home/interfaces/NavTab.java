/*
 * What navigation needs from a page: its tab type, its menu and screen titles, and the arguments
 * it writes into a bundle the caller passes in.
 */
package com.bradanor.mobilemet.modules.home.interfaces;

import android.os.Bundle;

import com.bradanor.mobilemet.modules.application.controllers.TabController;

public interface NavTab {
    TabController.TabType getType();

    String getMenuTitle();

    void getBundle(Bundle bundle);

    String getTitle();
}
