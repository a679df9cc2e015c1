/*
 * Forwards both completion callbacks unchanged to the wrapped CompletionHandler; the messaging
 * service passed to the constructor is not kept.
 */
package com.bradanor.mobilemet.services;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;

class ForwardingCompletionHandler implements CompletionHandler {

    final CompletionHandler delegate;

    ForwardingCompletionHandler(BSFirebaseMessagingService messagingService, CompletionHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFailure(Throwable throwable) {
        this.delegate.onFailure(throwable);
    }

    @Override
    public void onSuccess() {
        this.delegate.onSuccess();
    }
}
