package com.pelnenix.bearing.client.eventguide.activityfeed.presentation.models;

import androidx.lifecycle.ViewModel;

import com.pelnenix.bearing.client.model.Event;

/**
 * Keeps the selected event's feed model across recreation; its first load starts here.
 */
public class ActivityFeedViewModel extends ViewModel {
    private final ActivityFeedModel model;

    public ActivityFeedViewModel() {
        // The event is fixed at creation; a later change of selected event is not followed.
        model = new ActivityFeedModel(Event.getSelectedEventOid());
        // Loading here runs once per ViewModel, not on every screen recreation.
        model.loadWithMore(false);
    }

    public ActivityFeedModel getModel() {
        return model;
    }
}
