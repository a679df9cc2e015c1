/*
 * Lets Gson rebuild a device-location model through BSDeviceLocationModel.read; as a one-constant
 * enum, it is a ready singleton to register.
 */
package com.sybemex.forecastsdk.controllers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;

import java.lang.reflect.Type;

/** Reads what BSDeviceLocationModel.BSDeviceModelSerializer writes. */
public enum DeviceLocationDeserializer implements JsonDeserializer<BSDeviceLocationModel> {
    INSTANCE;

    @Override
    public BSDeviceLocationModel deserialize(JsonElement json, Type type, JsonDeserializationContext c) {
        return BSDeviceLocationModel.read(json.getAsJsonObject());
    }
}
