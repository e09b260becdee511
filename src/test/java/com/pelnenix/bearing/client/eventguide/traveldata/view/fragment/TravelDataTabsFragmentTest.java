package com.pelnenix.bearing.client.eventguide.traveldata.view.fragment;

import static com.pelnenix.bearing.AppTestSupport.insert;
import static com.pelnenix.bearing.AppTestSupport.launch;
import static com.pelnenix.bearing.AppTestSupport.selectEvent;
import static com.pelnenix.bearing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.controller.EventGuideController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TravelDataTabsFragmentTest {

    private static void insertHotel() {
        // updated_at is 100, below both flight rows, so this hotel never supplies the latest
        // update time.
        insert("lodging_reservations", "oid, event_oid, hotel_name, check_in, check_out, updated_at",
                "h1", "e1", "Harbor Hotel", "2026-05-01", "2026-05-04", 100);
    }

    private static TravelDataTabsFragment showTravelData() {
        EventGuideController activity = launch("nx://travelData").get();
        TravelDataTabsFragment fragment = (TravelDataTabsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitFor(() -> fragment.pagerAdapter.getCount() > 0);
        return fragment;
    }

    /**
     * Selects the page, then reads that page's list. This assumes the child fragments are stored
     * in page order.
     */
    private static String firstRow(TravelDataTabsFragment fragment, int page) {
        fragment.pager.setCurrentItem(page);
        waitFor(() -> fragment.pagerAdapter.getCount() > 0);
        ListView list = fragment.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.travel_data_list);
        return list.getAdapter().getItem(0).toString();
    }

    @Test
    public void showsFlightsFirstThenHotelsInTabs() {
        selectEvent("e1", "");
        String columns = "oid, event_oid, airline, flight_number, departs_at, arrives_at, updated_at";
        insert("flight_itineraries", columns, "f1", "e1", "Nordic Air", "NA 12", "2026-05-01 08:10", "2026-05-01 10:40", 300);
        insert("flight_itineraries", columns, "f2", "e1", "Nordic Air", "NA 13", "2026-05-04 18:00", "2026-05-04 20:30", 200);
        insertHotel();
        TravelDataTabsFragment fragment = showTravelData();
        assertEquals(2, fragment.pagerAdapter.getCount());
        assertEquals(View.VISIBLE, fragment.tabLayout.getVisibility());
        assertEquals("Flights", fragment.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Hotels", fragment.tabLayout.getTabAt(1).getText().toString());
        assertTrue(firstRow(fragment, 0).startsWith("Nordic Air NA 12"));
        assertTrue(firstRow(fragment, 1).startsWith("Harbor Hotel"));
        // The latest updated_at across all rows wins: flights 300 and 200 and the hotel 100 give
        // 300.
        assertEquals(300, fragment.pagerAdapter.data.getLastUpdatedAt());
    }

    @Test
    public void hidesTheTabStripWithOneKind() {
        selectEvent("e1", "");
        insertHotel();
        TravelDataTabsFragment fragment = showTravelData();
        assertEquals(1, fragment.pagerAdapter.getCount());
        assertEquals(View.GONE, fragment.tabLayout.getVisibility());
        assertTrue(firstRow(fragment, 0).startsWith("Harbor Hotel"));
    }
}
