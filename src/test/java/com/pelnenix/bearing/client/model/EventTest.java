/*
 * Tests for the event model running under Robolectric, with database rows seeded through the
 * shared support helpers. The first test checks that oid lookup is scoped to the requested model
 * class. The second checks that feature flags come only from the currently selected event.
 */
package com.pelnenix.bearing.client.model;

import static com.pelnenix.bearing.AppTestSupport.insert;
import static com.pelnenix.bearing.AppTestSupport.selectEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    public void findFirstByOidFindsTheRecordOfItsClassOnly() {
        insert("events", "oid, name", "e1", "Summit");
        insert("assets", "oid, table_name, record_oid, caption", "a1", "events", "e1", "Stage");
        // The asset row carries the same oid namespace, so an event lookup of "a1" must return
        // null rather than cross into the assets table.
        assertEquals("e1", SyncObject.findFirstByOid(Event.class, "e1").getOid());
        assertEquals("Stage", SyncObject.findFirstByOid(Asset.class, "a1").getCaption());
        assertNull(SyncObject.findFirstByOid(Event.class, "a1"));
        assertNull(SyncObject.findFirstByOid(Event.class, "unknown"));
    }

    @Test
    public void featuresAreTheSelectedEventsAndOffWithNoneSelected() {
        insert("events", "oid, features", "e2", "activity_feed_require_login");
        // Row e2 already lists the feature, yet with no event selected there is no selected event
        // and every feature reads as off.
        assertNull(Event.getSelectedEvent());
        assertFalse(Event.isFeatureEnabled(Event.Feature.ACTIVITY_FEED_REQUIRE_LOGIN));

        selectEvent("e1", "social_sharing, activity_feed_require_login");
        assertEquals("e1", Event.getSelectedEvent().getOid());
        assertTrue(Event.isFeatureEnabled(Event.Feature.ACTIVITY_FEED_REQUIRE_LOGIN));
        assertTrue(Event.isFeatureEnabled(Event.Feature.SOCIAL_SHARING));

        // Switching the selection to e2 drops SOCIAL_SHARING, because only e2's single listed
        // feature now applies.
        Event.setSelectedEvent("e2");
        assertEquals("e2", Event.getSelectedEventOid());
        assertTrue(Event.isFeatureEnabled(Event.Feature.ACTIVITY_FEED_REQUIRE_LOGIN));
        assertFalse(Event.isFeatureEnabled(Event.Feature.SOCIAL_SHARING));
    }
}
