/*
 * Wraps Uri.Builder so callers can chain encodedPath calls and read the URL from toString. The
 * path is taken as already percent-encoded.
 */
package com.pelnenix.bearing.client.global.service;

import android.net.Uri;

/**
 * Builds a navigation URL from its parts.
 */
public class CompassUriBuilder {
    private final Uri.Builder builder = new Uri.Builder();

    public CompassUriBuilder encodedPath(String path) {
        builder.encodedPath(path);
        return this;
    }

    @Override
    public String toString() {
        return builder.build().toString();
    }
}
