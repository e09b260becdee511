/*
 * Answers read queries for one event's activity feed from the local feed_items table. buildListUri
 * makes URIs of the form events/{event oid}/{list}. query accepts only three-segment paths whose
 * third segment is event-compass. It filters on the second segment as event_oid and orders newest
 * first. The returned cursor is registered for change notification on the requested URI.
 */
package com.pelnenix.bearing.client.util.db;

import android.database.Cursor;
import android.net.Uri;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.FeedItem;

import java.util.List;

/**
 * Serves the lists of an event: content://com.pelnenix.bearing.event/events/{event oid}/{list}.
 * The "event-compass" list is the event's activity feed, newest first; the query parameters
 * "offset" and "limit" pick one page of it.
 */
public class EventContentProvider extends ReadOnlyContentProvider {
    public static final String AUTHORITY = "com.pelnenix.bearing.event";

    public static Uri.Builder buildListUri(Event event, String listName) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath("events").appendPath(event.getOid()).appendPath(listName);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // Any other list name or path shape throws instead of returning an empty cursor.
        if (segments.size() != 3 || !"event-compass".equals(segments.get(2))) {
            throw new IllegalArgumentException("Unknown list " + uri);
        }
        String limit = uri.getQueryParameter("limit");
        if (limit != null) {
            String offset = uri.getQueryParameter("offset");
            // offset=20 and limit=10 give "20,10", an SQLite LIMIT that skips 20 rows and returns
            // 10. An offset without a limit is ignored. A non-numeric value throws
            // NumberFormatException.
            limit = (offset == null ? 0 : Integer.parseInt(offset)) + "," + Integer.parseInt(limit);
        }
        Cursor cursor = DatabaseHelper.getDatabase().query(FeedItem.TABLE_NAME, projection, "event_oid = ?",
                new String[]{segments.get(1)}, null, null, "created_at DESC, oid DESC", limit);
        // Observers of this URI can reload when notifyChange is called on it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
}
