/*
 * Ignores the context and opens the bundle's url string with ACTION_VIEW.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bradanor.mobilemet.modules.home.interfaces.TabIntentFactory;

/** Opens the page's url in the device browser. */
class ExternalBrowserIntentFactory implements TabIntentFactory {
    @Override
    public Intent getIntent(Bundle bundle, Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this intent start from a context that is not an activity.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("url"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
