/*
 * Sets the layout rules for one device class: which fragment class displays a tab type, which
 * intent factory starts it, how the activity and its navigation adapter are set up, and how a web
 * page is shown.
 */
package com.bradanor.mobilemet.modules.home.interfaces;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.models.NavItemAdapter;

/** Layout rules of one device class: which fragment or intent shows each tab type. */
public interface DisplayMode {
    Class<? extends Fragment> getDisplayClass(TabController.TabType tabType, Context context);

    TabIntentFactory getIntentFactory(TabController.TabType tabType);

    void init(AppCompatActivity activity);

    NavItemAdapter<?> initNavItemAdapter(AppCompatActivity activity);

    void showWebPage(AppCompatActivity activity, String url, String title, boolean isVideo);

    int getMenuID();
}
