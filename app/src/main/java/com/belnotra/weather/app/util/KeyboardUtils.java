/*
 * Adds a global layout listener to the content view. On every layout pass it compares the window's
 * visible frame with the root view height, and it calls the listener only when the derived state
 * changes, so the first pass always reports.
 */
package com.belnotra.weather.app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Reports when the soft keyboard shows or hides, judged by how much of the activity's root view
 * the window leaves visible.
 */
public final class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private KeyboardUtils() {
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        // A single-element array lets the lambda keep mutable state; null means nothing has been
        // reported yet.
        final Boolean[] last = {null};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int hidden = root.getRootView().getHeight() - r.height();
            // The keyboard counts as shown when more than 15% of the root height is hidden. For
            // example, a root of 2000 px and a frame of 1200 px hide 800 px, which is more than
            // 300, so it is visible.
            boolean visible = hidden > root.getRootView().getHeight() * 0.15f;
            if (last[0] == null || last[0] != visible) {
                last[0] = visible;
                listener.onToggleSoftKeyboard(visible);
            }
        });
    }
}
