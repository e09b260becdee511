/*
 * Carries Configuration.orientation across a saved-state parcel. Only the orientation is written.
 * After it is read back, onCreateFromParcel compares it with the current configuration, sets
 * orientationChanged and stores the new value.
 */
package com.pelnenix.bearing.client.global.controller;

import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Records the screen orientation, and once restored, whether it changed since it was saved.
 */
public class RotationState implements Parcelable {
    private int orientation;
    /**
     * This flag is not parceled, so a restored object reports false until onCreateFromParcel runs.
     */
    private boolean orientationChanged = false;

    public RotationState(Configuration configuration) {
        orientation = configuration.orientation;
    }

    private RotationState(Parcel in) {
        orientation = in.readInt();
    }

    public void onCreateFromParcel(Configuration configuration) {
        // A saved ORIENTATION_PORTRAIT against a current ORIENTATION_LANDSCAPE gives true.
        orientationChanged = orientation != configuration.orientation;
        // Storing the current orientation means the next save writes it and not the older value.
        orientation = configuration.orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orientation);
    }

    public static final Creator<RotationState> CREATOR = new Creator<RotationState>() {
        @Override
        public RotationState createFromParcel(Parcel in) {
            return new RotationState(in);
        }

        @Override
        public RotationState[] newArray(int size) {
            return new RotationState[size];
        }
    };
}
