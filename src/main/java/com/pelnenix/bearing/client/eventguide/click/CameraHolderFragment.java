/*
 * Opens the camera once for its host activity and reports either the captured image path or a
 * cancel through OnPhotoChosenCallback. onStart launches the camera through CameraHandler only
 * while hasOpenedIntent is false, and onActivityResult clears that flag. The flag is saved in the
 * instance state, so rebuilding the fragment while the camera is open does not launch the camera a
 * second time.
 */
package com.pelnenix.bearing.client.eventguide.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnenix.util.CameraHandler;

public class CameraHolderFragment extends Fragment {

    private OnPhotoChosenCallback mCallback;
    private boolean hasOpenedIntent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            hasOpenedIntent = savedInstanceState.getBoolean("hasOpenedIntent", false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback stays null if the host activity does not implement the interface. Every
        // report checks for this.
        if (activity instanceof OnPhotoChosenCallback) {
            mCallback = (OnPhotoChosenCallback) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!hasOpenedIntent) {
            hasOpenedIntent = true;
            // If CameraHandler resolves no intent, the caller gets a cancel instead of a photo.
            CameraHandler.openCamera(getActivity(), new CameraHandler.CameraIntentListener() {
                @Override
                public void onIntentResolved(@Nullable Intent intent) {
                    if (intent != null) {
                        // Request code 100 is the one onActivityResult checks for.
                        startActivityForResult(intent, 100);
                    } else if (mCallback != null){
                        mCallback.onCancelPhotoChosen();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // A result without a photo (cancelled, or no file known) is reported as a cancel.
            Uri cameraImageUri = CameraHandler.getImage(getActivity(), resultCode, data);
            if (cameraImageUri != null && mCallback != null) {
                mCallback.onPhotoChose(cameraImageUri.getPath());
            } else if (mCallback != null) {
                mCallback.onCancelPhotoChosen();
            }
        }
        // Cleared for any request code, so the next onStart opens the camera again.
        hasOpenedIntent = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasOpenedIntent", hasOpenedIntent);
    }

    public interface OnPhotoChosenCallback {
        void onPhotoChose(String path);
        void onCancelPhotoChosen();
    }
}
