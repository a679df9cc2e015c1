/*
 * Checks two rules of the home page against a real start. With no feed rows, its item query
 * returns nothing. On a device that reports no OpenGL ES support, the map pages are dropped from
 * the config and the sidebar. Both tests start with terms and permissions granted; the second
 * overrides the GL version after prepare and before launch.
 */
package com.bradanor.mobilemet.modules.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.widget.ListView;

import androidx.loader.content.CursorLoader;
import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.StartFlow;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page's rules: its feed query and the pages a device without maps keeps. */
@RunWith(RobolectricTestRunner.class)
public class TiledHomeFragmentTest {
    @Before
    public void setUp() throws Exception {
        StartFlow.prepare();
        StartFlow.acceptedEarlier();
    }

    @Test
    public void aHomePageWithoutFeedTilesQueriesNoItems() throws Exception {
        MobileMetActivity host = StartFlow.launch().get();
        TiledHomeFragment home = (TiledHomeFragment) host.getSupportFragmentManager().findFragmentById(R.id.view_frame);
        // Emptying feedRows before the query is built models a home page with no feed tiles.
        home.feedRows.clear();
        // loadInBackground runs the query on the test thread and returns when it is done;
        // try-with-resources closes the cursor.
        try (Cursor items = ((CursorLoader) home.onCreateLoader(0, null)).loadInBackground()) {
            assertEquals(0, items.getCount());
        }
    }

    @Test
    public void withoutOpenGlEsTheMapPagesAreLeftOut() throws Exception {
        // A new ConfigurationInfo reports GL ES version 0, replacing the version prepare set; it
        // must come before launch so the start sees it.
        shadowOf((ActivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(new ConfigurationInfo());
        MobileMetActivity host = StartFlow.launch().get();
        ListView sidebar = host.findViewById(android.R.id.list);
        // Nine pages against ten with maps, where Map is the tenth.
        assertEquals(9, sidebar.getAdapter().getCount() - sidebar.getFooterViewsCount());
        assertNull(SybeMexApplication.getInstance().config.getPageByType(TabController.TabType.STD_MAP));
        // News keeps index 2, so the pages before it are unchanged.
        assertEquals("News", SybeMexApplication.getInstance().config.getPage(2).title);
    }
}
