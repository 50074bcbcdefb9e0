package com.priviren.masterid.api;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of every response handler. ApiTask passes the raw response body to setResponse, and the
 * handler reports the parsed result or an error to its listener.
 */
public abstract class Screen {

    private static final AtomicInteger lastRequestId = new AtomicInteger();

    // Both ids are set here, before a handler's own initializers run, because handlers copy them
    // while they are being built.
    protected int requestId = lastRequestId.incrementAndGet();
    protected int defaultRequestId = 0;

    public abstract int getRequestId();

    public abstract void setListener(ResponseListener listener);

    /**
     * Receives the response body, or null when the request failed, on the main thread.
     */
    public abstract void setResponse(String response);

    public abstract ResponseListener getListener();
}
