/*
 * Robolectric tests check how CameraHolderFragment asks a camera app for a photo and reports the
 * outcome to its host activity through CameraHolderFragment.OnPhotoChosenCallback. Each test
 * builds a host and adds the fragment, and the fragment starts its capture request as soon as it
 * is added. When a camera is installed, the test feeds a result back through the shadow activity.
 * A success adds a file path to the host's results list and a cancellation adds "cancel". Without
 * a camera app, the fragment reports a cancel at once and starts nothing.
 */
package com.pelnenix.bearing.client.eventguide.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraHolderFragmentTest {

    /**
     * A host that implements the fragment's callback, as its users do.
     */
    public static class PhotoHost extends FragmentActivity implements CameraHolderFragment.OnPhotoChosenCallback {
        /**
         * Reports arrive here in order: a photo path for a success, or the literal "cancel". The
         * tests only read index 0.
         */
        final List<String> results = new ArrayList<>();

        @Override
        public void onPhotoChose(String path) {
            results.add(path);
        }

        @Override
        public void onCancelPhotoChosen() {
            results.add("cancel");
        }
    }

    private static PhotoHost startHost() {
        return startHost(PhotoHost.class);
    }

    /**
     * setup() drives the activity to resumed. The fragment is added with no container, because it
     * has no view, and commitNow means its capture request has already started when this returns.
     */
    private static <T extends FragmentActivity> T startHost(Class<T> type) {
        T host = Robolectric.buildActivity(type).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(new CameraHolderFragment(), "camera").commitNow();
        return host;
    }

    /**
     * Registers a fake activity for ACTION_IMAGE_CAPTURE. The filter needs CATEGORY_DEFAULT
     * because implicit intents only resolve to filters carrying it, so without that category the
     * fragment would see no camera.
     */
    private static void installCamera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    @Test
    public void opensTheCameraOnceAndReportsThePhotoOrACancel() {
        installCamera();
        PhotoHost host = startHost();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // A second lookup finds nothing, which proves the fragment started exactly one capture.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        // The result carries null data, yet a path still arrives whose folder is files/photos, so
        // the fragment picks the output file itself.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null);
        File photo = new File(host.results.get(0));
        assertEquals(new File(host.getFilesDir(), "photos"), photo.getParentFile());

        PhotoHost cancelled = startHost();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", cancelled.results.get(0));

        // A host without the callback gets no report, and the fragment does not fail.
        FragmentActivity plain = startHost(FragmentActivity.class);
        shadowOf(plain).receiveResult(shadowOf(plain).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @Test
    public void reportsACancelAtOnceWithoutACameraApp() {
        // No camera is registered here, so the capture intent resolves to nothing.
        PhotoHost host = startHost();
        assertEquals("cancel", host.results.get(0));
        assertTrue(shadowOf(host).getNextStartedActivityForResult() == null);
    }
}
