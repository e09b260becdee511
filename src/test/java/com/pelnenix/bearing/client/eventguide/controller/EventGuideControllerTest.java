package com.pelnenix.bearing.client.eventguide.controller;

import static com.pelnenix.bearing.AppTestSupport.insert;
import static com.pelnenix.bearing.AppTestSupport.launch;
import static com.pelnenix.bearing.AppTestSupport.selectEvent;
import static org.junit.Assert.assertTrue;

import com.pelnenix.bearing.client.eventguide.sponsors.SponsorsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventGuideControllerTest {

    @Test
    public void showsTheScreenThatTheUrlNames() {
        // The sponsors screen reads the selected event, so event e1 is selected and given one
        // sponsor before launch.
        selectEvent("e1", "");
        insert("sponsors", "oid, event_oid, organization_name", "s1", "e1", "Acme");
        EventGuideController activity = launch("nx://sponsors").get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SponsorsFragment);
    }

    @Test
    public void finishesForAUrlWithoutAScreen() {
        assertTrue(launch("nx://notifications").get().isFinishing());
    }
}
