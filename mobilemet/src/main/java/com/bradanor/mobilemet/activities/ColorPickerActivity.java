/*
 * Builds a vertical column of buttons in code, one per preset colour, each painted in its colour
 * and labelled with its ARGB value. Tapping a button saves that colour under the background-colour
 * key, sets RESULT_OK and closes the activity.
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/** Picks the widget background colour and stores it in the widgetConfig preferences. */
public class ColorPickerActivity extends Activity {
    private static final int[] COLORS = {Color.BLACK, Color.DKGRAY, 0xFF1565C0, 0xFF2E7D32, 0xFFC62828, Color.TRANSPARENT};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int color : COLORS) {
            Button b = new Button(this);
            b.setBackgroundColor(color);
            // %08X prints all eight ARGB hex digits including alpha, so Color.TRANSPARENT reads
            // #00000000.
            b.setText(String.format("#%08X", color));
            b.setOnClickListener(v -> {
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // readers in this process see the colour even before the write finishes.
                getSharedPreferences(WidgetConfigActivity.WIDGET_CONFIG_PREF, MODE_PRIVATE).edit()
                        .putInt(WidgetConfigActivity.WIDGET_CONFIG_PREF_BG_COLOR, color).apply();
                setResult(RESULT_OK);
                finish();
            });
            layout.addView(b);
        }
        setContentView(layout);
    }
}
