/*
 * TravelDataAsyncTaskLoader builds each one from a cursor row. As a Parcelable it writes and reads
 * its three strings in a fixed order, and toString gives two lines.
 */
package com.pelnenix.bearing.client.eventguide.traveldata.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hotel stay of the user; its text is the row that the travel screen shows.
 */
public class LodgingReservation implements Parcelable {
    private final String hotelName;
    private final String checkIn;
    private final String checkOut;

    LodgingReservation(Cursor cursor) {
        // A missing hotel_name, check_in or check_out column throws IllegalArgumentException.
        this(cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")), cursor.getString(cursor.getColumnIndexOrThrow("check_in")),
                cursor.getString(cursor.getColumnIndexOrThrow("check_out")));
    }

    private LodgingReservation(String hotelName, String checkIn, String checkOut) {
        this.hotelName = hotelName;
        this.checkIn = checkIn;
        this.checkOut = checkOut;
    }

    @Override
    public String toString() {
        // "Inn", "Mon" and "Wed" give "Inn" and then "Mon – Wed" on the next line, with an en
        // dash.
        return hotelName + "\n" + checkIn + " \u2013 " + checkOut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must follow the argument order of createFromParcel; a different order swaps fields when
        // the object is read back.
        dest.writeString(hotelName);
        dest.writeString(checkIn);
        dest.writeString(checkOut);
    }

    public static final Creator<LodgingReservation> CREATOR = new Creator<LodgingReservation>() {
        @Override
        public LodgingReservation createFromParcel(Parcel in) {
            return new LodgingReservation(in.readString(), in.readString(), in.readString());
        }

        @Override
        public LodgingReservation[] newArray(int size) {
            return new LodgingReservation[size];
        }
    };
}
