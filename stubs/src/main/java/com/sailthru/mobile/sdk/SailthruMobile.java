// Stand-in for the Sailthru Mobile (Carnival) push SDK: no push service here; handlers are
// answered at once.
package com.sailthru.mobile.sdk;

import android.content.Context;
import android.location.Location;

import com.sailthru.mobile.sdk.model.AttributeMap;

public class SailthruMobile {
    private static String appKey;

    public interface SailthruMobileHandler<T> {
        void onSuccess(T value);

        void onFailure(Error error);
    }

    public interface AttributesHandler {
        void onSuccess();

        void onFailure(Error error);
    }

    public void startEngine(Context context, String key) {
        appKey = key;
    }

    public void setAttributes(AttributeMap map, AttributesHandler handler) {
        if (handler != null) {
            handler.onSuccess();
        }
    }

    public void setDeviceToken(String token) {
    }

    public void updateLocation(Location l) {
    }

    public void getDeviceId(SailthruMobileHandler<String> handler) {
        if (appKey == null || appKey.isEmpty()) {
            handler.onFailure(new Error("engine not started"));
        } else {
            // The id is the app key's hash, so it is the same on every device started with that
            // key; Sailthru Mobile reports its registered device id.
            handler.onSuccess(String.valueOf(appKey.hashCode() & 0x7fffffff));
        }
    }

    public void setUserId(String id, SailthruMobileHandler<Void> handler) {
        if (handler != null) {
            handler.onSuccess(null);
        }
    }

    public void setUserEmail(String email, SailthruMobileHandler<Void> handler) {
        if (handler != null) {
            handler.onSuccess(null);
        }
    }
}
