package com.pelnenix.bearing.client.eventguide.traveldata.model;

import java.util.ArrayList;

/**
 * The user's flights and hotels for an event, and when they were last updated.
 */
public class TravelDataSet {
    private final ArrayList<FlightItinerary> flights;
    private final ArrayList<LodgingReservation> hotels;
    private final long lastUpdatedAt;

    /**
     * Keeps the caller's lists themselves, not copies, so later changes to them show through the
     * getters. Neither list may be null.
     */
    public TravelDataSet(ArrayList<FlightItinerary> flights, ArrayList<LodgingReservation> hotels, long lastUpdatedAt) {
        this.flights = flights;
        this.hotels = hotels;
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public ArrayList<FlightItinerary> getFlights() {
        return flights;
    }

    public ArrayList<LodgingReservation> getHotels() {
        return hotels;
    }

    public long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    /**
     * @return how many of the two lists are not empty
     */
    public int getNumOfKind() {
        // Counts kinds, not records: three flights and no hotels give 1.
        return (flights.isEmpty() ? 0 : 1) + (hotels.isEmpty() ? 0 : 1);
    }
}
