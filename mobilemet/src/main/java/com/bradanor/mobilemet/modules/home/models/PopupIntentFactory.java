/*
 * Opens a tab as a given activity class, passing the tab's whole argument bundle along.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradanor.mobilemet.modules.home.interfaces.TabIntentFactory;

/** Starts the given popup activity with the page's bundle as extras. */
class PopupIntentFactory<T> implements TabIntentFactory {
    private final Class<T> popup;

    PopupIntentFactory(Class<T> popup) { this.popup = popup; }

    @Override
    public Intent getIntent(Bundle bundle, Context context) {
        // putExtras copies every key of the bundle, such as the title, url and twitter keys
        // PageModel.getBundle writes; NEW_TASK allows a context that is not an activity.
        return new Intent(context, popup).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
