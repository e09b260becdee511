/*
 * Colours a progress bar with the app or event theme colour. Indeterminate bars get their spinner
 * tinted, and determinate bars get the filled progress tinted.
 */
package com.pelnenix.view.util;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import com.pelnenix.bearing.R;

/**
 * Tints progress bars with the app's or the event's colour.
 */
public class ProgressUtil {

    public static void themeIndeterminateProgressBarWithAppTheme(ProgressBar progressBar) {
        progressBar.setIndeterminateTintList(tint(progressBar, R.color.app_theme_color));
    }

    public static void themeIndeterminateProgressBarWithEventTheme(ProgressBar progressBar) {
        progressBar.setIndeterminateTintList(tint(progressBar, R.color.event_theme_color));
    }

    public static void themeDeterminateProgressBarWithAppTheme(ProgressBar progressBar) {
        progressBar.setProgressTintList(tint(progressBar, R.color.app_theme_color));
    }

    public static void themeDeterminateProgressBarWithEventTheme(ProgressBar progressBar) {
        progressBar.setProgressTintList(tint(progressBar, R.color.event_theme_color));
    }

    private static ColorStateList tint(ProgressBar progressBar, int colorRes) {
        // Resolves the colour through the bar's own context, so theme-dependent colour resources
        // follow that screen's configuration, and applies the same colour in every state.
        return ColorStateList.valueOf(progressBar.getContext().getColor(colorRes));
    }
}
