/*
 * Base ListFragment for the app's lists. Subclasses choose the layout through specifyContentViewId
 * and load data in setupDataSource. The base class keeps the fragment arguments, a RotationState
 * and a ListPosition across recreation, saves the scroll position on pause and restores it after
 * view state is restored, and turns on fast scroll at each start. IAttachable adapters get
 * onAttach when set and onDetach when replaced or when the fragment is destroyed. Helpers cover
 * the title, URL navigation, no-data text and scrolling to the last row.
 */
package com.pelnenix.bearing.client.global.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.global.model.IAttachable;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.navigation.access.NullIntentException;
import com.pelnenix.util.analytics.TrackedParameterContext;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.squareup.leakcanary.RefWatcher;

/**
 * Abstract class for displaying lists in the app. It displays empty notifications as well.
 */

public abstract class ABaseListViewFragment extends ListFragment {

    private static final String TAG = "ABaseListViewFragment";
    /**
     * Fragment arguments captured in onCreate; null when none were given.
     */
    private Bundle parameters = null;
    private RotationState rotationState = null;
    /**
     * Created or restored in onCreate, so the save and restore helpers below need onCreate to have
     * run.
     */
    protected ListPosition listPosition;

    private TrackedParameterMap metricsStringValues;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parameters = getArguments();

        if (savedInstanceState != null) {
            // Expects the bundle written by onSaveInstanceState, and re-applies it against the
            // current configuration.
            rotationState = savedInstanceState.getParcelable("rotationState");
            rotationState.onCreateFromParcel(getResources().getConfiguration());
            listPosition = savedInstanceState.getParcelable("list_position");
        } else {
            rotationState = new RotationState(getResources().getConfiguration());
            listPosition = new ListPosition();
        }

