package com.pelnenix.bearing.client.eventguide.detail;

/**
 * An action that needs a signed-in user.
 */
public enum SyncableAction {
    /**
     * Reordering these constants changes their ordinal values.
     */
    ACTIVITY_FEED,
    SHARE_TO_COMPASS_ITEM,
    PHOTO
}
