package com.pelnenix.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes photos through the device's camera app, into new files under the app's files/photos.
 */
public class CameraHandler {
    /**
     * Static, so only the latest photo is kept. A second openCamera before the result replaces it,
     * and the value is lost if the process restarts.
     */
    private static File photoFile;

    public interface CameraIntentListener {
        void onIntentResolved(@Nullable Intent intent);
    }

    /**
     * Hands the listener an image-capture intent whose output is a new file, or null when no camera
     * app can take it.
     */
    public static void openCamera(Activity activity, CameraIntentListener listener) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app there is nothing to resolve; no folder or file is made.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onIntentResolved(null);
            return;
        }
        File folder = new File(activity.getFilesDir(), "photos");
        folder.mkdirs();
        // The millisecond clock keeps names apart, e.g. photo_<millis>.jpg.
        photoFile = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared as <package>.fileprovider whose paths
        // cover files/photos; otherwise this throws.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        listener.onIntentResolved(intent);
    }

    /**
     * @return the file URI of the photo that the camera wrote, or null when none was taken
     */
    public static Uri getImage(Activity activity, int resultCode, Intent data) {
        // The camera writes straight to the file, so data is not read. A cancelled capture gives
        // null.
        if (resultCode != Activity.RESULT_OK || photoFile == null) {
            return null;
        }
        // A file URI, not the content URI handed to the camera.
        return Uri.fromFile(photoFile);
    }
}
