package com.pelnenix.bearing.client.model;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * An event of the guide. Its features are stored as a comma-separated list of lower-case feature
 * names; the selected event's oid is the app setting "selected_event_oid".
 */
public class Event extends SyncObject {
    public static final String TABLE_NAME = "events";
    static final String SELECTED_EVENT_SETTING = "selected_event_oid";

    private final List<String> features;
    private final boolean nax;

    public enum Feature {
        ACTIVITY_FEED_REQUIRE_LOGIN,
        SOCIAL_SHARING
    }

    public Event(Cursor cursor) {
        super(cursor);
        String featureList = getString(cursor, "features");
        // Splits on commas with any spaces around them, so "a , b" gives [a, b]. An empty or null
        // column gives no features.
        features = Arrays.asList(TextUtils.isEmpty(featureList) ? new String[0] : featureList.split("\\s*,\\s*"));
        // Any non-zero value counts as true.
        nax = getLong(cursor, "is_nax") != 0;
    }

    public boolean featureEnabled(Feature feature) {
        // The lower-case conversion uses the US locale, so SOCIAL_SHARING matches "social_sharing"
        // whatever the device language.
        return features.contains(feature.name().toLowerCase(Locale.US));
    }

    public static String getSelectedEventOid() {
        return AppSetting.getSettingValueForName(SELECTED_EVENT_SETTING);
    }

    public static Event getSelectedEvent() {
        String oid = getSelectedEventOid();
        // An empty or unset setting means no event is selected. A stored oid with no matching row
        // also gives null.
        return TextUtils.isEmpty(oid) ? null : findFirstByOid(Event.class, oid);
    }

    public static void setSelectedEvent(String oid) {
        AppSetting.saveSettingValueForName(oid, SELECTED_EVENT_SETTING);
    }

    /**
     * @return whether the selected event has the feature; false with no event selected
     */
    public static boolean isFeatureEnabled(Feature feature) {
        Event event = getSelectedEvent();
        return event != null && event.featureEnabled(feature);
    }

    public static boolean isNAXEventSelected() {
        Event event = getSelectedEvent();
        return event != null && event.nax;
    }
}
