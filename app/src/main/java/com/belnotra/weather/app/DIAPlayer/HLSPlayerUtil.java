/*
 * Turns one Format into a short label, skipping any field that is unset, with append placing the
 * ", " separators only between parts.
 */
package com.belnotra.weather.app.DIAPlayer;

import android.text.TextUtils;

import com.google.android.exoplayer2.Format;

/**
 * Names of tracks for the track selection dialog.
 */
final class HLSPlayerUtil {

    private HLSPlayerUtil() {
    }

    /**
     * Resolution, bitrate and language of the format, those that it has, joined by ", ".
     */
    static String buildTrackName(Format format) {
        StringBuilder name = new StringBuilder();
        if (format.width > 0 && format.height > 0) {
            name.append(format.width).append('x').append(format.height);
        }
        if (format.bitrate > 0) {
            // Bits per second become megabits with two decimals, so 2500000 gives "2.50Mbit";
            // Locale.US keeps the decimal mark a dot on every device.
            append(name, String.format(java.util.Locale.US, "%.2fMbit", format.bitrate / 1000000f));
        }
        // The code "und" means undetermined language and is left out, just like an empty one.
        if (!TextUtils.isEmpty(format.language) && !"und".equals(format.language)) {
            append(name, format.language);
        }
        // Example: 1280x720 at 2500000 in "en" gives "1280x720, 2.50Mbit, en", and a format with
        // none of these gives "unknown".
        return name.length() == 0 ? "unknown" : name.toString();
    }

    private static void append(StringBuilder sb, String part) {
        if (sb.length() > 0) {
            sb.append(", ");
        }
        sb.append(part);
    }
}
