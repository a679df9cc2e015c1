/*
 * Hosts TabletArticlesViewPager inside a frame built in code, passing the caller's fragmentArgs
 * bundle as the pager's arguments.
 */
package com.bradanor.mobilemet.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;

/** Full-screen article pager; extra fragmentArgs holds its arguments. */
public class TabletArticlesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // The frame needs an id so the fragment transaction has a container to target.
        frame.setId(android.R.id.widget_frame);
        setContentView(frame);
        // Runs only on first creation. After recreation the fragment manager restores the pager
        // itself, and replacing it here would rebuild it and lose its state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.widget_frame, TabletArticlesViewPager.class, getIntent().getBundleExtra("fragmentArgs")).commit();
    }
}
