package com.pelnenix.bearing.client.navigation;

public class NavigationAccessController {

    /**
     * What an access check decided for an action.
     */
    public enum AuthenticationAction {
        PROCEED_TO_CONTENT,
        REDIRECT_TO_LOGIN,
        /**
         * A signed-in user whose profile is hidden.
         */
        DENY_HIDDEN_ATTENDEE
    }
}
