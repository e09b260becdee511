package com.pelnenix.bearing.client.eventguide.helper;

import androidx.fragment.app.Fragment;

import com.pelnenix.bearing.client.model.Event;

public class ActiveEventHelper {

    /**
     * @return the event that the fragment shows: the selected one
     */
    public static Event getActiveEvent(Fragment fragment) {
        // The fragment is not read; every caller gets the same selected event.
        return Event.getSelectedEvent();
    }
}
