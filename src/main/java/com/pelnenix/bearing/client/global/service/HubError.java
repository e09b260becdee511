package com.pelnenix.bearing.client.global.service;

/**
 * A request to a server that failed.
 */
public class HubError {
    private final String message;

    /**
     * Only the message is kept; there is no status code.
     */
    public HubError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
