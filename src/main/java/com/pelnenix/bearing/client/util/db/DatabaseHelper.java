/*
 * Opens the local SQLite file bearing.db at version 1. When the file is first created, it builds
 * the schema from the raw resource schema.sql. getInstance keeps a single helper and replaces it
 * when ApplicationDelegate.getContext() returns a different context from the stored one.
 * getDatabase returns that helper's writable database, which the model classes query.
 */
package com.pelnenix.bearing.client.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's local database. Its schema is the raw resource schema.sql, one statement per line.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "bearing.db", null, 1);
        this.context = context;
    }

    /**
     * One helper per application instance.
     */
    public static synchronized DatabaseHelper getInstance() {
        Context context = ApplicationDelegate.getContext();
        // The check compares references, so only a different context object causes a new helper.
        if (instance == null || instance.context != context) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public static SQLiteDatabase getDatabase() {
        return getInstance().getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getResources().openRawResource(R.raw.schema);
             Scanner scanner = new Scanner(in, "UTF-8")) {
            while (scanner.hasNextLine()) {
                String statement = scanner.nextLine().trim();
                // Each non-blank line runs as one complete statement, so a statement split across
                // lines would fail.
                if (!statement.isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // Wrapping the IOException lets onCreate keep its signature. The exception then
            // propagates out of getWritableDatabase.
            throw new IllegalStateException("Unable to read the schema", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
