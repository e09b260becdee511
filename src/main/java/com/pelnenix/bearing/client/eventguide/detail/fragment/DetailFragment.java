package com.pelnenix.bearing.client.eventguide.detail.fragment;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.eventguide.detail.adapter.DetailOptionallyLoginCallback;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.eventguide.mynotes.view.fragment.EditNotesFragment;
import com.pelnenix.bearing.client.model.AppSetting;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.widget.BaseDrawerOrBottomNavActivity;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.pelnenix.util.analytics.TrackedParameterType;

/**
 * Base for detail screens that show one SyncObject picked by the "oid" argument. Subclasses supply
 * the lookup class, title, table name and any extra objects to load.
 */
public abstract class DetailFragment<T extends SyncObject> extends Fragment {
    static final String TAG = DetailFragment.class.getSimpleName();
    protected ContentObserver contentObserver;
    T dataModel;
    String oid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if(getArguments() != null){
            oid = getArguments().getString("oid");
        }
        // A recreated fragment gets a fresh listener on the "optionalLoginDialog" dialog, since
        // the delegate is a plain field and is not restored with the dialog. The dataModel from
        // the last save is also restored so the UI has something before the reload finishes.
        if (savedInstanceState != null) {
            Fragment alertDialogFragment = getFragmentManager().findFragmentByTag("optionalLoginDialog");
            if (alertDialogFragment instanceof AlertDialogFragment) {
                ((AlertDialogFragment) alertDialogFragment).setDelegate(getOptionalLoginDialogOnClickListener());
            }

            // Stays null when the model was not Parcelable at save time, because
            // onSaveInstanceState then writes nothing under "dataModel".
            dataModel = savedInstanceState.getParcelable("dataModel");
        }
    }

    @Nullable
    protected T getDataModel() {
        return dataModel;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view starts a reload, so a restored dataModel is replaced once the background
        // task ends.
        loadData(savedInstanceState);
    }

    /**
     * Builds the dataModel and the related objects in the background; also re-run when observed content changes.
     */
    protected void loadData(@Nullable Bundle savedInstanceState){
        // Runs on THREAD_POOL_EXECUTOR, so several loads may overlap (for example one started by
        // the content observer). Whichever finishes last sets dataModel.
        new AsyncTask<Bundle, Void, T>() {
            @Override
            protected T doInBackground(Bundle... params) {
                T dataModel = buildDataModel();
                // Runs after the model lookup and on the same worker thread. The saved state is
                // handed through so subclasses can restore their own objects; it is null for
                // observer-triggered reloads.
                buildOtherObjects(params[0]);
                return dataModel;
            }

            @Override
            protected void onPostExecute(T dataModel) {
                // A fragment whose view is gone (detached, or on the back stack) is skipped; a new
                // view starts its own load.
                if (getView() == null) {
                    return;
                }
                // dataModel is only assigned here, on the main thread, just before the subclass
                // callback runs.
                DetailFragment.this.dataModel = dataModel;
                onFinishFetchingAllRelatedObjects();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, savedInstanceState);
    }

    protected void logPageViewedMetric() {
        CharSequence activityTitle = "";
        if (getActivity() != null) {
            activityTitle = getActivity().getTitle();
        }

        TrackedParameterMap params = new TrackedParameterMap();
        // A null activity title is logged as an empty string.
        params.put(TrackedParameterType.VIEW_TITLE, activityTitle == null ? "" : activityTitle);
        AnalyticsEngine.pageViewed(TrackedActionType.EVENT_PAGE_VIEWED, TrackedParameterType.VIEW_TYPE_DETAIL, null, getArguments(), params);
    }

    /**
     * Looks up the dataModel object by its oid.
     *
     * @return the dataModel object, or null when no oid is set
     */
    protected T buildDataModel() {
        // Both null and "" count as no oid.
        if (!TextUtils.isEmpty(oid)) {
            return SyncObject.findFirstByOid(getDataModelClass(), oid);
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The up button is shown only on phones and only inside BaseDrawerOrBottomNavActivity.
        if ((getActivity() instanceof BaseDrawerOrBottomNavActivity)) {
            if(!ApplicationDelegate.isTablet()) {
                ((BaseDrawerOrBottomNavActivity) getActivity()).showUpButton();
            }
        }
        setupTitleBarText();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A model that is not Parcelable is not saved. After recreation it is only available again
        // once loadData completes.
        if (dataModel instanceof Parcelable)
            outState.putParcelable("dataModel", (Parcelable) dataModel);
    }

    /**
     * This method will be executed after all required data have been fetched, so <br>
     * it should generally be used to populate UI elements, but it can also be used for<br>
     * additional background processes.<br>
     * <br>
     * WARNING: DO NOT directly make calls onto dataModel, as this can result in<br>
     * NullPointerExceptions in race conditions.
     */
    protected abstract void onFinishFetchingAllRelatedObjects();

    /**
     * This should build all the other non-dataModel objects that need to be fetched to.<br> populate the DetailFragment
     */
    protected abstract void buildOtherObjects(Bundle savedInstanceState);

    /**
     * This should set up the title bar text.
     *
     * @return The title for this fragment, this is most commonly the "name" field of the dataModel
     */
    protected abstract String setupTitleBarText();


    /**
     * @return the class of the dataModel, used to look it up by oid
     */
    @NonNull
    abstract Class<? extends T> getDataModelClass();

    /**
     * @return the name of the database table from which this object's data is associated with.
     */
    @NonNull
    protected abstract String getTableName();

    /**
     * @return the Detail Content Title to log in analytics
     */
    protected abstract String getDetailContentTitle();

    @Override
    public void onStop(){
        super.onStop();
        unregisterContentObserver();
    }

    protected ContentObserver getContentObserver() {
        // Ensure we have a content observer for updating anything UI.
        if (contentObserver == null) {
            // Created lazily and reused, so register and unregister always act on the same
            // instance. The Handler is bound to the looper of the thread that first calls this, so
            // onChange runs there.
            contentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    // Any change at the watched URI reloads everything, with no saved state.
                    loadData(null);
                }
            };
        }

        return contentObserver;
    }

    protected void registerContentObserver(@NonNull Uri uri){
        getContext().getContentResolver().registerContentObserver(uri, false, getContentObserver());
    }

    protected void unregisterContentObserver() {
        // Only unregisters an observer that was created. The instance is kept, so registering
        // again after onStart reuses it.
        if (contentObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    @Nullable
    protected String getOid() {
        // Prefers the loaded model's oid. Before the load finishes, or when nothing was found, it
        // falls back to the argument.
        return (dataModel != null) ? dataModel.getOid() : oid;
    }

    protected boolean actionRedirected(SyncableAction action) {
        // True whenever the access handler returns anything other than PROCEED_TO_CONTENT, meaning
        // the action was sent elsewhere (login, for example).
        return handleAccess(action) != NavigationAccessController.AuthenticationAction.PROCEED_TO_CONTENT;
    }

    @NonNull
    private NavigationAccessController.AuthenticationAction handleAccess(SyncableAction action)
    {
        AccessHandler accessHandler = AccessHandler.get(getActivity());
        if (accessHandler != null) {
            // Sharing and photo actions go through the hidden-attendee check rather than the
            // ordinary access check.
            if (action == SyncableAction.SHARE_TO_COMPASS_ITEM || action == SyncableAction.PHOTO) {
                return accessHandler.handleAccessCheckforHiddenAttendee(action, null, "nx://detail");
            }
            else {
                return accessHandler.handleAccess(action, null, "nx://detail");
            }
        }
        else {
            // With no AccessHandler for the activity, every action is allowed.
            return  NavigationAccessController.AuthenticationAction.PROCEED_TO_CONTENT;
        }
    }

    private AlertDialogFragment.DialogOnClickListener getOptionalLoginDialogOnClickListener() {
        return new AlertDialogFragment.DialogOnClickListener() {

            @Override
            public void doPositiveClick(AlertDialogFragment dialog) {
                AuthenticationHelper.redirectActivityToLoginPage(getActivity(), false, false);
            }

            @Override
            public void doNegativeClick(AlertDialogFragment dialog) {
                super.doNegativeClick(dialog);
                if (DetailFragment.this instanceof DetailOptionallyLoginCallback) {
                    ((DetailOptionallyLoginCallback) DetailFragment.this).onOptionalLoginIgnored(dialog);
                }
            }
        };
    }

    protected void showLoginOptionDialog(String settingKeyTab, int dialogType){
        // Stores "true" under the given setting key before the dialog shows. The setting is
        // written even if the dialog is never answered.
        AppSetting.saveSettingValueForName(Boolean.TRUE.toString(), settingKeyTab);
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        // Sets the title, body and button texts on the dialog's own fields. The Bundle set below
        // holds only the dialog type, so the two calls do not overwrite each other.
        alertDialogFragment.setArguments(getString(R.string.optional_login_dialog_title),
                getString(R.string.optional_login_dialog_body),
                getString(R.string.universal_login_action),
                getString(R.string.universal_continue));

        Bundle args = new Bundle();
        args.putInt("optionalLoginDialogType", dialogType);
        alertDialogFragment.setArguments(args);
        alertDialogFragment.setDelegate(getOptionalLoginDialogOnClickListener());
        // The tag must match the lookup in onCreate, or the listener is not reattached after
        // recreation.
        alertDialogFragment.show(getFragmentManager(), "optionalLoginDialog");
    }

    protected void showDetailEditNotesFragment() {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment detailEditNotesFragment = new EditNotesFragment();

        Bundle args = new Bundle();
        args.putString("oid", getOid());
        args.putString("tableName", getTableName());
        detailEditNotesFragment.setArguments(args);

        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .replace(getId(), detailEditNotesFragment, "edit_notes_fragment_tag")
                .commit();
    }
}
