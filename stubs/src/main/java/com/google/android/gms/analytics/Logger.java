// Stand-in for Google Analytics v4 logger (nothing to log: no analytics service here).
package com.google.android.gms.analytics;

public class Logger {
    public static class LogLevel {
        public static final int VERBOSE = 0;
    }

    public void setLogLevel(int level) {
    }
}
