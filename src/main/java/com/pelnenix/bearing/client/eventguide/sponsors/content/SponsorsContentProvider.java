package com.pelnenix.bearing.client.eventguide.sponsors.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.util.db.DatabaseHelper;

/**
 * Serves the selected event's sponsors, from the sponsors table aliased "s".
 */
public class SponsorsContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.pelnenix.bearing.sponsors";

    public static Uri getUri() {
        return Uri.parse("content://" + AUTHORITY + "/sponsors");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = DatabaseHelper.getDatabase().query("sponsors s", projection, "s.event_oid = ?",
                new String[]{String.valueOf(Event.getSelectedEventOid())}, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The sponsors are read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The sponsors are read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The sponsors are read-only");
    }
}
