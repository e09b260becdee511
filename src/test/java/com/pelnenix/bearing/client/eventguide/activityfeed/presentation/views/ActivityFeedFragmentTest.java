/*
 * Checks the event guide's activity feed under Robolectric: newest-first paging in pages of ten,
 * the scroll listener's rule for asking for more, the three empty states and where their button
 * leads, reloading after sign-in, and live updates from local broadcasts. Each test seeds the
 * database, launches the guide and waits on the main looper for background loads instead of
 * sleeping a fixed time.
 */
package com.pelnenix.bearing.client.eventguide.activityfeed.presentation.views;

import static com.pelnenix.bearing.AppTestSupport.insert;
import static com.pelnenix.bearing.AppTestSupport.launch;
import static com.pelnenix.bearing.AppTestSupport.selectEvent;
import static com.pelnenix.bearing.AppTestSupport.signIn;
import static com.pelnenix.bearing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.account.SignInActivity;
import com.pelnenix.bearing.client.eventguide.controller.EventGuideController;
import com.pelnenix.bearing.client.global.controller.list.EndlessOnScrollListener;
import com.pelnenix.bearing.client.model.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedFragmentTest {

    /**
     * Item i gets oid fi, Author i, Post i, i likes and creation time i, so with 25 items f25 is
     * the newest.
     */
    private static void seedItems(int count) {
        for (int i = 1; i <= count; i++) {
            insert("feed_items", "oid, event_oid, author, text, like_count, created_at", "f" + i, "e1", "Author " + i, "Post " + i, i, i);
        }
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.activity_feed_recyclerview);
    }

    private static String rowText(Activity activity, int position, int viewId) {
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }

    private static String emptyTitleAfterLoad(Activity activity) {
        // The progress bar going away marks the end of the load, after which the empty title has
        // its final text.
        waitFor(() -> activity.findViewById(R.id.activity_feed_progressbar).getVisibility() == View.GONE);
        return ((TextView) activity.findViewById(R.id.empty_list_title)).getText().toString();
    }

    private static Intent clickEmptyAction(Activity activity) {
        activity.findViewById(R.id.empty_list_action_button).performClick();
        // Takes the intent the click started from the application's record and removes it, so the
        // next call sees only the next start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheNewestPageAndLoadsTheNextAtTheEnd() {
        selectEvent("e1", "social_sharing");
        seedItems(25);
        Activity activity = launch(null).get();
        // There are 25 rows but 10 are shown, because the first page holds ten; row 0 is Author 25
        // because the newest come first.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 10);
        assertEquals("Author 25", rowText(activity, 0, R.id.feed_item_author));
        assertEquals("Post 25", rowText(activity, 0, R.id.feed_item_text));
        assertEquals(View.GONE, activity.findViewById(R.id.activity_feed_progressbar).getVisibility());

        // Scrolling to the last row of each page pulls in the next page: 10 rows grow to 20, then
        // to the remaining 25.
        list(activity).scrollToPosition(9);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 20);
        list(activity).scrollToPosition(19);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 25);
    }

    @Test
    public void pagingAsksOnceNearTheEndUntilTheListGrowsOrIsReset() {
        // One-element arrays let the anonymous layout manager read values that the test changes
        // between calls.
        int[] itemCount = {10};
        int[] lastVisible = {5};
        int[] loads = {0};
        LinearLayoutManager layoutManager = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemCount() {
                return itemCount[0];
            }

            @Override
            public int findLastVisibleItemPosition() {
                return lastVisible[0];
            }
        };
        EndlessOnScrollListener listener = new EndlessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        };
        // A dy of 10 is a downward scroll; the RecyclerView argument is null because the stubbed
        // layout manager supplies all the state.
        listener.onScrolled(null, 0, 10);
        assertEquals(0, loads[0]);
        // At row 8 of 10 the listener asks once, and the repeated scroll below must not ask again
        // while that load is pending.
        lastVisible[0] = 8;
        listener.onScrolled(null, 0, 10);
        listener.onScrolled(null, 0, 10);
        assertEquals(1, loads[0]);
        // Growing the list to 20 clears the pending load, but row 8 of 20 is no longer near the
        // end, so no call is made.
        itemCount[0] = 20;
        listener.onScrolled(null, 0, 10);
        assertEquals(1, loads[0]);
        lastVisible[0] = 18;
        listener.onScrolled(null, 0, 10);
        assertEquals(2, loads[0]);
        // After a reset the same position asks again, here for a third time.
        listener.resetLoadingState();
        listener.onScrolled(null, 0, 10);
        assertEquals(3, loads[0]);
    }

    @Test
    public void theGenericEmptyStatePostsForASignedInUserAndSignsInAnother() {
        selectEvent("e1", "social_sharing");
        Activity activity = launch(null).get();
        // With no items and no sign-in, the generic empty title shows.
        assertEquals("No Activity Yet", emptyTitleAfterLoad(activity));
        assertEquals(SignInActivity.class.getName(), clickEmptyAction(activity).getComponent().getClassName());
        // The action follows the sign-in state at click time, so the same button now opens the
        // post screen.
        signIn();
        assertEquals("nx://socialpost", clickEmptyAction(activity).getDataString());
    }

    @Test
    public void aFeedThatRequiresLoginLoadsOnceSignedIn() {
        // With login required, the feed shows the login empty state even though three items exist.
        selectEvent("e1", "social_sharing,activity_feed_require_login");
        seedItems(3);
        ActivityController<EventGuideController> controller = launch(null);
        Activity activity = controller.get();
        assertEquals("Log In to See the Activity Feed", emptyTitleAfterLoad(activity));
        Intent signInIntent = clickEmptyAction(activity);
        assertEquals(SignInActivity.class.getName(), signInIntent.getComponent().getClassName());

        // Stopping the guide and restarting it after the sign-in screen mimics returning from that
        // screen; the feed then loads its three items.
        controller.pause().stop();
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        signIn.findViewById(R.id.sign_in_button).performClick();
        controller.restart().start().resume();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 3);
    }

    @Test
    public void theDisabledEmptyStateOpensTheNotifications() {
        // With no features enabled, the feed is unavailable and its action opens notifications.
        selectEvent("e1", "");
        Activity activity = launch(null).get();
        assertEquals("Activity Feed Unavailable", emptyTitleAfterLoad(activity));
        assertEquals("nx://notifications", clickEmptyAction(activity).getDataString());
    }

    @Test
    public void broadcastsUpdateAndRemoveLoadedItems() {
        selectEvent("e1", "social_sharing");
        seedItems(3);
        Activity activity = launch(null).get();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 3);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);

        // The changed item carries oid f2 and 9 likes; it shows in row 1 because rows run f3, f2,
        // f1.
        broadcasts.sendBroadcast(new Intent("com.pelnenix.activityfeed.feedItemLikeChanged")
                .putExtra("changedFeedItemLike", new FeedItem("f2", "Author 2", "Post 2", 9, 2)));
        waitFor(() -> "9 likes".equals(rowText(activity, 1, R.id.feed_item_likes)));

        // The deleted item carries only oid f3 with nulls and zeros, yet its row goes, which
        // shifts f2 to row 0 and leaves no third row.
        broadcasts.sendBroadcast(new Intent("com.pelnenix.activityfeed.feedItemDeleted")
                .putExtra("changedFeedItemDeleted", new FeedItem("f3", null, null, 0, 0)));
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals("Author 2", rowText(activity, 0, R.id.feed_item_author));
        assertNull(list(activity).findViewHolderForAdapterPosition(2));
    }
}
