/*
 * Offers a Play Store update prompt when the remotely configured latest version differs from the
 * running one, at most once every seven days. The time of the last prompt is kept in the private
 * "settings" preferences.
 */
package com.bradanor.mobilemet.modules.home.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bradanor.mobilemet.Controllers.VersionManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.utils.RCValues;

import java.util.Date;

public class VersionChecker
{
	public static void checkForLatestVersion(@NonNull Activity activity)
	{
		//make sure that we only check for version update once a week
		SharedPreferences preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// 0 means no prompt has been recorded yet, so the first call always goes on to the version
		// comparison.
		long lastCheckMillis = preferences.getLong("lastVersionCheck", 0);
		long nowMillis = new Date(System.currentTimeMillis()).getTime();

		String latestVersionString = RCValues.getInstance().getLatestVersionNumber();

		// 7*24*60*60*1000 is 604,800,000 ms, one week, which fits in an int. A prompt recorded six
		// days ago skips the check; one recorded eight days ago compares again.
		if (lastCheckMillis == 0 || nowMillis - lastCheckMillis > 7*24*60*60*1000)
		{
			// This is a case-insensitive string inequality, not an ordering, so any different
			// value triggers the prompt; an empty remote value suppresses it.
			if (!latestVersionString.isEmpty() && !VersionManager.version.toString().equalsIgnoreCase(latestVersionString))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
				builder.setTitle("NEW VERSION AVAILABLE")
						.setMessage("There is a new version available on the Play Store. Please update to get the latest fixes and improvements.")
						.setNegativeButton("Dismiss", DismissClickListener.DISMISS_LISTENER)
						.setPositiveButton("Open Play Store", (dialogInterface, dlgButton) -> {
							String pkg = activity.getPackageName();
							try {
								// The market: scheme opens the store app; when no activity handles
								// it, the web store page opens instead.
								activity.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + pkg)));
							} catch (ActivityNotFoundException anfe) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
							}
						});
				builder.create().show();
				// The time is saved only when the dialog is shown, so matching versions start no
				// week-long wait and the comparison runs again on the next call.
				edit.putLong("lastVersionCheck", nowMillis);
				edit.commit();
			}
		}
	}


}
