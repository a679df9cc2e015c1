package com.bradanor.mobilemet.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradanor.mobilemet.StartFlow;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The engagement client as the app drives it, against the web API server's engagement route. */
@RunWith(RobolectricTestRunner.class)
public class ElriFenManagerTest {
    @Test
    public void profileValuesAndEventsReachTheEngagementServer() throws Exception {
        StartFlow.prepare();
        StartFlow.acceptedEarlier();
        MobileMetActivity host = StartFlow.launch().get();

        // The host sends its profile values (none that are unknown yet) and screens log page views.
        await(() -> StartFlow.SERVER.profiles.values().stream().anyMatch(p -> p.containsKey(ElriFenManager.PROPERTY_LOGIN_TIME)));
        await(() -> events().stream().anyMatch(e -> e.startsWith(ElriFenManager.EVENT_PAGE_VIEW)));
        ElriFenManager manager = new ElriFenManager(host);
        await(() -> StartFlow.SERVER.profiles.containsKey(manager.getElriFenProfileId()));

        ElriFenManager.logEvent(host, ElriFenManager.EVENT_WEB_VIEW, map -> map.put(ElriFenManager.PROPERTY_URL, "http://127.0.0.1:8093/web/about.html"));
        await(() -> events().contains("web_view {\"Url\":\"http://127.0.0.1:8093/web/about.html\"}"));
    }

    private static List<String> events() {
        List<String> all = new java.util.ArrayList<>();
        for (List<String> each : StartFlow.SERVER.events.values()) synchronized (each) { all.addAll(each); }
        return all;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(condition.getAsBoolean());
    }
}
