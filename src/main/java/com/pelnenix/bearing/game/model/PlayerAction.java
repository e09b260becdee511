package com.pelnenix.bearing.game.model;

/**
 * An action of the player that the app records.
 */
public class PlayerAction {

    public enum TriggerName {
        /**
         * Stored by name; the banner test reads back the text TAP_BANNER.
         */
        TAP_BANNER
    }
}
