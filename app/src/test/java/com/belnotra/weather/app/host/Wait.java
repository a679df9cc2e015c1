/*
 * Polls a condition, running due main-looper tasks between checks, and fails after about 10 s of
 * wall-clock time.
 */
package com.belnotra.weather.app.host;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the app's background work and the servers' answers reach the main thread until a condition holds. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            // idle() runs only the tasks already due, without moving the clock; yield lets
            // background threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
