/*
 * Reads the note from the notes table by table_name and record_oid once, on first creation, and
 * writes it back on every pause. Both the arguments "tableName" and "oid" must be present, because
 * requireArguments throws when there are none.
 */
package com.pelnenix.bearing.client.eventguide.mynotes.view.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.util.db.DatabaseHelper;

/**
 * Edits the user's note on the record named by the arguments "tableName" and "oid". The note is
 * stored when the fragment pauses.
 */
public class EditNotesFragment extends Fragment {
    private EditText noteText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_edit_notes, container, false);
        noteText = view.findViewById(R.id.edit_notes_text);
        // After recreation the EditText brings back the typed text itself; reading the table here
        // would overwrite edits not yet saved.
        if (savedInstanceState == null) {
            noteText.setText(readNote());
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        ContentValues values = new ContentValues();
        values.put("table_name", requireArguments().getString("tableName"));
        values.put("record_oid", requireArguments().getString("oid"));
        values.put("text", noteText.getText().toString());
        // CONFLICT_REPLACE replaces an existing row only when the insert breaks a unique or
        // primary key constraint; an empty note is stored as "".
        DatabaseHelper.getDatabase().insertWithOnConflict("notes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String readNote() {
        try (Cursor cursor = DatabaseHelper.getDatabase().query("notes", new String[]{"text"}, "table_name = ? AND record_oid = ?",
                new String[]{requireArguments().getString("tableName"), requireArguments().getString("oid")}, null, null, null)) {
            // With no stored row the editor starts empty.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
