package com.pelnenix.bearing.client.socialsharing.handlers;

import com.pelnenix.bearing.client.model.Event;

public class SocialSharingHandler {

    /**
     * @return whether the selected event has social sharing off
     */
    public static boolean isSharingDisabled() {
        // With no event selected, sharing counts as disabled.
        return !Event.isFeatureEnabled(Event.Feature.SOCIAL_SHARING);
    }
}
