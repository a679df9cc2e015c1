/*
 * Launches the host screen, builds the engagement client on it, logs one web-view event and polls
 * StartFlow.SERVER until the client's profile and that event have arrived. The server's profile
 * keys are snapshotted before the launch, so the profiles opened by this run can be counted.
 * Exactly one must have been opened, and it must carry the host's login time, a page view and the
 * event.
 */
package com.bradanor.mobilemet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradanor.mobilemet.StartFlow;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The engagement client as the app drives it, against the web API server's engagement route. */
@RunWith(RobolectricTestRunner.class)
public class ElriFenManagerTest {
    @Test
    public void profileValuesAndEventsLandOnTheDevicesOneProfile() throws Exception {
        StartFlow.prepare();
        StartFlow.acceptedEarlier();
        // Snapshot of profiles that already existed, such as those left by earlier tests on the
        // shared server.
        Set<String> before = new HashSet<>(StartFlow.SERVER.profiles.keySet());
        MobileMetActivity host = StartFlow.launch().get();
        ElriFenManager manager = new ElriFenManager(host);
        // Waits until the id the client reports is a key on the server.
        await(() -> StartFlow.SERVER.profiles.containsKey(manager.getElriFenProfileId()));

        // The client's requests go one at a time: once the last one is answered, all are.
        String webView = "web_view {\"Url\":\"http://127.0.0.1:8093/web/about.html\"}";
        ElriFenManager.logEvent(host, ElriFenManager.EVENT_WEB_VIEW, map -> map.put(ElriFenManager.PROPERTY_URL, "http://127.0.0.1:8093/web/about.html"));
        // The server stores the event as its name followed by a JSON object of its properties,
        // matched here as the exact string webView.
        await(() -> StartFlow.SERVER.events.values().stream().anyMatch(e -> e.contains(webView)));
        // Only keys missing from the snapshot count as opened by this run.
        Set<String> opened = StartFlow.SERVER.profiles.keySet().stream().filter(p -> !before.contains(p)).collect(Collectors.toSet());

        // One profile for the run: the host's profile values (none that are unknown yet), the
        // screens' page views and the event.
        assertEquals(1, opened.size());
        String profile = opened.iterator().next();
        assertTrue(StartFlow.SERVER.profiles.get(profile).containsKey(ElriFenManager.PROPERTY_LOGIN_TIME));
        List<String> events = StartFlow.SERVER.events.get(profile);
        // The list is read while holding its monitor, because the server may still be appending to
        // it.
        synchronized (events) {
            assertTrue(events.contains(webView));
            assertTrue(events.stream().anyMatch(e -> e.startsWith(ElriFenManager.EVENT_PAGE_VIEW)));
        }
    }

    /**
     * Up to 100 rounds of idling the main looper and sleeping 30 ms, about 3 s. It asserts once
     * more at the end, so a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(condition.getAsBoolean());
    }
}
