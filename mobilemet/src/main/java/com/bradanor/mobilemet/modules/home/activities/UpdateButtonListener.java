/*
 * Update-button callback that finishes the given activity when the button is clicked.
 */
package com.bradanor.mobilemet.modules.home.activities;

import com.bradanor.mobilemet.Util;

class UpdateButtonListener implements Util.GooglePlayCheckListener {
    final MobileMetActivity activity;
    UpdateButtonListener(MobileMetActivity activity){
        this.activity = activity;
    }

    @Override
    public void onUpdateButtonClicked() {
        activity.finish();
    }
}
