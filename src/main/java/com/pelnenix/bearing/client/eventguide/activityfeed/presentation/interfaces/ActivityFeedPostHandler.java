/*
 * Declares one no-argument callback, post, for implementers to run.
 */
package com.pelnenix.bearing.client.eventguide.activityfeed.presentation.interfaces;

public interface ActivityFeedPostHandler {
    void post();
}
