/*
 * Tests DetailFragment through a minimal subclass that shows an empty FrameLayout and records the
 * Event it is handed. showEvent seeds event e1 and passes its oid under the "oid" argument. The
 * fragment then loads that record in the background, and the tests watch progress through the
 * built and shown fields. Further tests cover a load that ends after the fragment is removed, the
 * optional-login dialog, and the notes editor keeping its text between openings.
 */
package com.pelnenix.bearing.client.eventguide.detail.fragment;

import static com.pelnenix.bearing.AppTestSupport.insert;
import static com.pelnenix.bearing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.model.AppSetting;
import com.pelnenix.bearing.client.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {

    /**
     * A detail screen of an event, as the app's detail screens extend DetailFragment.
     */
    public static class EventDetailFragment extends DetailFragment<Event> {
        /**
         * Set only by the finish callback, so null means that callback never ran.
         */
        Event shown;
        /**
         * Marked volatile so the test thread, polling in waitFor, sees the write even when it is
         * made on another thread.
         */
        volatile boolean built;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(requireContext());
        }

        @Override
        protected void onFinishFetchingAllRelatedObjects() {
            shown = getDataModel();
            requireView().setContentDescription(shown.getOid());
        }

        @Override
        protected void buildOtherObjects(Bundle savedInstanceState) {
            built = true;
        }

        @Override
        protected String setupTitleBarText() {
            return "Event";
        }

        @NonNull
        @Override
        Class<? extends Event> getDataModelClass() {
            return Event.class;
        }

        @NonNull
        @Override
        protected String getTableName() {
            return Event.TABLE_NAME;
        }

        @Override
        protected String getDetailContentTitle() {
            return "Event";
        }
    }

    /**
     * Inserts row e1 on every call, so each test calls this once.
     */
    private static EventDetailFragment showEvent(FragmentManager manager) {
        insert("events", "oid, name", "e1", "Summit");
        EventDetailFragment fragment = new EventDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("oid", "e1");
        fragment.setArguments(arguments);
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static FragmentManager host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager();
    }

    @Test
    public void loadsItsRecordByOidInTheBackground() {
        EventDetailFragment fragment = showEvent(host());
        waitFor(() -> fragment.shown != null);
        assertEquals("e1", fragment.shown.getOid());
    }

    @Test
    public void aLoadEndingAfterTheScreenIsRemovedLeavesItAlone() throws InterruptedException {
        FragmentManager manager = host();
        EventDetailFragment fragment = showEvent(manager);
        // The fragment is removed before its load can finish.
        manager.beginTransaction().remove(fragment).commitNow();
        // Waiting for built shows the load got under way. The sleep and the looper drain then give
        // any finish callback the load posted a chance to run.
        waitFor(() -> fragment.built);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.shown);
    }

    @Test
    public void theOptionalLoginDialogStoresItsSettingAndShows() {
        FragmentManager manager = host();
        // The setting name doubles as the stored key. The dialog is committed asynchronously, so
        // pending transactions are run before the tag lookup.
        showEvent(manager).showLoginOptionDialog("optional_login_notes", 1);
        manager.executePendingTransactions();
        assertEquals("true", AppSetting.getSettingValueForName("optional_login_notes"));
        AlertDialogFragment dialog = (AlertDialogFragment) manager.findFragmentByTag("optionalLoginDialog");
        assertTrue(dialog.getDialog().isShowing());
    }

    /**
     * Runs the pending transactions and lets their animations end, after which a shown fragment resumes.
     */
    private static void settle(FragmentManager manager) {
        manager.executePendingTransactions();
        // Advancing the paused main looper by a second lets the transition animations end, so the
        // editor fragment resumes and its view exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theEditedNoteIsStoredAndShownAgain() {
        FragmentManager manager = host();
        EventDetailFragment fragment = showEvent(manager);
        fragment.showDetailEditNotesFragment();
        settle(manager);
        ((EditText) manager.findFragmentByTag("edit_notes_fragment_tag").getView().findViewById(R.id.edit_notes_text)).setText("Bring the badge");
        // Closing the editor by popping the back stack is the step after which the note must be
        // kept, since reopening the editor reads it back.
        manager.popBackStackImmediate();

        fragment.showDetailEditNotesFragment();
        settle(manager);
        EditText note = manager.findFragmentByTag("edit_notes_fragment_tag").getView().findViewById(R.id.edit_notes_text);
        assertEquals("Bring the badge", note.getText().toString());
    }
}
