/*
 * Builds the intent that opens a tab from the tab's argument bundle and a context.
 */
package com.bradanor.mobilemet.modules.home.interfaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface TabIntentFactory {
    Intent getIntent(Bundle bundle, Context context);
}
