package com.pelnenix.bearing.net.httpclient;

import com.pelnenix.bearing.client.global.service.HubError;

/**
 * Hears of a request on the main thread: its start, then its answer or its failure.
 */
public interface HttpClientResultCallback {
    void didStartRequest();

    /**
     * From CompassHttpClient, data is a byte[] and the status is always 2xx.
     */
    void didFinishRequest(int statusCode, HttpHeaders headers, Object data);

    void didFinishWithError(HubError error);
}
