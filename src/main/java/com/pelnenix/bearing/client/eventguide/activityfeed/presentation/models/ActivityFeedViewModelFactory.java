/*
 * Builds the activity feed ViewModel whatever class is asked for, so it suits only
 * ActivityFeedViewModel.
 */
package com.pelnenix.bearing.client.eventguide.activityfeed.presentation.models;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ActivityFeedViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The unchecked cast fails when the caller uses the result as any other ViewModel class.
        return (T) new ActivityFeedViewModel();
    }
}
