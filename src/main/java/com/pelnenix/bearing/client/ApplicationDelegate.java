package com.pelnenix.bearing.client;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.pelnenix.bearing.client.eventguide.banner.BannerService;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * The application: holds the app-wide context and the leak watcher, and tells phones from tablets.
 */
public class ApplicationDelegate extends Application {
    private static ApplicationDelegate instance;
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getContext returns null and isTablet returns false.
        instance = this;
        refWatcher = LeakCanary.install(this);
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * A tablet is a device whose smallest screen width is 600dp or more.
     */
    public static boolean isTablet() {
        // Example: a smallest width of 600dp counts as a tablet; 599dp does not.
        return instance != null && instance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast holds only while this class is the application class; otherwise it throws
        // ClassCastException.
        return ((ApplicationDelegate) context.getApplicationContext()).refWatcher;
    }

    public static void stopAllBackgroundServices(Context context) {
        // Only the banner service is stopped here.
        context.stopService(new Intent(context, BannerService.class));
    }
}
