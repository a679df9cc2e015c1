/*
 * Three shared instances, one per Android log priority, each build one message and pass it with
 * the derived tag to Log.println at their own priority.
 */
package com.belnotra.weather.app.util;

import android.util.Log;

/**
 * Log levels used as {@code DLog.d.tagMsg(this, "text", args...)}: the tag is the simple class
 * name of the first argument (or the text itself when it is a String), the extra arguments are
 * appended to the message, and a Throwable among them is logged with its stack trace.
 */
public final class DLog {

    public static final DLog d = new DLog(Log.DEBUG);
    public static final DLog w = new DLog(Log.WARN);
    public static final DLog e = new DLog(Log.ERROR);

    private final int priority;

    private DLog(int priority) {
        this.priority = priority;
    }

    public void tagMsg(Object tag, String message, Object... args) {
        String t = tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
        // String.valueOf turns a null message into the text "null" instead of failing. For
        // example, tagMsg(this, "x", 3) called from class Foo logs "x 3" under the tag "Foo".
        StringBuilder msg = new StringBuilder(String.valueOf(message));
        Throwable thrown = null;
        for (Object a : args) {
            if (a instanceof Throwable) {
                // Only the last Throwable in args is kept, and it is not appended as text; earlier
                // throwables are dropped from the message.
                thrown = (Throwable) a;
            } else {
                msg.append(' ').append(a);
            }
        }
        if (thrown != null) {
            msg.append('\n').append(Log.getStackTraceString(thrown));
        }
        Log.println(priority, t, msg.toString());
    }
}
