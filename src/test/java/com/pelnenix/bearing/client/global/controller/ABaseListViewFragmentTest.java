/*
 * Tests ABaseListViewFragment through RowsFragment, which builds its rows from its arguments in
 * onCreate. The helpers add it to android.R.id.content under tag "rows" and always look it up
 * again by tag after idling the main looper, because recreation replaces the instance. The tests
 * cover list display, scroll position across recreation, the progress and empty views, attaching
 * and detaching IAttachable adapters, and URL navigation.
 */
package com.pelnenix.bearing.client.global.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnenix.bearing.client.global.model.IAttachable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ABaseListViewFragmentTest {

    /**
     * A list screen of fifty rows (or the "rows" argument's count), set up from its arguments as the app's list screens are.
     */
    public static class RowsFragment extends ABaseListViewFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Building the data in onCreate means it is built again for the new instance after
            // recreate().
            setupDataSourceWithParameters();
        }

        @Override
        protected void setupDataSource(Bundle args) {
            List<String> rows = new ArrayList<>();
            // Missing arguments or a missing "rows" key give 50 rows, and a "rows" of 0 gives an
            // empty list.
            int count = args == null ? 50 : args.getInt("rows", 50);
            for (int i = 0; i < count; i++) {
                rows.add("Row " + i);
            }
            setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        }
    }

    /**
     * Idles the looper first so posted work has run, then looks the fragment up by tag because
     * recreate() replaces the instance.
     */
    private static RowsFragment rows(ActivityController<AppCompatActivity> host) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RowsFragment) host.get().getSupportFragmentManager().findFragmentByTag("rows");
    }

    private static ActivityController<AppCompatActivity> showRows() {
        return showRows(null);
    }

    private static ActivityController<AppCompatActivity> showRows(Bundle args) {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        RowsFragment fragment = new RowsFragment();
        fragment.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "rows").commitNow();
        return host;
    }

    @Test
    public void showsItsRowsAndKeepsItsScrollPositionAcrossRecreation() {
        ActivityController<AppCompatActivity> host = showRows();
        ListView list = rows(host).getListView();
        assertEquals("Row 0", ((TextView) list.getChildAt(0)).getText().toString());
        // Fifty rows leave enough below row 20 for it to become the first visible one.
        list.setSelection(20);
        assertEquals(20, rows(host).getListView().getFirstVisiblePosition());

        host.recreate();
        // The position must be restored on the fragment recreated from saved state.
        assertEquals(20, rows(host).getListView().getFirstVisiblePosition());
    }

    @Test
    public void showsTheNoDataMessageOnlyWithoutRowsAndNoProgressBesideTheRows() {
        RowsFragment withRows = rows(showRows());
        // With rows shown, both the progress bar's parent container and the empty view are hidden.
        assertEquals(View.GONE, ((View) withRows.getView().findViewById(android.R.id.progress).getParent()).getVisibility());
        assertEquals(View.GONE, withRows.getView().findViewById(android.R.id.empty).getVisibility());

        Bundle none = new Bundle();
        none.putInt("rows", 0);
        RowsFragment empty = rows(showRows(none));
        // Given the empty view's id and a text, the method shows that text when the list is empty.
        empty.setNoDataMessage(android.R.id.empty, "No sessions yet");
        TextView message = empty.getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No sessions yet", message.getText().toString());
    }

    /**
     * An adapter that listens while attached.
     */
    static class ListeningAdapter extends ArrayAdapter<String> implements IAttachable {
        /**
         * Flipped by onAttach and onDetach, so its value shows whether the fragment last attached
         * or detached this adapter.
         */
        boolean listening;

        ListeningAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        public void onAttach() {
            listening = true;
        }

        @Override
        public void onDetach() {
            listening = false;
        }
    }

    @Test
    public void anAdapterSetAgainStaysAttachedAndAReplacedOneIsDetached() {
        RowsFragment fragment = rows(showRows());
        ListeningAdapter first = new ListeningAdapter(fragment.requireContext());
        fragment.setListAdapter(first);
        // Setting the same adapter again must not leave it detached.
        fragment.setListAdapter(first);
        assertTrue(first.listening);
        // Replacing the adapter must detach the old one.
        fragment.setListAdapter(new ListeningAdapter(fragment.requireContext()));
        assertFalse(first.listening);
    }

    @Test
    public void navigatesToAWebUrlWithAViewIntent() {
        ActivityController<AppCompatActivity> host = showRows();
        // The activity is passed as the context that starts the VIEW intent.
        rows(host).navigateToUrl("https://example.org/agenda", host.get());
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/agenda", intent.getDataString());
    }
}
