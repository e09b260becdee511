/*
 * Shows the selected event's flight and hotel bookings as swipeable tabs. onViewCreated wires a
 * TravelDataPagerAdapter into the ViewPager and links the TabLayout to it. onActivityCreated
 * restores the last selected tab and starts a loader for the selected event. When the
 * TravelDataSet arrives, initializeTabs gives it to the adapter, selects the remembered tab and
 * hides the tab strip when there is at most one page. The adapter picks each page's kind from its
 * position: the first page is flights only when flights exist, and every other page is hotels.
 * Whenever a page becomes the current one, a page view is logged.
 */
package com.pelnenix.bearing.client.eventguide.traveldata.view.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.eventguide.traveldata.model.TravelDataAsyncTaskLoader;
import com.pelnenix.bearing.client.eventguide.traveldata.model.TravelDataSet;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.pelnenix.util.analytics.TrackedParameterType;
import com.google.android.material.tabs.TabLayout;

public class TravelDataTabsFragment extends Fragment {
    public TabLayout tabLayout;
    public ViewPager pager;
    public TravelDataPagerAdapter pagerAdapter;
    /**
     * Tab to select once data loads. It is 0 unless restored from the "tab_position" entry saved
     * in onSaveInstanceState.
     */
    private int tabPosition = 0;

    public TravelDataTabsFragment() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_travel_data_tabs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tab_layout);
        pager = view.findViewById(R.id.pager);

        pagerAdapter = new TravelDataPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The tabs are built from the adapter's page titles and follow later adapter changes such
        // as setData.
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabLayout != null) {
            // Only saved once the view exists; otherwise the restore below falls back to tab 0.
            outState.putInt("tab_position", tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // onActivityCreated runs after onViewCreated, so the pager and adapter exist before
            // the loader can deliver.
            tabPosition = savedInstanceState.getInt("tab_position", 0);
        }

        // The loader reads the selected event's id only when it is first created, because
        // initLoader reuses an existing loader with this id.
        getLoaderManager().initLoader(R.id.cc_event_travel_data_loader, null, new TravelDataLoaderCallback());
    }

    class TravelDataLoaderCallback implements LoaderManager.LoaderCallbacks<TravelDataSet> {

        @Override
        public Loader<TravelDataSet> onCreateLoader(int id, Bundle bundle) {
            return new TravelDataAsyncTaskLoader(getContext(), Event.getSelectedEventOid());
        }

        @Override
        public void onLoadFinished(Loader<TravelDataSet> loader, TravelDataSet data) {
            initializeTabs(data);
        }

        @Override
        public void onLoaderReset(Loader<TravelDataSet> loader) {

        }
    }

    private void initializeTabs(TravelDataSet data) {
        pagerAdapter.setData(data);
        // Selecting the tab after setData means the pager already knows the new page count.
        pager.setCurrentItem(tabPosition);

        // A single page, or none, leaves nothing to switch between, so the tab strip is hidden.
        if (pager.getAdapter().getCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public class TravelDataPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Null until setData, and getCount reports 0 while it is null, so getItem only runs with
         * data present.
         */
        TravelDataSet data;

        public TravelDataPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(TravelDataSet data) {
            this.data = data;
            // Makes the pager and the linked TabLayout query the count and titles again.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            String type = getTypeForPosition(position);
            // Defaults to hotels, so any type other than flights shows the hotel list.
            boolean isHotel = true;
            switch (type) {
                case "flight_itineraries":
                    isHotel = false;
                    break;
                case "lodging_reservations":
                    isHotel = true;
                    break;
            }

            return TravelDataFragment.newInstance(
                        (isHotel ? data.getHotels() : data.getFlights()), data.getLastUpdatedAt()
                    );
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.getNumOfKind();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only the flight type gets the flight title; every other page is titled as hotels.
            String type = getTypeForPosition(position);

            switch(type) {
                case "flight_itineraries":
                    return ApplicationDelegate.getContext().getString(R.string.travel_data_flight_title);
            }

            return ApplicationDelegate.getContext().getString(R.string.travel_data_hotel_title);
        }

        public String getTypeForPosition(int position) {
            // With flights present, position 0 is flights and position 1 is hotels. With flights
            // null or empty, every position, including 0, is hotels.
            if (data != null && position == 0 && data.getFlights() != null && data.getFlights().size() > 0) {
                return "flight_itineraries";
            }

            return "lodging_reservations";
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Logging is skipped while no data is loaded. Otherwise it runs each time the pager
            // calls this for its current page.
            if (getCount() > 0) {
                String type = getTypeForPosition(position);
                sendAnalytics(type);
            }

            super.setPrimaryItem(container, position, object);
        }

        private void sendAnalytics(String type) {
            TrackedParameterMap metricsForFragment =  new TrackedParameterMap();

            String title;
            if (type.equals("flight_itineraries")) {
                title = "My Travel > Flight";
            } else {
                title = "My Travel > Hotel";
            }

            metricsForFragment.put(TrackedParameterType.VIEW_TITLE, title);

            // Unlike the sponsors screen, no argument bundle is passed here, only the fixed title.
            AnalyticsEngine.pageViewed(TrackedActionType.EVENT_PAGE_VIEWED,
                    TrackedParameterType.VIEW_TYPE_LIST,
                    null,
                    null,
                    metricsForFragment
            );
        }

        @Override
        public Parcelable saveState() {
            // The superclass stores the per-page fragment states under "states". Setting that
            // entry to null means a restored pager recreates its pages without their own saved
            // state.
            Bundle stateBundle = (Bundle) super.saveState();
            if (stateBundle != null) {
                stateBundle.putParcelableArray("states", null);
            }

            return stateBundle;
        }
    }
}
