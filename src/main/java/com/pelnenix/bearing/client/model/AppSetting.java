package com.pelnenix.bearing.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelnenix.bearing.client.util.db.DatabaseHelper;

/**
 * A named setting of the app, kept in the local database.
 */
public class AppSetting {

    public static void saveSettingValueForName(String value, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // A row that breaks a unique constraint of the table is replaced rather than failing the
        // insert.
        DatabaseHelper.getDatabase().insertWithOnConflict("app_settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the stored value, or null when the setting was never saved
     */
    public static String getSettingValueForName(String name) {
        try (Cursor cursor = DatabaseHelper.getDatabase().query("app_settings", new String[]{"value"},
                "name = ?", new String[]{name}, null, null, null)) {
            // Only the first matching row is read. A value stored as null also gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
