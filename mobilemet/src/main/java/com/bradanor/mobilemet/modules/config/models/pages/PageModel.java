/*
 * Exposes a config page as a NavTab: its tab type and title, plus optional url and twitter
 * strings. getBundle copies these into the bundle a page is opened with, and both titles come from
 * the same title field.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import android.os.Bundle;

import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;

/** One page of the sidebar, as the app config lists it. */
public class PageModel implements NavTab {
    public TabController.TabType type;
    public String title;
    public String url;
    public String twitter;

    @Override
    public TabController.TabType getType() { return type; }

    @Override
    public String getMenuTitle() { return title; }

    @Override
    public void getBundle(Bundle bundle) {
        bundle.putString("title", title);
        // Optional keys are left out when null, so a reader's getString returns null, or its given
        // default, for them.
        if (url != null) bundle.putString("url", url);
        if (twitter != null) bundle.putString("twitter", twitter);
    }

    @Override
    public String getTitle() { return title; }
}
