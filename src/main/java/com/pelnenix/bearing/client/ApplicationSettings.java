package com.pelnenix.bearing.client;

import com.pelnenix.bearing.R;

import java.util.Arrays;

/**
 * The app-wide feature switches, shipped as the string array enabled_app_features.
 */
public class ApplicationSettings {

    public static boolean isFeatureEnabled(String name) {
        // The array is read again on every call. The match is exact and case-sensitive.
        String[] enabled = ApplicationDelegate.getContext().getResources().getStringArray(R.array.enabled_app_features);
        return Arrays.asList(enabled).contains(name);
    }
}
