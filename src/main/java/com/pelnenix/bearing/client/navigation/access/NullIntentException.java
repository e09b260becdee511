package com.pelnenix.bearing.client.navigation.access;

/**
 * Thrown where no intent can be made from a URL.
 */
public class NullIntentException extends Exception {

    /**
     * The message names the URL that gave no intent.
     */
    public NullIntentException(String message) {
        super(message);
    }
}
