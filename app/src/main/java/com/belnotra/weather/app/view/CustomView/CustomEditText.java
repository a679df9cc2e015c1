/*
 * Each constructor runs init(), which installs a text watcher and a focus listener. Both read the
 * callback field only when an event happens, so setCallback may come after inflation, and while
 * the callback is null the events are dropped. Touch and pre-IME key handling are overridden for
 * the clear icon and the back key.
 */
package com.belnotra.weather.app.view.CustomView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.belnotra.weather.app.util.OnEditListener;

/**
 * Search box that reports to its OnEditListener: each text change, gaining focus, a tap on the
 * end (clear) drawable, and the back key while the keyboard is up.
 */
public class CustomEditText extends AppCompatEditText {
    /**
     * A single listener; setCallback replaces it, and null silences every report.
     */
    private OnEditListener callback;

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCallback(OnEditListener callback) {
        this.callback = callback;
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callback != null) {
                    // Fires on every change, including setText from code. A tap on clear therefore
                    // reports "" here before onSearchBoxClear runs.
                    callback.onTextChangeListener(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This replaces any focus listener set earlier, and an outside setOnFocusChangeListener
        // would in turn remove this one.
        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && callback != null) {
                callback.onSearchBoxFoucusListener();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the relative drawables is the end drawable, the right one in left-to-right
        // layouts.
        Drawable clear = getCompoundDrawablesRelative()[2];
        // The hit area runs from the end padding inward by the icon width. For example, width 600,
        // end padding 20 and an icon 48 wide give x >= 532. Only the lift is tested; the down
        // event went to the base class.
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - clear.getBounds().width()) {
            setText("");
            if (callback != null) {
                callback.onSearchBoxClear();
            }
            // Returning true keeps the base class from handling this lift as an ordinary tap in
            // the text.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release notifies, and the event still continues to normal handling
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && callback != null) {
            callback.onBackPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
