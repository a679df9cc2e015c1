// Stand-in for Firebase Remote Config settings (fetch interval and timeout; kept, not used: no backend).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long minimumFetchIntervalInSeconds;
    final long fetchTimeoutInSeconds;

    FirebaseRemoteConfigSettings(Builder b) {
        minimumFetchIntervalInSeconds = b.interval;
        fetchTimeoutInSeconds = b.timeout;
    }

    public static class Builder {
        long interval;
        long timeout;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            interval = seconds;
            return this;
        }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            timeout = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
