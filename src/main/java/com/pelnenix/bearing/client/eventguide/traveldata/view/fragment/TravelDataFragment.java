/*
 * Shows a list of travel records, one row per record, and a line with the date of the last update.
 * The data reaches the fragment only through its arguments bundle. newInstance writes the keys
 * "records" and "lastUpdatedAt", and onCreateView reads the same keys back, so the two methods
 * must change together.
 */
package com.pelnenix.bearing.client.eventguide.traveldata.view.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnenix.bearing.R;

import java.util.ArrayList;

/**
 * One row per travel record (flight or hotel), and when the data was last updated.
 */
public class TravelDataFragment extends Fragment {

    public static TravelDataFragment newInstance(ArrayList<? extends Parcelable> records, long lastUpdatedAt) {
        Bundle arguments = new Bundle();
        // The bundle gets a new list, so later changes to the caller's list do not reach the
        // fragment's arguments.
        arguments.putParcelableArrayList("records", new ArrayList<Parcelable>(records));
        arguments.putLong("lastUpdatedAt", lastUpdatedAt);
        TravelDataFragment fragment = new TravelDataFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.view_travel_data_fragment, container, false);
        Bundle arguments = requireArguments();
        ArrayList<Parcelable> records = arguments.getParcelableArrayList("records");
        ((ListView) view.findViewById(R.id.travel_data_list)).setAdapter(
                new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, records));
        // The long is boxed, and java.text.DateFormat.format(Object) reads it as milliseconds
        // since the epoch. It is shown in the device's short date format, with no time of day.
        CharSequence lastUpdated = DateFormat.getDateFormat(requireContext()).format(arguments.getLong("lastUpdatedAt"));
        ((TextView) view.findViewById(R.id.travel_data_last_updated)).setText(getString(R.string.travel_data_last_updated, lastUpdated));
        return view;
    }
}
