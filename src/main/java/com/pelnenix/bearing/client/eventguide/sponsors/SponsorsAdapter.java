/*
 * Binds rows from a cursor that the caller supplies, moving it to each position as rows are bound;
 * the adapter neither closes the cursor nor swaps it.
 */
package com.pelnenix.bearing.client.eventguide.sponsors;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One row per sponsor of the cursor, showing its organization name.
 */
public class SponsorsAdapter extends RecyclerView.Adapter<SponsorsAdapter.SponsorViewHolder> {
    private final Context context;
    private final Cursor cursor;

    public SponsorsAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public SponsorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is a TextView, which the cast relies on.
        return new SponsorViewHolder((TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SponsorViewHolder holder, int position) {
        cursor.moveToPosition(position);
        // getColumnIndexOrThrow throws when the cursor has no organization_name column.
        holder.name.setText(cursor.getString(cursor.getColumnIndexOrThrow("organization_name")));
    }

    @Override
    public int getItemCount() {
        // A null cursor shows no rows instead of throwing.
        return cursor == null ? 0 : cursor.getCount();
    }

    static class SponsorViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        SponsorViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
