/*
 * Names the part of the screen where a tracked action took place.
 */
package com.pelnenix.util.analytics;

public enum TrackedParameterContext {
    ACTION_CONTEXT_LIST,
    ACTION_CONTEXT_BANNER,
    ACTION_CONTEXT_ACTIVITY_FEED
}
