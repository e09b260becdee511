/*
 * Picks a fragment from the host of the intent's data, copies the query parameters into its
 * arguments, and adds it to the content view in one transaction with a view-less AccessHandler
 * fragment. An unknown host logs a warning and finishes the activity.
 */
package com.pelnenix.bearing.client.eventguide.controller;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelnenix.bearing.client.eventguide.activityfeed.presentation.views.ActivityFeedFragment;
import com.pelnenix.bearing.client.eventguide.gallery.GalleryDetailFragment;
import com.pelnenix.bearing.client.eventguide.sponsors.SponsorsFragment;
import com.pelnenix.bearing.client.eventguide.traveldata.view.fragment.TravelDataTabsFragment;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.widget.BaseDrawerOrBottomNavActivity;
import com.pelnenix.util.CCLogger;

/**
 * The event guide: shows the screen that the intent's nx:// URL names, the URL's query parameters
 * becoming the screen's arguments. A launch without a URL shows the activity feed.
 */
public class EventGuideController extends BaseDrawerOrBottomNavActivity {
    private static final String TAG = EventGuideController.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager already holds the screen and the access handler.
        if (savedInstanceState != null) {
            return;
        }
        Uri uri = getIntent().getData();
        // With no URL the host used is "eventCompass", which maps to ActivityFeedFragment.
        Fragment screen = createScreen(uri == null ? "eventCompass" : uri.getHost());
        if (screen == null) {
            CCLogger.warn(TAG, "onCreate", "No screen for " + uri);
            finish();
            return;
        }
        Bundle arguments = new Bundle();
        if (uri != null) {
            // Each name is copied once, and getQueryParameter gives the first value of a repeated
            // name. For example ?tableName=events&oid=7 gives the arguments tableName "events" and
            // oid "7".
            for (String name : uri.getQueryParameterNames()) {
                arguments.putString(name, uri.getQueryParameter(name));
            }
        }
        screen.setArguments(arguments);
        // Both fragments go in with a single commit; AccessHandler is added by tag only, with no
        // container.
        getSupportFragmentManager().beginTransaction()
                .add(new AccessHandler(), AccessHandler.TAG)
                .add(android.R.id.content, screen)
                .commit();
    }

    private static Fragment createScreen(String host) {
        // A null host is mapped to "" and lands on default, because a switch on a null String
        // throws.
        switch (host == null ? "" : host) {
            case "eventCompass":
                return new ActivityFeedFragment();
            case "sponsors":
                return new SponsorsFragment();
            case "travelData":
                return new TravelDataTabsFragment();
            case "gallery":
                return new GalleryDetailFragment();
            default:
                return null;
        }
    }
}
