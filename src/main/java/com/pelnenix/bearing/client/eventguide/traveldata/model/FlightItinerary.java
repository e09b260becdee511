/*
 * TravelDataAsyncTaskLoader builds each one from a cursor row. As a Parcelable it writes and reads
 * its four strings in a fixed order, and toString gives two lines of text.
 */
package com.pelnenix.bearing.client.eventguide.traveldata.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A flight of the user's itinerary; its text is the row that the travel screen shows.
 */
public class FlightItinerary implements Parcelable {
    private final String airline;
    private final String flightNumber;
    private final String departsAt;
    private final String arrivesAt;

    FlightItinerary(Cursor cursor) {
        // Column names are fixed; a missing column throws IllegalArgumentException.
        this(cursor.getString(cursor.getColumnIndexOrThrow("airline")), cursor.getString(cursor.getColumnIndexOrThrow("flight_number")),
                cursor.getString(cursor.getColumnIndexOrThrow("departs_at")), cursor.getString(cursor.getColumnIndexOrThrow("arrives_at")));
    }

    private FlightItinerary(String airline, String flightNumber, String departsAt, String arrivesAt) {
        this.airline = airline;
        this.flightNumber = flightNumber;
        this.departsAt = departsAt;
        this.arrivesAt = arrivesAt;
    }

    @Override
    public String toString() {
        // Airline "Air", flight "12", departure "9:00" and arrival "11:00" give "Air 12" and then
        // "9:00 → 11:00" on the next line.
        return airline + " " + flightNumber + "\n" + departsAt + " \u2192 " + arrivesAt;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must follow the argument order of createFromParcel; swapping two writes swaps those
        // fields when the object is read back.
        dest.writeString(airline);
        dest.writeString(flightNumber);
        dest.writeString(departsAt);
        dest.writeString(arrivesAt);
    }

    public static final Creator<FlightItinerary> CREATOR = new Creator<FlightItinerary>() {
        @Override
        public FlightItinerary createFromParcel(Parcel in) {
            return new FlightItinerary(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public FlightItinerary[] newArray(int size) {
            return new FlightItinerary[size];
        }
    };
}
