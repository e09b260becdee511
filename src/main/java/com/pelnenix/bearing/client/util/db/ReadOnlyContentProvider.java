/*
 * Serves as a read-only base for the app's content providers: creation always succeeds, no MIME
 * type is reported, and every write call throws, which leaves query for subclasses to implement.
 */
package com.pelnenix.bearing.client.util.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Base of the app's providers, which serve the local database for reading only.
 */
public abstract class ReadOnlyContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is prepared at creation; true tells the system the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update all throw with the URI in the message, so a write fails loudly
        // instead of quietly doing nothing.
        throw new UnsupportedOperationException(uri + " is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException(uri + " is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException(uri + " is read-only");
    }
}
