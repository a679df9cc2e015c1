// Stand-in for the Sailthru Mobile (Carnival) push SDK: no push service here; calls are kept in
// memory and handlers are answered at once.
package com.sailthru.mobile.sdk;

import android.content.Context;
import android.location.Location;

import com.sailthru.mobile.sdk.model.AttributeMap;

public class SailthruMobile {
    private static String appKey;
    private static String deviceToken;
    private static String userId;
    private static String userEmail;
    private static AttributeMap attributes;
    private static Location location;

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
        attributes = map;
        if (handler != null) {
            handler.onSuccess();
        }
    }

    public void setDeviceToken(String token) {
        deviceToken = token;
    }

    public void updateLocation(Location l) {
        location = l;
    }

    public void getDeviceId(SailthruMobileHandler<String> handler) {
        if (appKey == null || appKey.isEmpty()) {
            handler.onFailure(new Error("engine not started"));
        } else {
            handler.onSuccess(String.valueOf(appKey.hashCode() & 0x7fffffff));
        }
    }

    public void setUserId(String id, SailthruMobileHandler<Void> handler) {
        userId = id;
        if (handler != null) {
            handler.onSuccess(null);
        }
    }

    public void setUserEmail(String email, SailthruMobileHandler<Void> handler) {
        userEmail = email;
        if (handler != null) {
            handler.onSuccess(null);
        }
    }
}
