package com.pelnenix.bearing.client.model;

import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.DatabaseHelper;

/**
 * Base of the records kept in the local database. Each subclass names its table in a public static
 * TABLE_NAME field and reads a row in a constructor taking a Cursor. Records are equal when they
 * are of the same class and have the same oid.
 */
public abstract class SyncObject {
    protected String oid;

    protected SyncObject(String oid) {
        this.oid = oid;
    }

    protected SyncObject(Cursor cursor) {
        this(getString(cursor, "oid"));
    }

    public String getOid() {
        return oid;
    }

    /**
     * @return the record of that class with that oid, or null when there is none
     */
    public static <T extends SyncObject> T findFirstByOid(Class<T> type, String oid) {
        try {
            String tableName = (String) type.getField("TABLE_NAME").get(null);
            try (Cursor cursor = DatabaseHelper.getDatabase().query(tableName, null, "oid = ?",
                    new String[]{oid}, null, null, null)) {
                return cursor.moveToFirst() ? type.getConstructor(Cursor.class).newInstance(cursor) : null;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not a stored record class: " + type, e);
        }
    }

    protected static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    protected static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && oid != null && oid.equals(((SyncObject) other).oid);
    }

    @Override
    public int hashCode() {
        return oid == null ? 0 : oid.hashCode();
    }
}
