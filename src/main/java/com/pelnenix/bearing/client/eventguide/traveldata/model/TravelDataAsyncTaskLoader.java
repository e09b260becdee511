/*
 * onStartLoading hands out the cached result or forces a load, and deliverResult caches each
 * result. loadInBackground queries the flights and the hotels of one event, each in its own sort
 * order, and keeps the largest updated_at seen across both.
 */
package com.pelnenix.bearing.client.eventguide.traveldata.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.loader.content.AsyncTaskLoader;

import com.pelnenix.bearing.client.util.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * Reads an event's flights and hotels in the background.
 */
public class TravelDataAsyncTaskLoader extends AsyncTaskLoader<TravelDataSet> {
    private final String eventOid;
    private TravelDataSet data;

    public TravelDataAsyncTaskLoader(Context context, String eventOid) {
        super(context);
        this.eventOid = eventOid;
    }

    @Override
    protected void onStartLoading() {
        // A restart gets the cached set back without querying again; this loader never clears the
        // cache itself.
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(TravelDataSet data) {
        // Caching here means onStartLoading can deliver again later without another query.
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    public TravelDataSet loadInBackground() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        // A null eventOid is passed as the string "null".
        String[] event = {String.valueOf(eventOid)};
        ArrayList<FlightItinerary> flights = new ArrayList<>();
        ArrayList<LodgingReservation> hotels = new ArrayList<>();
        // Stays 0 when neither table has rows; a flight updated at 100 and a hotel at 250 give
        // 250.
        long lastUpdatedAt = 0;
        // Flights are ordered by departs_at and hotels by check_in; each cursor is closed by the
        // try block.
        try (Cursor cursor = db.query("flight_itineraries", null, "event_oid = ?", event, null, null, "departs_at")) {
            while (cursor.moveToNext()) {
                flights.add(new FlightItinerary(cursor));
                lastUpdatedAt = Math.max(lastUpdatedAt, cursor.getLong(cursor.getColumnIndexOrThrow("updated_at")));
            }
        }
        try (Cursor cursor = db.query("lodging_reservations", null, "event_oid = ?", event, null, null, "check_in")) {
            while (cursor.moveToNext()) {
                hotels.add(new LodgingReservation(cursor));
                lastUpdatedAt = Math.max(lastUpdatedAt, cursor.getLong(cursor.getColumnIndexOrThrow("updated_at")));
            }
        }
        return new TravelDataSet(flights, hotels, lastUpdatedAt);
    }
}
