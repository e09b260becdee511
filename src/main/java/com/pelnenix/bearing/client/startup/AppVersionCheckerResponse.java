/*
 * Carries the result of the app-version check between components as a Parcelable. The status is
 * parceled as its enum constant's name and turned back by Status.valueOf. Renaming a constant
 * therefore breaks reading parcels that were written with the old name. A null status throws
 * NullPointerException in writeToParcel. The three strings follow the status in a fixed order,
 * which CREATOR relies on.
 */
package com.pelnenix.bearing.client.startup;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of the app-version check: whether this version is still supported, the text to show
 * and where to download the update.
 */
public class AppVersionCheckerResponse implements Parcelable {
    private final Status status;
    private final String title;
    private final String message;
    private final String downloadUrl;

    public enum Status {
        SUPPORTED,
        NOTICE,
        UNSUPPORTED
    }

    public AppVersionCheckerResponse(Status status, String title, String message, String downloadUrl) {
        this.status = status;
        this.title = title;
        this.message = message;
        this.downloadUrl = downloadUrl;
    }

    public Status getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, Status.NOTICE is written as the string "NOTICE".
        dest.writeString(status.name());
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(downloadUrl);
    }

    public static final Creator<AppVersionCheckerResponse> CREATOR = new Creator<AppVersionCheckerResponse>() {
        @Override
        public AppVersionCheckerResponse createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException for a name that matches no constant. The
            // remaining reads fill title, message and downloadUrl left to right.
            return new AppVersionCheckerResponse(Status.valueOf(in.readString()), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AppVersionCheckerResponse[] newArray(int size) {
            return new AppVersionCheckerResponse[size];
        }
    };
}
