/*
 * Names the kinds of user action the analytics code tracks.
 */
package com.pelnenix.util.analytics;

public enum TrackedActionType {
    EVENT_PAGE_VIEWED,
    EVENT_BANNER_TAPPED
}
