package com.pelnenix.bearing.analytics;

import android.os.Bundle;
import android.util.Log;

import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterContext;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.pelnenix.util.analytics.TrackedParameterType;

/**
 * Tracks what the user does. There is no analytics server here: each tracked action is written to
 * the log as one line with its parameters.
 */
public class AnalyticsEngine {
    private static final String TAG = "AnalyticsEngine";
    /**
     * Set by setIsActionFromDEG and cleared by the next track call, so it marks exactly one logged
     * line.
     */
    private static boolean isActionFromDEG = false;

    public static void pageViewed(TrackedActionType action, TrackedParameterType viewType, String contentTitle,
                                  Bundle arguments, TrackedParameterMap parameters) {
        track(action + " " + viewType + " title=" + contentTitle + " arguments=" + arguments + " " + parameters);
    }

    public static void logExternalWebPageMetrics(TrackedParameterContext context, String url) {
        track("EXTERNAL_WEB_PAGE " + context + " url=" + url);
    }

    public static void logBannerOid(String bannerOid) {
        track("BANNER_VIEWED oid=" + bannerOid);
    }

    public static void logBannerTap(TrackedActionType action, String bannerOid) {
        track(action + " oid=" + bannerOid);
    }

    /**
     * Marks the next tracked action as one taken in the event guide.
     */
    public static void setIsActionFromDEG(boolean fromDEG) {
        isActionFromDEG = fromDEG;
    }

    public static void logEventPhotoViewed(String tableName, String oid, String assetOid) {
        track("EVENT_PHOTO_VIEWED " + tableName + "/" + oid + " asset=" + assetOid);
    }

    /**
     * Package-private so CCAnalyticsExtentions can write a line through the same flag and tag.
     */
    static void track(String line) {
        // The prefix applies to this line only. Clearing the flag right after keeps it from
        // marking later actions. Null values print as "null".
        Log.i(TAG, (isActionFromDEG ? "[event guide] " : "") + line);
        isActionFromDEG = false;
    }
}
