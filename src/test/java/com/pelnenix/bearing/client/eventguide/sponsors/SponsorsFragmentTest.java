/*
 * Checks that the sponsors screen lists only the selected event's sponsors, ordered by position
 * with unpositioned sponsors after the numbered ones, then by name.
 */
package com.pelnenix.bearing.client.eventguide.sponsors;

import static com.pelnenix.bearing.AppTestSupport.insert;
import static com.pelnenix.bearing.AppTestSupport.launch;
import static com.pelnenix.bearing.AppTestSupport.selectEvent;
import static com.pelnenix.bearing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnenix.bearing.client.eventguide.controller.EventGuideController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SponsorsFragmentTest {

    @Test
    public void listsTheSelectedEventsSponsorsByPositionThenName() {
        selectEvent("e1", "");
        String columns = "oid, event_oid, organization_name, position";
        // Rows are inserted out of order. s5 belongs to another event and must not appear, and the
        // two rows with a null position must follow First (1) and Second (2).
        insert("sponsors", columns, "s1", "e1", "Second", 2);
        insert("sponsors", columns, "s2", "e1", "zeta", null);
        insert("sponsors", columns, "s3", "e1", "First", 1);
        insert("sponsors", columns, "s4", "e1", "Alpha", null);
        insert("sponsors", columns, "s5", "other", "Elsewhere", 0);
        EventGuideController activity = launch("nx://sponsors").get();
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        // The adapter arrives asynchronously, so the wait lasts until it holds all four rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // findViewHolderForAdapterPosition returns a holder only for rows that are laid out,
            // so all four rows must be on screen.
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        assertEquals(Arrays.asList("First", "Second", "Alpha", "zeta"), names);
    }
}
