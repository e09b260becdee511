package com.pelnenix.util.analytics;

import java.util.EnumMap;

/**
 * The parameters of a tracked action, as text.
 */
public class TrackedParameterMap extends EnumMap<TrackedParameterType, CharSequence> {

    public TrackedParameterMap() {
        // EnumMap rejects null keys and iterates keys in TrackedParameterType's declared order.
        super(TrackedParameterType.class);
    }
}
