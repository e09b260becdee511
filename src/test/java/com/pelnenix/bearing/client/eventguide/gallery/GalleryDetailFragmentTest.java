package com.pelnenix.bearing.client.eventguide.gallery;

import static com.pelnenix.bearing.AppTestSupport.PNG;
import static com.pelnenix.bearing.AppTestSupport.insert;
import static com.pelnenix.bearing.AppTestSupport.launch;
import static com.pelnenix.bearing.AppTestSupport.servePngs;
import static com.pelnenix.bearing.AppTestSupport.urlOf;
import static com.pelnenix.bearing.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.controller.EventGuideController;
import com.pelnenix.bearing.client.model.Asset;
import com.pelnenix.bearing.client.util.resource.loadable.SizedLoadable;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class GalleryDetailFragmentTest {
    /**
     * A new server is started before each test and stopped with no delay after it.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = servePngs();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void insertPhoto(String oid, String caption, String url, int position) {
        // Every row belongs to record x9 of "sessions", matching the tableName and oid in the
        // launch URLs.
        insert("assets", "oid, table_name, record_oid, caption, url, position", oid, "sessions", "x9", caption, url, position);
    }

    /**
     * Pages live in the child fragment manager of the screen in android.R.id.content. Each page is
     * matched by the oid of the Asset parcelable in its "currentPhoto" argument, and the lookup
     * fails the test if none matches.
     */
    private static View page(EventGuideController activity, String assetOid) {
        Fragment gallery = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (Fragment fragment : gallery.getChildFragmentManager().getFragments()) {
            Bundle arguments = fragment.getArguments();
            if (fragment instanceof GalleryDetailFragment.ImageGalleryViewFragment
                    && assetOid.equals(((Asset) arguments.getParcelable("currentPhoto")).getOid())) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No page for " + assetOid);
    }

    private static ShadowWebView webView(View page) {
        return shadowOf((WebView) page.findViewById(R.id.cc_event_guide_detail_gallery_image));
    }

    @Test
    public void opensOnTheRequestedPhotoAndShowsItFromItsDownloadedFile() throws Exception {
        insertPhoto("a1", "First photo", urlOf(server, "/a1.png"), 1);
        insertPhoto("a2", "Second photo", urlOf(server, "/a2.png"), 2);
        EventGuideController activity = launch("nx://gallery?tableName=sessions&oid=x9&currentPhoto=a2").get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // a2 has the higher position of the two photos, so it is at index 1.
        assertEquals(1, pager.getCurrentItem());

        SizedLoadable loadable = Asset.findFirstByOid(Asset.class, "a2").getFullLoadable();
        ShadowWebView page = webView(page(activity, "a2"));
        waitFor(() -> page.getLastLoadDataWithBaseURL() != null);
        // The downloaded file holds exactly the served bytes.
        assertArrayEquals(PNG, Files.readAllBytes(Paths.get(loadable.getAssetPath())));
        assertEquals("file:///" + loadable.getAssetBasePath(), page.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("src=\"a2\""));
        TextView caption = page(activity, "a2").findViewById(R.id.cc_event_guide_detail_gallery_image_caption);
        assertEquals("Second photo", caption.getText().toString());
    }

    @Test
    public void keepsItsPagesInsideItselfAcrossRecreation() {
        insertPhoto("a1", "First photo", urlOf(server, "/a1.png"), 1);
        insertPhoto("a2", "Second photo", urlOf(server, "/a2.png"), 2);
        ActivityController<EventGuideController> gallery = launch("nx://gallery?tableName=sessions&oid=x9&currentPhoto=a2");
        gallery.recreate();
        EventGuideController activity = gallery.get();
        // After recreation no page may sit in the activity's own fragment manager, yet the pager
        // still opens on a2 and its page is found among the gallery's children.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof GalleryDetailFragment.ImageGalleryViewFragment);
        }
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertNotNull(page(activity, "a2"));
    }

    @Test
    public void showsTheErrorForAFailedDownloadOrAPhotoWithoutAFile() {
        // The server has nothing at /missing.jpg, so this download fails. The next photo has no
        // URL at all.
        insertPhoto("a1", "Missing", urlOf(server, "/missing.jpg"), 1);
        insertPhoto("a2", "No file", null, 2);
        EventGuideController activity = launch("nx://gallery?tableName=sessions&oid=x9&currentPhoto=a1").get();
        for (String assetOid : new String[]{"a1", "a2"}) {
            ShadowWebView page = webView(page(activity, assetOid));
            // Both cases must end in the same error text.
            waitFor(() -> page.getLastLoadData() != null && page.getLastLoadData().data.contains("Image could not be downloaded"));
        }
    }
}
