/*
 * Wraps the response header map so callers receive it as one typed object.
 */
package com.pelnenix.bearing.net.httpclient;

import java.util.List;
import java.util.Map;

/**
 * The headers of an answer.
 */
public class HttpHeaders {
    private final Map<String, List<String>> headers;

    public HttpHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