        metricsStringValues = new TrackedParameterMap();
    }

    /**
     * Subclasses may return another layout; the lookups in onCreateView only act when it contains
     * android.R.id.progress and android.R.id.list.
     */
    protected int specifyContentViewId() {
        return R.layout.view_list;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        // Check our fragment for an "android.id.list" and fragment "android.id.progress". If those ids aren't in the layout, none of the following will trigger

        final View layout = inflater.inflate(specifyContentViewId(), container, false);

        final ProgressBar progressBar = layout.findViewById(android.R.id.progress);
        // The id is replaced only when the progress bar sits directly in a LinearLayout; other
        // parents keep their ids.
        if (progressBar != null && progressBar.getParent() instanceof LinearLayout) {
            // Override the id so we can show progress in this fragment.
            final LinearLayout progressRoot = (LinearLayout) progressBar.getParent();
            if (progressRoot != null) {
                progressRoot.setId(0x00FF0002);
            }
        }

        final ListView listView = layout.findViewById(android.R.id.list);
        // Likewise, only a FrameLayout directly around the list gets its id replaced.
        if (listView != null && listView.getParent() instanceof FrameLayout) {
            // Override the id so we can show list in this fragment.
            final FrameLayout listRoot = (FrameLayout) listView.getParent();
            if (listRoot != null) {
                listRoot.setId(0x00FF0003);
            }
        }
        return layout;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores after super so the list view already holds its restored state.
        restoreListPosition();
    }

    @Override
    public void onStart() {
        super.onStart();

        this.setupFastScroll();
    }

    protected void setTitle (@Nullable String optionalTitle) {
        // A "title" argument takes precedence over the given title
        String title = null;
        if (parameters != null) {
            title = parameters.getString("title");
        }
        // An argument title "Agenda" wins over "Events". With no argument title, "Events" is kept.
        // If both are empty, the argument value, possibly null, is used.
        if (!TextUtils.isEmpty(title) || TextUtils.isEmpty(optionalTitle)) {
            optionalTitle = title;
        }
        // Requires the fragment to be attached, since getActivity is used directly.
        getActivity().setTitle(optionalTitle);
    }

    public void setupFastScroll () {
        // getListView needs the view hierarchy, so nothing happens before onCreateView or after
        // the view is gone.
        if (this.getView() != null) {
            this.getListView().setFastScrollEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        // Saved before super.onPause so the list's current scroll is captured.
        saveListPosition();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the onAttach in setListAdapter for whichever adapter is current at
        // destruction.
        ListAdapter adapter = getListAdapter();
        if (adapter instanceof IAttachable){
            ((IAttachable) adapter).onDetach();
        }

        super.onDestroy();
        // LeakCanary is told to watch this fragment after it is destroyed; with no watcher,
        // nothing is watched.
        RefWatcher refWatcher = ApplicationDelegate.getRefWatcher(getActivity());
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {

        // The new adapter is attached before the old one is detached; the same instance passed
        // again stays attached.
        if (adapter instanceof IAttachable){
            ((IAttachable) adapter).onAttach();
        }

        // Passing null detaches the current adapter without attaching anything.
        if (getListAdapter() instanceof IAttachable && getListAdapter() != adapter){
            ((IAttachable) getListAdapter()).onDetach();
        }

        // do this last to trigger notifications
        super.setListAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys must match the ones read back in onCreate.
        outState.putParcelable("rotationState", rotationState);
        outState.putParcelable("list_position", listPosition);
    }

    @NonNull
    protected Bundle getParameters() {
        // An empty bundle is created and kept, so later calls, including
        // setupDataSourceWithParameters, see the same instance.
        if (parameters == null) {
            parameters = new Bundle();
        }

        return parameters;
    }

    protected void saveListPosition() {
        listPosition.saveListPosition(this);
    }

    protected void restoreListPosition() {
        listPosition.restoreListPosition(this);
    }

    public void setupDataSourceWithParameters() {
        setupDataSource(parameters);
    }

    protected abstract void setupDataSource(Bundle args);

    /**
     * Empty hook that subclasses may override.
     */
    public void setNoDataResourceForModel() {
        return;
    }

    protected void navigateToUrl(String url, Activity parentActivity) {
        // Only http and https links are logged as external web pages.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            AnalyticsEngine.logExternalWebPageMetrics(TrackedParameterContext.ACTION_CONTEXT_LIST, url);
        }

        Intent navIntent = null;
        IntentBuilder builder = new IntentBuilder();

        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            try {
                navIntent = builder.buildIntentFromUrl(parentActivity, url);
            }
            catch (NullIntentException se) {
                // no intent for this url; nothing is started
            }
        }
        else {
            // Any non-web scheme is handed to the app's own URL routing.
            navIntent = builder.buildBaseActivityIntentFromNxUrl(parentActivity, url);
        }

        Bundle cache = parentActivity.getIntent().getExtras();

        if (navIntent != null) {
            // All extras of the current activity's intent are copied onto the new intent, so the
            // next screen gets the same extras.
            if (cache != null) {
                Bundle b = new Bundle();
                b.putAll(parentActivity.getIntent().getExtras());
                navIntent.putExtras(b);
            }
            startActivity(navIntent);
        }
    }

    protected void setNoDataMessage (int viewId, CharSequence message) {
        if (getView() == null) {
            return;
        }

        try {
            final TextView noDataView = getView().findViewById(viewId);
            if (noDataView != null) {
                // A null message shows empty text, and the view is made visible either way.
                noDataView.setText(message == null ? "" : message);
                noDataView.setVisibility(View.VISIBLE);
            }
        }catch (ClassCastException c) {
            // the view with this id is not a TextView; ignore
        }

    }

    @NonNull
    protected TrackedParameterMap getMetricsStringValues() {
        // Created lazily in case this is called before onCreate has run.
        if (metricsStringValues == null) {
            metricsStringValues = new TrackedParameterMap();
        }

        return metricsStringValues;
    }

    protected void scrollToBottom() {
        if (getView() == null) {
            return;
        }

        final ListView list = getListView();

        if (list != null) {
            // Posting the selection lets it apply after the list's pending layout. With 10 rows it
            // selects index 9; an empty list gives -1.
            list.post(new Runnable() {
                @Override
                public void run() {
                    if (list != null) {
                        list.setSelection(list.getCount() - 1);
                    }
                }
            });
        }
    }
}
