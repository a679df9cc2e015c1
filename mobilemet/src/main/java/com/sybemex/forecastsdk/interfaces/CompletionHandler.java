/*
 * The outcome of an asynchronous call; ServerApi.call invokes exactly one of these, on the main
 * thread.
 */
package com.sybemex.forecastsdk.interfaces;

public interface CompletionHandler {
    void onSuccess();

    void onFailure(Throwable throwable);
}
