/*
 * Shows the event's sponsors in a vertical RecyclerView fed by a cursor loader. onCreate starts
 * the loader before any view exists, and onCreateView builds the list. When a cursor arrives,
 * onLoadFinished wraps it in a new SponsorsAdapter, and onLoaderReset takes the adapter away
 * again. Both callbacks do nothing while recyclerView is still null. Each time the fragment
 * starts, onStart logs a list page view titled with the sponsors string and passes along the
 * fragment arguments.
 */
package com.pelnenix.bearing.client.eventguide.sponsors;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.eventguide.sponsors.content.SponsorsContentProvider;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.pelnenix.util.analytics.TrackedParameterType;

/**
 * A Fragment to show the sponsors list.
 */
public class SponsorsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set in onCreateView and null before that, which is why the loader callbacks check it before
     * touching the list.
     */
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadSponsors();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.view_sponsors_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();

        TrackedParameterMap metricsForFragment = new TrackedParameterMap();
        metricsForFragment.put(TrackedParameterType.VIEW_TITLE, getString(R.string.sponsors_title));

        AnalyticsEngine.pageViewed(TrackedActionType.EVENT_PAGE_VIEWED, TrackedParameterType.VIEW_TYPE_LIST, null, getArguments(), metricsForFragment);
    }

    /**
     * Initialize Loader to load sponsor data.
     */
    private void loadSponsors() {
        // initLoader reuses a loader already registered under this id and hands back its last
        // cursor, so a recreated fragment does not query again.
        getLoaderManager().initLoader(R.id.cc_sponsors_loader, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch(id) {
            // Load sponsor records based on their position, if defined, or by organization name.
            case R.id.cc_sponsors_loader:
                // Sponsors with no position are sorted as Integer.MAX_VALUE, so they come after
                // every positioned sponsor, and names break ties case-insensitively. For example,
                // position 3, then unpositioned "acme", then unpositioned "Beta".
                return new CursorLoader(
                            getActivity(),
                            SponsorsContentProvider.getUri(),
                            null,
                            null,
                            null,
                            "IFNULL(s.position, " + Integer.MAX_VALUE + ") ASC, organization_name COLLATE NOCASE ASC");
        }
        // Any other loader id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (recyclerView == null) { return; }
        // Every delivered cursor gets a fresh adapter instead of being swapped into the old one.
        recyclerView.setAdapter(new SponsorsAdapter(getContext(), data));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (recyclerView == null) { return; }
        // Dropping the adapter stops the list from reading a cursor the loader is releasing.
        recyclerView.setAdapter(null);
    }
}
