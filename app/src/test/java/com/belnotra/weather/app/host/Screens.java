/*
 * Drives the app from its launcher activity and then reads or taps what its views show. openMain()
 * prepares a later start and builds SplashActivity, then MainActivity. settle() alternates
 * simulated looper time with real sleeps so server answers land. walk() is the depth-first search
 * shared by texts(), find() and tap(); it scrolls RecyclerViews so that rows off screen are bound
 * and searched.
 */
package com.belnotra.weather.app.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.activities.SplashActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Runs the weather app as a user meets it and reads what its screens show. */
public final class Screens {
    private Screens() {
    }

    /**
     * A later start (onboarding done, location allowed) of the device placed in Boston, from the
     * launcher to MainActivity with the servers' answers on its home tab.
     */
    public static MainActivity openMain() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        // Place, permissions and the FirstRun flag are all set before the splash is built, so they
        // are in place when it starts.
        DevicePlace.set(app, 42.36, -71.06, "Boston");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // commit() rather than apply() writes the flag at once, before the splash reads it; false
        // makes this a later start that skips the onboarding.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("FirstRun", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(500);
        // The intent the splash started within that half second; MainActivity is built from it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(3000);
        return main;
    }

    /** Lets calls to the servers finish and their results reach the main thread. */
    public static void settle(long millis) throws InterruptedException {
        // One round per 100 ms, rounded up: settle(150) runs two rounds, giving 200 ms of looper
        // time and 60 ms of real sleep in which server threads can answer.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** The texts of the shown text views under root, in layout order; lists are scrolled through. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // The predicate never matches, so walk visits every shown view and the texts are collected
        // along the way.
        walk(root, v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            return false;
        });
        return out;
    }

    /** The shown view under root whose text starts with the given text (lists scrolled to it). */
    public static View find(View root, String text) {
        return walk(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text));
    }

    /** The first shown view under root, in layout order, that matches; lists are scrolled through. */
    public static View walk(View v, Predicate<View> match) {
        // A view that is invisible or gone hides its whole subtree, so none of it is searched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        View found = null;
        // A list without an adapter falls to the ViewGroup branch, where only its current children
        // are searched.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; found == null && i < list.getAdapter().getItemCount(); i++) {
                // Each row is scrolled to and laid out at the list's current size right away, so
                // its view holder is bound without running the looper. The list stays scrolled to
                // wherever the search ended.
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                // A row that is still not bound is skipped.
                found = row == null ? null : walk(row.itemView, match);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; found == null && i < ((ViewGroup) v).getChildCount(); i++) {
                found = walk(((ViewGroup) v).getChildAt(i), match);
            }
        }
        return found;
    }

    /** Taps the shown view whose text starts with text, or its nearest clickable parent. */
    public static void tap(View root, String text) throws InterruptedException {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        // Climbs to the nearest clickable ancestor. The loop stops at the top view, whose parent
        // is not a View, and clicks that view if nothing below it was clickable.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Gives the tap's effects a second to reach the screen.
        settle(1000);
    }
}
