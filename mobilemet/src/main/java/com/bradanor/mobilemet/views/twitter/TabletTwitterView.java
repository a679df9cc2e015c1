/*
 * Web page fragment that, once its base onCreate has run, fills a missing url argument with the
 * url of the Twitter account named by its twitter argument.
 */
package com.bradanor.mobilemet.views.twitter;

import android.os.Bundle;

import com.bradanor.mobilemet.fragments.WebViewFragment;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.TwitterConfigModel;

/** A Twitter account's timeline page, from the config entry named by the twitter argument. */
public class TabletTwitterView extends WebViewFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        TwitterConfigModel twitter = args == null ? null : SybeMexApplication.getInstance().config.twitterConfigMap.get(args.getString("twitter"));
        // An explicit url argument wins; no arguments, or an unknown account, leave the arguments
        // as they are.
        if (twitter != null && !args.containsKey("url")) args.putString("url", twitter.url);
    }
}
