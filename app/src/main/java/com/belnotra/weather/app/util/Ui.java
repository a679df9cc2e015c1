/*
 * View helpers that do nothing for a null view and skip the setter when the view already has the
 * requested value.
 */
package com.belnotra.weather.app.util;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Small view helpers.
 */
public final class Ui {

    private Ui() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T viewById(View parent, int id) {
        // An unchecked cast to whatever type the caller assigns to; a mismatch throws
        // ClassCastException at the caller.
        return (T) parent.findViewById(id);
    }

    public static void setCheckIf(CompoundButton button, boolean checked) {
        if (button != null && button.isChecked() != checked) {
            button.setChecked(checked);
        }
    }

    public static void setEnableIf(View view, boolean enabled) {
        if (view != null && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
