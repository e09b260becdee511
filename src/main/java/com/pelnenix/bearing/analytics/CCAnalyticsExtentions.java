package com.pelnenix.bearing.analytics;

import com.pelnenix.bearing.analytics.facts.CCNavigationActionFact;

import java.util.function.Supplier;

public class CCAnalyticsExtentions {

    /**
     * Tracks the fact that the supplier makes.
     */
    public static void trackFact(Supplier<CCNavigationActionFact> fact) {
        // The supplier runs here, once per call. The line carries the fact's toString text.
        AnalyticsEngine.track("FACT " + fact.get());
    }
}
