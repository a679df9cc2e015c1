/*
 * Static helpers shared by the app's screens: a loading spinner tied to active fragments,
 * analytics events sent through the AnalyticsManager singleton, intents for sharing, e-mail, other
 * apps and store pages, bitmaps read from raw resources or the files directory, banner ad setup,
 * and a Play services and graphics check before map pages. Only ProgressBarManager keeps state,
 * and setActivity must be called on it before any spinner can appear. The nested interfaces are
 * callbacks that screens implement for opening pages, refreshing, back presses and the Play
 * services update button.
 */
package com.bradanor.mobilemet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.models.MenuItemAction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Util {

    /** Shows a spinner over the host activity while fragments load. */
    public static class ProgressBarManager {
        /**
         * Null until setActivity is called; while it is null, setVisible does nothing.
         */
        private Activity activity;
        /**
         * Built on the first request to show and added once to the activity's content view, then
         * reused for every fragment.
         */
        private ProgressBar bar;
        /**
         * Fragments that may show the spinner. Because this is a set, activating a fragment twice
         * records it once, and a single deactivate removes it.
         */
        private final java.util.Set<Fragment> active = new java.util.HashSet<>();

        /**
         * Clearing the bar keeps the old activity's spinner view from being reused; the next show
         * builds a new one in this activity.
         */
        public void setActivity(Activity activity) {
            this.activity = activity;
            bar = null;
        }

        public void activate(Fragment fragment) { active.add(fragment); }

        public void deactivate(Fragment fragment) {
            // The fragment is removed first, so any later show request from it is ignored, and
            // then the one shared bar is hidden.
            active.remove(fragment);
            setVisible(fragment, false);
        }

        public void setVisible(Fragment fragment, boolean visible) {
            // Any fragment may hide the bar, but only an active one may show it. With no activity,
            // both requests are ignored.
            if (activity == null || (visible && !active.contains(fragment))) return;
            if (bar == null) {
                // Created lazily and centred over the whole content view with wrap-content size.
                bar = new ProgressBar(activity);
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar,
                        new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            }
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Implemented by the screen that opens pages; each call passes the page's arguments bundle and
     * a caption string.
     */
    public interface PageRequestHandler {
        void showArticlePage(Bundle data, String caption);

        void showCategoriesPage(Bundle data, String caption);

        void showPDFPage(Bundle data, String caption);

        void showLivestreamPage(Bundle data, String caption);

        void showTwitterPage(Bundle data, String caption);

        void showWebPage(Bundle data, String caption);
    }

    public interface PageRefresh {
        void refresh();
    }

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public interface GooglePlayCheckListener {
        void onUpdateButtonClicked();
    }

    public static class Json {
        /** The image the config names, as it ships in res/raw beside the config ("tile_map.png" is raw/tile_map). */
        public static Bitmap load_bitmap_from_filepath(String path, Context context) {
            // A null path yields null, the same result as a missing resource or an unreadable
            // image.
            if (path == null) return null;
            // The regex strips only the last extension, so "a.b.png" becomes "a.b" and a name with
            // no dot stays whole; getIdentifier returns 0 when no raw resource has that name.
            int id = context.getResources().getIdentifier(path.replaceFirst("\\.[^.]*$", ""), "raw", context.getPackageName());
            if (id == 0) return null;
            // The stream is closed by try-with-resources; decodeStream returns null when the data
            // is not an image it can decode.
            try (java.io.InputStream in = context.getResources().openRawResource(id)) {
                return BitmapFactory.decodeStream(in);
            } catch (java.io.IOException e) {
                return null;
            }
        }
    }

    public static Dialog createMessageDialog(Activity activity, int title, int message) {
        // create() returns the dialog without showing it, so the caller must show it. The OK
        // button has no listener and only dismisses.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).create();
    }

    public static void logPageView(Context context, Object page) {
        Bundle params = new Bundle();
        // Uses the simple name of the runtime class, so each subclass logs under its own name.
        params.putString("screenName", page.getClass().getSimpleName());
        AnalyticsManager.getInstance().logEvent("screenView", params);
    }

    public static void logPageView(Context context, Object page, String url) {
        Bundle params = new Bundle();
        params.putString("screenName", page.getClass().getSimpleName());
        params.putString("url", url);
        // Same screenView event as the two-argument form, with the page url added as a second
        // parameter.
        AnalyticsManager.getInstance().logEvent("screenView", params);
    }

    /**
     * Every character outside letters, digits and underscore becomes an underscore, so "Open
     * PDF-page" is logged as "Open_PDF_page"; no parameters are sent.
     */
    public static void logEvent(Context context, String name) { AnalyticsManager.getInstance().logEvent(name.replaceAll("\\W", "_"), null); }

    /**
     * Applies the same name cleaning as above and passes the parameters through unchanged.
     */
    public static void logEvent(Context context, String name, Bundle params) { AnalyticsManager.getInstance().logEvent(name.replaceAll("\\W", "_"), params); }

    /** Opens the app, or its store page when it is not installed. */
    public static void toExtApp(Context context, String packageName) {
        // Null when the package is not installed or has no launcher activity; that case falls
        // through to the store page.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets this start from a context that is not an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Puts a banner ad at the bottom of the page's ad container, when the page has one. */
    public static void setupAd(Fragment fragment, View view) {
        ViewGroup container = view.findViewById(R.id.adContainer);
        // Pages whose layout has no adContainer get no ad.
        if (container == null) return;
        // requireContext throws if the fragment is not attached, so this must run while the
        // fragment has a view.
        com.google.android.gms.ads.AdView ad = new com.google.android.gms.ads.AdView(fragment.requireContext());
        ad.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        ad.setAdUnitId(fragment.getString(R.string.bannerAdUnitId));
        container.addView(ad);
        // The request is made after the view is in the container; every call adds a new AdView.
        ad.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    public static void shareApp(Activity activity) {
        // The shared text is the app name followed by the store link built from this app's own
        // package name.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** The about menu from the about_menu array: "caption|type|data" per entry. */
    public static List<MenuItemAction> parseAboutMenuItems(Resources resources) {
        List<MenuItemAction> items = new ArrayList<>();
        for (String entry : resources.getStringArray(R.array.about_menu)) {
            // The limit of 3 keeps further bars inside the data, so "Help|2|a|b" gives caption
            // "Help", type 2 and data "a|b". Each entry needs a caption and a numeric type, or
            // indexing or parseInt throws.
            String[] parts = entry.split("\\|", 3);
            // An entry with only two fields gets empty data.
            items.add(new MenuItemAction(parts[0], Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : ""));
        }
        return items;
    }

    /** One of the unpacked secondary splash images, or null when there are none. */
    public static Bitmap load_random_splash_screen() {
        File[] files = new File(com.bradanor.mobilemet.modules.application.SybeMexApplication.getInstance().getFilesDir(), "splash").listFiles();
        // Returns null when the splash directory does not exist (listFiles gives null) or is
        // empty; otherwise one file is picked uniformly, with a new Random each call.
        if (files == null || files.length == 0) return null;
        // Read as a stream: the host's native graphics can't close the descriptor decodeFile opens.
        try (java.io.InputStream in = new java.io.FileInputStream(files[new java.util.Random().nextInt(files.length)])) {
            return BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public static void emailSupport(Activity activity, boolean inApp, String address) {
        // SENDTO with a mailto URI limits the chooser to e-mail apps; the app name is used as the
        // subject.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** False when the device can't draw the map pages; offers the Play services update when one is due. */
    public static boolean checkGoogleMaps(Activity activity, int requestCode, GooglePlayCheckListener listener) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // Only the update-required status shows a prompt. Other statuses show nothing, and the
        // returned value depends only on the graphics check below.
        if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            new AlertDialog.Builder(activity).setTitle(R.string.googlePlayNotAvailable).setMessage(R.string.googlePlayNotAvailableDetails)
                    .setPositiveButton(R.string.update, (d, w) -> {
                        // Opens the store page of Google Play services, then tells the listener so
                        // the caller can react; cancel only closes the dialog.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE)));
                        listener.onUpdateButtonClicked();
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
        // The map pages draw with OpenGL ES 2.0; a device without it gets none.
        return ((android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }
}
