/*
 * Names the keys of the parameters attached to a tracked action.
 */
package com.pelnenix.util.analytics;

public enum TrackedParameterType {
    VIEW_TITLE,
    VIEW_TYPE_LIST,
    VIEW_TYPE_DETAIL,
    ACTION_CONTEXT
}
