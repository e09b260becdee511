/*
 * Holds five strings describing one navigation and renders them as one line of text, which
 * CCAnalyticsExtentions.trackFact writes to the log.
 */
package com.pelnenix.bearing.analytics.facts;

/**
 * A navigation the user took: what was tapped, and where.
 */
public class CCNavigationActionFact {
    private final String targetType;
    private final String targetOid;
    private final String location;
    private final String sourceType;
    private final String sourceOid;

    public CCNavigationActionFact(String targetType, String targetOid, String location, String sourceType, String sourceOid) {
        this.targetType = targetType;
        this.targetOid = targetOid;
        this.location = location;
        this.sourceType = sourceType;
        this.sourceOid = sourceOid;
    }

    @Override
    public String toString() {
        // Null fields print as "null": targetType "event" with a null targetOid gives "navigation
        // event/null at …".
        return "navigation " + targetType + "/" + targetOid + " at " + location + " from " + sourceType + "/" + sourceOid;
    }
}
