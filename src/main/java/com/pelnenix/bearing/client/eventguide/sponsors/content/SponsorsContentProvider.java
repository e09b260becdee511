/*
 * The caller's selection and selection arguments are ignored: the query always filters on the
 * selected event, and only the projection and sort order pass through. The notification URI is set
 * on the cursor, so it hears changes reported for that URI.
 */
package com.pelnenix.bearing.client.eventguide.sponsors.content;

import android.database.Cursor;
import android.net.Uri;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.util.db.DatabaseHelper;
import com.pelnenix.bearing.client.util.db.ReadOnlyContentProvider;

/**
 * Serves the selected event's sponsors, from the sponsors table aliased "s".
 */
public class SponsorsContentProvider extends ReadOnlyContentProvider {
    public static final String AUTHORITY = "com.pelnenix.bearing.sponsors";

    public static Uri getUri() {
        return Uri.parse("content://" + AUTHORITY + "/sponsors");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection may refer to columns through the alias, as in "s.organization_name".
        Cursor cursor = DatabaseHelper.getDatabase().query("sponsors s", projection, "s.event_oid = ?",
                new String[]{String.valueOf(Event.getSelectedEventOid())}, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
}
