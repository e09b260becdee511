/*
 * Stores, in the private shared preferences file "bearing", whether the app-version checker's
 * notice dialog has been shown.
 */
package com.pelnenix.bearing.client.global.helper;

import android.content.Context;

import com.pelnenix.bearing.client.ApplicationDelegate;

/**
 * Values kept in the app's shared preferences.
 */
public class PreferencesHelper {

    public static void setHasShownAppVersionCheckerNoticeDialog(boolean hasShown) {
        // apply() writes asynchronously, so this returns before the value reaches disk.
        ApplicationDelegate.getContext().getSharedPreferences("bearing", Context.MODE_PRIVATE).edit()
                .putBoolean("has_shown_app_version_checker_notice_dialog", hasShown).apply();
    }
}
