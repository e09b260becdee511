/*
 * Checks the banner strip on the event guide's feed. Banners come from a BannerService that
 * Robolectric binds and rotate by position each interval. A tap opens a web link or a record's
 * detail screen and records the tap, and the strip falls back to a default image when the event
 * has no banners. Rotation is driven by advancing the main looper's clock rather than waiting in
 * real time.
 */
package com.pelnenix.bearing.client.eventguide.banner;

import static com.pelnenix.bearing.AppTestSupport.insert;
import static com.pelnenix.bearing.AppTestSupport.launch;
import static com.pelnenix.bearing.AppTestSupport.provideBannerService;
import static com.pelnenix.bearing.AppTestSupport.selectEvent;
import static com.pelnenix.bearing.AppTestSupport.servePngs;
import static com.pelnenix.bearing.AppTestSupport.urlOf;
import static com.pelnenix.bearing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.controller.EventGuideController;
import com.pelnenix.bearing.client.util.db.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BannerFragmentTest {

    /**
     * Sets the column order for every banner insert: asset_url is the image, url is the web link,
     * and the entity pair names a record.
     */
    private static final String COLUMNS = "oid, event_oid, name, asset_url, url, entity_table_name, entity_record_oid, position";

    private static ImageSwitcher showFeedWithBanners() {
        // The service must be provided before launch so the guide's bind finds it; one idle then
        // runs the bind and shows the first banner.
        provideBannerService();
        ImageSwitcher switcher = launch(null).get().findViewById(R.id.banner_view);
        shadowOf(Looper.getMainLooper()).idle();
        return switcher;
    }

    private static void nextRotation() {
        // Advancing the looper clock by one interval runs the delayed switch to the next banner
        // without waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BannerService.ROTATION_INTERVAL_MILLIS));
    }

    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rotatesTheEventsBannersFromTheBoundService() throws Exception {
        HttpServer server = servePngs();
        try {
            selectEvent("e1", "social_sharing");
            insert("banners", COLUMNS, "b1", "e1", "First", urlOf(server, "/first.png"), "https://example.org", null, null, 1);
            insert("banners", COLUMNS, "b2", "e1", "Second", urlOf(server, "/second.png"), "https://example.org", null, null, 2);
            ImageSwitcher switcher = showFeedWithBanners();
            // The description switches at once, but the image needs a wait because it is fetched
            // from the local server.
            assertEquals("First", switcher.getContentDescription());
            waitFor(() -> ((ImageView) switcher.getCurrentView()).getDrawable() != null);
            nextRotation();
            assertEquals("Second", switcher.getContentDescription());
            // After the last banner, rotation wraps back to the lowest position.
            nextRotation();
            assertEquals("First", switcher.getContentDescription());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aTapOpensTheBannersLinkOrItsRecord() {
        selectEvent("e1", "social_sharing");
        // Neither banner has an image, so taps work without one.
        insert("banners", COLUMNS, "b1", "e1", "Web", null, "https://example.org/offer", null, null, 1);
        insert("banners", COLUMNS, "b2", "e1", "Record", null, null, "sessions", "x9", 2);
        ImageSwitcher switcher = showFeedWithBanners();

        switcher.performClick();
        Intent web = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/offer", web.getDataString());
        // The tap also stores a player action with the trigger TAP_BANNER for the selected event.
        assertEquals("TAP_BANNER", DatabaseUtils.stringForQuery(DatabaseHelper.getDatabase(),
                "SELECT trigger_name FROM player_actions WHERE event_oid = ?", new String[]{"e1"}));

        nextRotation();
        switcher.performClick();
        // A banner with no link but with a table and a record oid opens the detail deep link built
        // from them.
        assertEquals("nx://detail?tableName=sessions&oid=x9", nextStartedActivity().getDataString());
    }

    @Test
    public void aBannerPostedFromAnotherThreadIsDroppedOnceTheScreenIsDestroyed() throws InterruptedException {
        selectEvent("e1", "social_sharing");
        insert("banners", COLUMNS, "b1", "e1", "First", null, null, null, null, 1);
        insert("banners", COLUMNS, "b2", "e1", "Second", null, null, null, null, 2);
        provideBannerService();
        ActivityController<EventGuideController> feed = launch(null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = feed.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        BannerFragment banner = (BannerFragment) screen.getChildFragmentManager().findFragmentById(R.id.banner_container);
        // Calls showNextBanner off the main thread and joins, so its post is queued before the
        // screen is destroyed.
        Thread timer = new Thread(banner::showNextBanner);
        timer.start();
        timer.join();
        feed.pause().stop().destroy();
        // The idle runs that queued post after destruction, and the test passes when nothing
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutBannersTheDefaultImageShowsAndIgnoresTaps() {
        selectEvent("e1", "social_sharing");
        ImageSwitcher switcher = showFeedWithBanners();
        // With no banners, the default drawable and its description show, and a tap starts
        // nothing.
        assertNotNull(((ImageView) switcher.getCurrentView()).getDrawable());
        assertEquals("Event banner", switcher.getContentDescription());
        switcher.performClick();
        assertNull(nextStartedActivity());
    }
}
