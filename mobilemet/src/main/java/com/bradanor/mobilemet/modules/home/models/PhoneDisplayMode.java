/*
 * Phone layout that inherits tab mapping and menu from TabletDisplayMode and changes only activity
 * setup and how web pages show.
 */
package com.bradanor.mobilemet.modules.home.models;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.WebViewActivity;
import com.bradanor.mobilemet.dialogs.DialogWrapper;

/** Phone layout rules: the tablet's pages and menu, dialogs full screen, web pages in WebViewActivity. */
public class PhoneDisplayMode extends TabletDisplayMode {
    @Override
    public void init(AppCompatActivity activity) {
        // Set during init, before any dialog opens, so DialogWrapper dialogs fill the screen on
        // phones.
        DialogWrapper.setFullScreenPreferred(true);
        // Needs a support action bar on the activity; without one, the next line throws.
        ActionBar action = activity.getSupportActionBar();
        action.setDisplayShowTitleEnabled(false);
        action.setDisplayHomeAsUpEnabled(true);
        action.setLogo(R.drawable.logo);
        action.setDisplayUseLogoEnabled(true);
    }

    @Override
    public void showWebPage(AppCompatActivity activity, String url, String title, boolean isVideo) {
        // The url and title reach WebViewActivity through its provideIntent factory.
        activity.startActivity(WebViewActivity.provideIntent(activity, title, url, false));
    }
}
