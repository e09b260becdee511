/*
 * Each load raises loadNumber, sets loading, tells the delegates it started, and reads one page
 * from the event's content provider on the AsyncTask thread pool. It then posts the result to the
 * main looper, where a result whose number is no longer the latest is dropped. A load either
 * appends (paging on) or replaces the list (first load, refresh), and hasMore is worked out from
 * whether the page came back full.
 */
package com.pelnenix.bearing.client.eventguide.activityfeed.presentation.models;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.global.model.list.IModel;
import com.pelnenix.bearing.client.global.model.list.IModelDelegate;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.FeedItem;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed items of an event, newest first, loaded a page at a time on a background thread. The
 * delegates hear of each load on the main thread.
 */
public class ActivityFeedModel implements IModel {
    /**
     * Rows asked for per page; a page that comes back with fewer rows ends paging.
     */
    static final int PAGE_SIZE = 10;

    private final String eventOid;
    private final List<FeedItem> data = new ArrayList<>();
    private final List<IModelDelegate> delegates = new ArrayList<>();
    /**
     * Delivers each load's result on the main looper, where data, loading and hasMore are changed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Counts the loads; a load whose number is no longer the latest was cancelled or replaced.
     */
    private int loadNumber = 0;

    public ActivityFeedModel(String eventOid) {
        this.eventOid = eventOid;
    }

    public List<FeedItem> getData() {
        return data;
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public void loadWithMore(boolean more) {
        // Paging on is skipped while a load runs or after a short page. A fresh load (more false)
        // always runs and makes any load still running stale. With 20 items loaded, paging on
        // calls load(20, 10, false).
        if (more && (loading || !hasMore)) {
            return;
        }
        load(more ? data.size() : 0, PAGE_SIZE, !more);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void cancel() {
        if (loading) {
            loading = false;
            loadNumber++;
            // Loops over a copy so that a delegate may add or remove delegates inside its callback
            // without a ConcurrentModificationException.
            for (IModelDelegate delegate : new ArrayList<>(delegates)) {
                delegate.modelDidCancelLoad(this);
            }
        }
    }

    /**
     * Reads the loaded items again, so that changed items show their new content.
     */
    @Override
    public void refreshEntityMappings() {
        // With 23 items loaded this reads offset 0 and limit 23 and replaces the list; with 3
        // items loaded it reads 10.
        load(0, Math.max(data.size(), PAGE_SIZE), true);
    }

    @Override
    public void addDelegate(IModelDelegate delegate) {
        delegates.add(delegate);
    }

    @Override
    public void removeDelegate(IModelDelegate delegate) {
        delegates.remove(delegate);
    }

    private void load(final int offset, final int limit, final boolean replace) {
        // The load's number is captured here so its result can be compared with loadNumber once it
        // comes back.
        final int number = ++loadNumber;
        loading = true;
        for (IModelDelegate delegate : new ArrayList<>(delegates)) {
            delegate.modelDidStartLoad(this);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            final List<FeedItem> page = readItems(offset, limit);
            mainHandler.post(() -> {
                // A stale result leaves loading as it is, because a newer load or a cancel now
                // owns that flag.
                if (number != loadNumber) {
                    return;
                }
                loading = false;
                if (replace) {
                    data.clear();
                }
                data.addAll(page);
                // With limit 10, a page of 10 rows keeps hasMore true, even if the next page turns
                // out empty; a page of 7 sets it false.
                hasMore = page.size() >= limit;
                for (IModelDelegate delegate : new ArrayList<>(delegates)) {
                    delegate.modelDidFinishLoad(this);
                }
            });
        });
    }

    /**
     * While the event's feed requires login and nobody is signed in, there are no items to read.
     */
    private List<FeedItem> readItems(int offset, int limit) {
        List<FeedItem> items = new ArrayList<>();
        // A null oid or an event that cannot be found gives an empty page, which sets hasMore
        // false.
        Event event = eventOid == null ? null : Event.findFirstByOid(Event.class, eventOid);
        // The login gate applies only when both the event's feature and the app's
        // activity_feed_require_login switch are on.
        if (event == null || (event.featureEnabled(Event.Feature.ACTIVITY_FEED_REQUIRE_LOGIN)
                && ApplicationSettings.isFeatureEnabled("activity_feed_require_login")
                && !AuthenticationHelper.isAuthenticated())) {
            return items;
        }
        Uri uri = EventContentProvider.buildListUri(event, "event-compass")
                .appendQueryParameter("offset", String.valueOf(offset))
                .appendQueryParameter("limit", String.valueOf(limit)).build();
        try (Cursor cursor = ApplicationDelegate.getContext().getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor from the resolver gives an empty page rather than an exception.
            while (cursor != null && cursor.moveToNext()) {
                items.add(new FeedItem(cursor));
            }
        }
        return items;
    }
}
