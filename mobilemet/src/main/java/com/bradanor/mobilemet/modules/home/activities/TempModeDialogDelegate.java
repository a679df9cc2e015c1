/*
 * Dialog callback that compares the note-bar temperature mode saved when the dialog opened with
 * the application's mode at close. Nothing happens unless the mode changed.
 */
package com.bradanor.mobilemet.modules.home.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.bradanor.mobilemet.dialogs.DialogDelegate;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.NoteBarUpdateTimer;

class TempModeDialogDelegate extends DialogDelegate {
    final MobileMetActivity activity;
    final int previousTempMode;

    TempModeDialogDelegate(MobileMetActivity activity, int previousTempMode){
        this.activity = activity;
        this.previousTempMode = previousTempMode;
    }

    @Override
    public void dialogClosed() {
        if(previousTempMode != SybeMexApplication.getInstance().getNoteBarTempMode()) {
            int currentMode = SybeMexApplication.getInstance().getNoteBarTempMode();
            // Mode 1 stops the update alarm and removes notification 100. Any other new mode
            // schedules the alarm.
            if(currentMode == 1) {
                NoteBarUpdateTimer.cancelAlarm(activity);
                // Both branches cancel the same notification id 100, on newer systems through the
                // compat manager.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(activity.getApplicationContext());
                    mNotificationManager.cancel(100);
                } else {
                    ((NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(100);
                }
            }
            else {
                NoteBarUpdateTimer.setAlarm(activity);
            }
        }
    }
}
