package com.pelnenix.bearing.client.model;

import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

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
        // When several rows share the oid, the first one the query returns is used.
        List<T> records = findAll(type, "oid = ?", new String[]{oid}, null);
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * @return the records of that class that the selection picks, in the given order
     */
    protected static <T extends SyncObject> ArrayList<T> findAll(Class<T> type, String selection, String[] selectionArgs, String orderBy) {
        ArrayList<T> records = new ArrayList<>();
        try {
            // Looks up the subclass's own public static TABLE_NAME by reflection. A class without
            // that field, or without a public Cursor constructor, gives IllegalArgumentException.
            String tableName = (String) type.getField("TABLE_NAME").get(null);
            try (Cursor cursor = DatabaseHelper.getDatabase().query(tableName, null, selection, selectionArgs, null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    // The constructor gets the cursor while it is on the row. It must read that
                    // row only and must not move the cursor.
                    records.add(type.getConstructor(Cursor.class).newInstance(cursor));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not a stored record class: " + type, e);
        }
        return records;
    }

    protected static String getString(Cursor cursor, String column) {
        // Throws IllegalArgumentException where the column is not in the query's result.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    protected static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    @Override
    public boolean equals(Object other) {
        // Records of different classes are never equal, even when their oids match. A record whose
        // oid is null equals no other record.
        return other != null && other.getClass() == getClass() && oid != null && oid.equals(((SyncObject) other).oid);
    }

    @Override
    public int hashCode() {
        return oid == null ? 0 : oid.hashCode();
    }
}
