package com.pelnenix.bearing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.eventguide.banner.BannerService;
import com.pelnenix.bearing.client.eventguide.controller.EventGuideController;
import com.pelnenix.bearing.client.model.AppSetting;
import com.pelnenix.bearing.client.util.db.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: seeding the database, launching the event guide and waiting for
 * background work.
 */
public final class AppTestSupport {

    /**
     * Inserts a row; columns is a comma-separated list matching the values.
     */
    public static void insert(String table, String columns, Object... values) {
        // One placeholder per value: three values give "?, ?, ?".
        String marks = String.join(", ", Collections.nCopies(values.length, "?"));
        // Table and column names are pasted into the SQL text, so only fixed names from the tests
        // belong there. The values go through bind arguments.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values);
    }

    /**
     * Seeds an event with the features and selects it.
     */
    public static void selectEvent(String oid, String features) {
        // The name is "Event " plus the oid, e.g. "Event e1".
        insert("events", "oid, name, features", oid, "Event " + oid, features);
        // The value comes first, then the setting's name.
        AppSetting.saveSettingValueForName(oid, "selected_event_oid");
    }

    public static void signIn() {
        // Stored as the text "true", not as a boolean.
        AppSetting.saveSettingValueForName("true", "authenticated");
    }

    /**
     * Hands Robolectric the binder of a real BannerService, as it binds only to binders it is given.
     */
    public static void provideBannerService() {
        // setupService creates the service and runs its onCreate before the binder is taken.
        BannerService service = Robolectric.setupService(BannerService.class);
        ApplicationDelegate app = (ApplicationDelegate) RuntimeEnvironment.getApplication();
        // From now on, a bindService call for this component gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BannerService.class), service.onBind(null));
    }

    public static ActivityController<EventGuideController> launch(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventGuideController.class);
        // A null or empty URL starts the guide with no intent data.
        if (url != null && !url.isEmpty()) {
            intent.setData(Uri.parse(url));
        }
        // setup() takes the activity through create, start, resume and makes it visible.
        return Robolectric.buildActivity(EventGuideController.class, intent).setup();
    }

    /**
     * A 1x1 PNG image.
     */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * Starts an HTTP server on this machine that answers every path ending in ".png" with {@link #PNG}
     * and any other with 404; the caller stops it.
     */
    public static HttpServer servePngs() throws IOException {
        // Port 0 lets the system choose a free port, which urlOf reads back. A backlog of 0 uses
        // the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            // -1 means no body. A 200 answer declares exactly the image's byte count.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PNG.length : -1);
            // Closing the body stream ends the exchange, for a 404 as well.
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    body.write(PNG);
                }
            }
        });
        server.start();
        return server;
    }

    public static String urlOf(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs the work posted to the main looper, where background results are
        // delivered.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Lets executor threads progress between polls.
            Thread.yield();
        }
        // The condition is checked once more, so a timeout fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
