/*
 * Shows a scrollable, paged social feed for the selected event, with pull-to-refresh, a
 * back-to-top button, an empty-state panel and, on phones, a rotating banner. The feed data lives
 * in a model held by a fragment-scoped view model. Loads are started from onStart, from
 * pull-to-refresh, from scrolling near the end and from local broadcasts. They report back through
 * the inner delegate, which stops the spinners, fills the empty state and redraws the adapter.
 * onCreate must build the view model and content observer before onViewCreated wires the list, and
 * the observer and receiver registered in onStart are removed again in onStop.
 */
package com.pelnenix.bearing.client.eventguide.activityfeed.presentation.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.activityfeed.presentation.interfaces.ActivityFeedPostHandler;
import com.pelnenix.bearing.client.eventguide.activityfeed.presentation.models.ActivityFeedViewModel;
import com.pelnenix.bearing.client.eventguide.activityfeed.presentation.models.ActivityFeedViewModelFactory;
import com.pelnenix.bearing.client.eventguide.banner.BannerFragment;
import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.global.controller.list.EndlessOnScrollListener;
import com.pelnenix.bearing.client.global.model.list.IModel;
import com.pelnenix.bearing.client.global.model.list.IModelDelegate;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.FeedItem;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.socialsharing.handlers.SocialSharingHandler;
import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.CameraHandler;
import com.pelnenix.util.analytics.TrackedParameterContext;
import com.pelnenix.util.analytics.TrackedParameterType;
import com.pelnenix.view.EmptyListViewHolder;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Acting as the post handler lets a host start a new general post through post(), and the app bar
 * offset callback drives whether the banner keeps rotating.
 */
public class ActivityFeedFragment extends Fragment implements ActivityFeedPostHandler, AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = ActivityFeedFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView backToTopButton;
    private ActivityFeedAdapter activityFeedAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ActivityFeedViewModel viewModel;
    private ActivityFeedModelDelegate activityFeedModelDelegate;
    /**
     * Created with the thread that builds the fragment, so content observer callbacks are
     * delivered on that thread's looper.
     */
    private final Handler handler = new Handler();
    private ContentObserver contentObserver;
    /**
     * Layout manager state, captured in onPause, applied in onResume, and kept across recreation
     * under "recycler_layout_position".
     */
    private Parcelable listState;
    private BroadcastReceiver receiver;
    /**
     * Kept as a field so refresh() can reset its loading state before reloading from the top.
     */
    private EndlessOnScrollListener loadMoreListener;
    private BannerFragment bannerFragment;
    /**
     * Starts true so that a visibility hint arriving before any app bar offset resumes the banner
     * rather than pausing it.
     */
    private boolean isBannerVisible = true;

    protected EmptyListViewHolder emptyListViewHolder;

    @VisibleForTesting
    protected Uri imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The view model must exist before the content observer below, because the observer reads
        // its model when content changes.
        initActivityFeedViewModel();
        contentObserver = new ContentObserver(handler) {
            @Override
            public boolean deliverSelfNotifications() {
                return false;
            }

            @Override
            public void onChange(boolean selfChange) {
                // Routes the older one-argument callback to the two-argument one, so both paths
                // refresh the model the same way.
                this.onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Any change under the observed event URI only refreshes the model's entity
                // mappings; it does not reload the list.
                viewModel.getModel().refreshEntityMappings();
            }
        };

        // A non-null bundle means the fragment is being recreated, so the scroll position and any
        // pending camera image path are read back.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("recycler_layout_position");
            String imagePathString = savedInstanceState.getString("imagePath");
            if (imagePathString != null) {
                imagePath = Uri.parse(imagePathString);
            }
        }
    }

    private void initActivityFeedViewModel() {
        ActivityFeedViewModelFactory activityFeedViewModelFactory = new ActivityFeedViewModelFactory();
        // Scoping to this fragment means the same view model, and so the already loaded feed,
        // comes back after a configuration change.
        viewModel = ViewModelProviders.of(this, activityFeedViewModelFactory).get(ActivityFeedViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so feed updates are only received while the
        // fragment is started.
        registerContentObserver();
        registerBroadcastReceiver();

        // An initial load only happens when the adapter holds nothing and the user is signed in;
        // the spinner is shown and the empty-state panel hidden before loading.
        if (recyclerView.getAdapter().getItemCount() <= 0 && AuthenticationHelper.isAuthenticated()) {
            getView().findViewById(R.id.activity_feed_progressbar).setVisibility(View.VISIBLE);
            emptyListViewHolder.hideAllElements();
            if (Event.getSelectedEvent() != null) {
                boolean feedViewRequiresLogin = Event.isFeatureEnabled(Event.Feature.ACTIVITY_FEED_REQUIRE_LOGIN);
                if (feedViewRequiresLogin && viewModel.getModel() != null) {
                    // False is the same argument refresh() uses to load from the top; the endless
                    // scroll listener passes true to page onward.
                    viewModel.getModel().loadWithMore(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_feed_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyListViewHolder = new EmptyListViewHolder(view);

        // Guards against a missing view model so initActivityFeedList below can rely on it.
        if (viewModel == null) {
            initActivityFeedViewModel();
        }

        // The banner is only used on phones; an existing child fragment found in the container is
        // reused so recreation does not add a second one.
        if (!ApplicationDelegate.isTablet()) {
            bannerFragment = (BannerFragment) getChildFragmentManager().findFragmentById(R.id.banner_container);
             if (bannerFragment == null) {
                 bannerFragment = new BannerFragment();
                 getChildFragmentManager().beginTransaction().replace(R.id.banner_container, bannerFragment).commit();
             }
        }
        this.recyclerView = view.findViewById(R.id.activity_feed_recyclerview);

        // On tablets with this event type, the styled layout gets horizontal padding only; top and
        // bottom stay at zero.
        if (Event.isNAXEventSelected() && ApplicationDelegate.isTablet()) {
            RelativeLayout styledLayout = view.findViewById(R.id.activity_feed_styled_layout);
            if (styledLayout != null) {
                int padding = getResources().getDimensionPixelSize(R.dimen.event_guide_screen_padding);
                styledLayout.setPadding(padding, 0, padding, 0);
            }
        }
        this.linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(this.linearLayoutManager);

        this.swipeRefreshLayout = view.findViewById(R.id.list_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> refresh());

        // The layout may have no app bar, in which case banner rotation is never driven by scroll
        // offsets.
        AppBarLayout appBarLayout = view.findViewById(R.id.appbar);
        if(appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }

        // Must follow the layout manager setup above, because the list and the endless scroll
        // listener both use linearLayoutManager.
        initActivityFeedList();
        initBackToTopButton(view);

        // A dialog already shown under this tag gets a fresh click delegate bound to this
        // instance, so its buttons work after the fragment is rebuilt.
        Fragment joinSessionFragment = getActivity().getSupportFragmentManager().findFragmentByTag("joinSessionTag");
        if (joinSessionFragment instanceof AlertDialogFragment) {
            final Bundle bundle = joinSessionFragment.getArguments();
            final AccessHandler accessHandler = (AccessHandler) getActivity().getSupportFragmentManager().findFragmentByTag("access_handler");

            AlertDialogFragment.DialogOnClickListener onClickListener = new AlertDialogFragment.DialogOnClickListener() {
                @Override
                public void doPositiveClick(AlertDialogFragment theDialog) {
                    // Positive choice sends the user to login, passing on the destination URL from
                    // the dialog arguments when there are any.
                    accessHandler.redirectToLoginPage(true, null,
                            bundle != null ? bundle.getString("destination_url") : null, null);
                }

                @Override
                public void doNegativeClick(AlertDialogFragment theDialog) {
                    // Negative choice opens the destination directly and forwards all dialog
                    // arguments as extras; with no arguments or an empty URL nothing happens.
                    if (bundle != null) {
                        String destinationUrl = bundle.getString("destination_url");
                        if (!TextUtils.isEmpty(destinationUrl)) {
                            Intent intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(getActivity(), destinationUrl);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            };
            ((AlertDialogFragment) joinSessionFragment).setDelegate(onClickListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (listState != null) {
            // Restores the scroll position captured in onPause or read from the saved bundle.
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops any load in flight while the fragment is not in the foreground; if the model
        // reports the cancel, the delegate stops the spinners.
        if (viewModel.getModel() != null) {
            viewModel.getModel().cancel();
        }

        // save RecyclerView state
        if(recyclerView != null) {
            // Saving here means onSaveInstanceState writes the latest position, and onResume can
            // restore it when the view was kept.
            listState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public void post() {
        onCreateGeneralPost();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // listState may be null when no position has been captured yet; the bundle then stores
        // null for the key.
        outState.putParcelable("recycler_layout_position", listState);

        if (imagePath != null) {
            outState.putString("imagePath", imagePath.toString());
        }
    }

    /**
     * Chooses one of three empty states in order: sharing disabled first, then login required,
     * then the general one. For example, with sharing enabled, the event's login feature on, the
     * app setting on and no signed-in user, the login panel is shown. If any of those three login
     * conditions fails, the general panel inviting a new post is shown.
     */
    private void updateEmptyList() {
        if (getView() != null && emptyListViewHolder != null) {
            emptyListViewHolder.setIconDrawableRes(R.drawable.icon_activity_feed);
            Event selectedEvent = Event.getSelectedEvent();

            if (SocialSharingHandler.isSharingDisabled()) {
                emptyListViewHolder.setTitleText(getString(R.string.activity_feed_disabled_empty_title));
                emptyListViewHolder.setDescriptionText(getString(R.string.activity_feed_disabled_empty_description));
                emptyListViewHolder.setActionButtonText(getString(R.string.activity_feed_disabled_empty_action_button));
                emptyListViewHolder.setActionButtonOnClickListener(view -> showNotifications());
            } else if (selectedEvent != null && selectedEvent.featureEnabled(Event.Feature.ACTIVITY_FEED_REQUIRE_LOGIN)
                    && ApplicationSettings.isFeatureEnabled("activity_feed_require_login")
                    && !AuthenticationHelper.isAuthenticated()) {
                emptyListViewHolder.setTitleText(getString(R.string.activity_feed_login_required_empty_set_title));
                emptyListViewHolder.setDescriptionText(getString(R.string.activity_feed_login_required_empty_set_body));
                emptyListViewHolder.setActionButtonText(getString(R.string.universal_login_action));
                emptyListViewHolder.setActionButtonOnClickListener(view -> AuthenticationHelper.redirectToLoginPage(Event.getSelectedEventOid()));
            } else {
                emptyListViewHolder.setTitleText(getString(R.string.activity_feed_enabled_all_activity_empty_set_title));
                emptyListViewHolder.setDescriptionText(getString(R.string.activity_feed_enabled_all_activity_empty_set_body));
                emptyListViewHolder.setActionButtonText(getString(R.string.activity_feed_enabled_all_activity_empty_set_action_button));
                emptyListViewHolder.setActionButtonOnClickListener(view -> onCreateGeneralPost());
            }
        }
    }

    protected void initActivityFeedList() {
        // Without an activity there is nothing to build the adapter or divider with, so the list
        // stays unset.
        if (getActivity() == null) {
            return;
        }

        activityFeedModelDelegate = new ActivityFeedModelDelegate();
        // The delegate is added before the adapter is attached so load results reach the UI as
        // soon as the adapter can show them.
        viewModel.getModel().addDelegate(activityFeedModelDelegate);

        // Adapter and delegate read the same model, so data changed by the model is what the
        // adapter draws when notified.
        this.activityFeedAdapter = new ActivityFeedAdapter(viewModel.getModel(), getActivity());
        recyclerView.setAdapter(this.activityFeedAdapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The back-to-top button is hidden while the list moves and reappears only when
                // scrolling stops below the first row; at position 0 it stays hidden.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    showBackToTopButton(false);
                } else {
                    int firstVisibleViewItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    showBackToTopButton(firstVisibleViewItemPosition > 0);
                }
            }
        });

        loadMoreListener = getEndlessOnScrollListener();

        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * More items are only requested once the list already has items, so scrolling an empty list
     * does not start a second first-page load.
     */
    private EndlessOnScrollListener getEndlessOnScrollListener() {
        return new EndlessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                if (recyclerView.getAdapter().getItemCount() > 0) {
                    viewModel.getModel().loadWithMore(true);
                }
            }
        };
    }

    private void initBackToTopButton(View viewContainer) {
        backToTopButton = viewContainer.findViewById(R.id.back_to_top_button);
        if (backToTopButton != null) {
            // Jumps straight to the first row with no offset and hides the button at once instead
            // of waiting for a scroll state change.
            backToTopButton.setOnClickListener(view -> {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
                showBackToTopButton(false);
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registrations done in onStart.
        unregisterContentObserver();
        unregisterBroadcastReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The model outlives this view inside the view model, and onViewCreated adds a new
        // delegate each time, so removing it here keeps delegates from piling up across view
        // recreations.
        if (viewModel.getModel() != null) {
            viewModel.getModel().removeDelegate(activityFeedModelDelegate);
        }
    }

    private void onCreateGeneralPost() {
        // The access check may redirect, for example to a login page; in that case no post screen
        // is opened.
        if (actionRedirected(SyncableAction.ACTIVITY_FEED)) {
            return;
        }
        CompassUriBuilder uriBuilder = new CompassUriBuilder();
        uriBuilder.encodedPath("nx://socialpost");
        String navUrl = uriBuilder.toString();
        Intent intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(getActivity(), navUrl);
        // Tags the post screen with the activity feed action context for analytics tracking.
        intent.putExtra(TrackedParameterType.ACTION_CONTEXT.toString(), TrackedParameterContext.ACTION_CONTEXT_ACTIVITY_FEED.toString());
        startActivity(intent);
    }

    private void showNotifications() {
        // Opens the notifications screen with a "fragment" extra naming which screen to show.
        Intent intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(getContext(), "nx://notifications");
        Bundle notificationFragmentData = new Bundle();
        notificationFragmentData.putString("fragment", "notifications");
        intent.putExtras(notificationFragmentData);
        startActivity(intent);
    }

    private boolean actionRedirected(SyncableAction syncableAction) {
        // Any result other than proceed-to-content counts as redirected.
        return handleAccess(syncableAction) != NavigationAccessController.AuthenticationAction.PROCEED_TO_CONTENT;
    }

    private NavigationAccessController.AuthenticationAction handleAccess(SyncableAction syncableAction) {
        // With no access handler found, access defaults to proceeding.
        NavigationAccessController.AuthenticationAction result = NavigationAccessController.AuthenticationAction.PROCEED_TO_CONTENT;
        AccessHandler accessHandler = getAccessHandler();
        if (accessHandler != null) {
            result = accessHandler.handleAccessCheckforHiddenAttendee(syncableAction, null, "nx://eventCompass");
        }
        return result;
    }

    @Nullable
    protected AccessHandler getAccessHandler() {
        AccessHandler accessHandler;
        // A nested fragment looks up the access handler in its parent's fragment manager,
        // otherwise in its own; the result may be null.
        if (getParentFragment() != null) {
            accessHandler = (AccessHandler) getParentFragment().getFragmentManager().findFragmentByTag("access_handler");
        } else {
            accessHandler = (AccessHandler) getFragmentManager().findFragmentByTag("access_handler");
        }
        return accessHandler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When no event is selected, the event id returned by the started activity becomes the
        // selection before the result is handled.
        if (Event.getSelectedEvent() == null && data != null) {
            String eventOid = data.getStringExtra("event_oid");
            if (!TextUtils.isEmpty(eventOid)) {
                Event.setSelectedEvent(eventOid);
            }
        }
        // Request code 100 goes to camera handling and 4632 to feed item updates; any other code
        // only gets the event selection step above.
        switch (requestCode) {
            case 100:
                onReturnedFromCamera(resultCode, data);
                break;
            case 4632:
                updateFeedItem(data);
                break;
        }
    }

    private void updateFeedItem(Intent data) {
        // A null result intent leaves the feed unchanged; otherwise the returned item is handed to
        // the adapter to replace.
        if (data != null) {
            FeedItem feedItem = data.getParcelableExtra("feed_item");
            activityFeedAdapter.updateItem(feedItem);
        }
    }

    private void onReturnedFromCamera(int resultCode, Intent data) {
        // Only a successful camera result stores the image path; any other result code is logged,
        // for example a cancelled capture.
        if (resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                // get the image from the camera
                imagePath = CameraHandler.getImage(getActivity(), resultCode, data);
            }
        } else {
            CCLogger.error(TAG, "onActivityResult", String.format("Unexpected result from intent %s", resultCode));
        }
    }

    private void showBackToTopButton(boolean show) {
        int visibility = (show) ? View.VISIBLE : View.GONE;
        // Skips setVisibility when the button already has the wanted state, since this runs on
        // every scroll state change.
        if (backToTopButton != null && backToTopButton.getVisibility() != visibility) {
            backToTopButton.setVisibility(visibility);
        }
    }

    private void refresh() {
        // Resets the endless listener so paging can start again from the reloaded first page.
        if (loadMoreListener != null) {
            loadMoreListener.resetLoadingState();
        }

        // setHasMore(true) re-enables paging that may have been switched off after reaching the
        // end; the spinner is turned off again in doneRefreshing.
        if (viewModel.getModel() != null) {
            swipeRefreshLayout.setRefreshing(true);
            viewModel.getModel().setHasMore(true);
            viewModel.getModel().loadWithMore(false);
        }
    }

    private void registerContentObserver() {
        // Each guard logs a warning and returns, leaving the feed without content change callbacks
        // until the next onStart.
        Event event = ActiveEventHelper.getActiveEvent(this);
        if (event == null) {
            CCLogger.warn(TAG, "registerContentObserver", "Unable to register content observer - no event selected");
            return;
        }

        if (contentObserver == null) {
            CCLogger.warn(TAG, "registerContentObserver", "Unable to register content observer - contentObserver is not initialized");
            return;
        }

        Uri uri = EventContentProvider.buildListUri(event, "event-compass").build();
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            CCLogger.warn(TAG, "registerContentObserver", "Unable to register content observer - uri = " + uri);
            return;
        }

        try {
            // notifyForDescendants is true, so changes to any URI beneath the event list URI also
            // reach the observer; an IllegalArgumentException from the resolver is logged instead
            // of thrown.
            getActivity().getContentResolver().registerContentObserver(uri, true, contentObserver);
        } catch (IllegalArgumentException e) {
            CCLogger.error(TAG, "registerContentObserver", "Unable to register content observer.", e);
        }
    }

    private void unregisterContentObserver() {
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    private void updateChangedFeedItem(@NonNull FeedItem changedFeedItem) {
        // Matching goes through FeedItem.equals, and an item not in the loaded pages gives -1.
        int index = viewModel.getModel().getData().indexOf(changedFeedItem);
        // the item may not be part of the currently loaded list
        if (index < 0) {
            return;
        }
        // The item is replaced in place and only its row is redrawn, keeping the scroll position.
        viewModel.getModel().getData().set(index, changedFeedItem);
        activityFeedAdapter.notifyItemChanged(index);
    }

    private void deleteChangedFeedItem(@NonNull FeedItem deletedFeedItem) {
        int index = viewModel.getModel().getData().indexOf(deletedFeedItem);
        // the item may not be part of the currently loaded list
        if (index < 0) {
            return;
        }
        // Removing by index and notifying removal lets the rows below shift up with the list's
        // animation.
        viewModel.getModel().getData().remove(index);
        activityFeedAdapter.notifyItemRemoved(index);
    }

    private void registerBroadcastReceiver() {
        // The receiver is built once and reused on every onStart.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }

                    // A user update reloads the first page, a shared post runs a full refresh
                    // including paging reset, flag and like changes replace the matching item, and
                    // a deletion removes it. The instanceof checks also skip intents whose extra
                    // is missing, since null fails instanceof.
                    switch (action) {
                        case "com.pelnenix.userUpdated":
                            if (viewModel.getModel() != null) {
                                viewModel.getModel().loadWithMore(false);
                            }
                            break;
                        case "com.pelnenix.socialPostShared":
                            ActivityFeedFragment.this.refresh();
                            break;
                        case "com.pelnenix.activityfeed.feedItemFlagChanged":
                            Parcelable changedFeedItemFlag = intent.getParcelableExtra("changedFeedItemFlag");
                            if (changedFeedItemFlag instanceof FeedItem) {
                                ActivityFeedFragment.this.updateChangedFeedItem((FeedItem) changedFeedItemFlag);
                            }
                            break;
                        case "com.pelnenix.activityfeed.feedItemLikeChanged":
                            Parcelable changedFeedItemLike = intent.getParcelableExtra("changedFeedItemLike");
                            if (changedFeedItemLike instanceof FeedItem) {
                                ActivityFeedFragment.this.updateChangedFeedItem((FeedItem) changedFeedItemLike);
                            }
                            break;
                        case "com.pelnenix.activityfeed.feedItemDeleted":
                            Parcelable changedFeedItemDeleted = intent.getParcelableExtra("changedFeedItemDeleted");
                            if (changedFeedItemDeleted instanceof FeedItem) {
                                ActivityFeedFragment.this.deleteChangedFeedItem((FeedItem) changedFeedItemDeleted);
                            }
                            break;
                    }
                }
            };
        }
        if (getActivity() != null) {
            // Lists the same five actions the switch handles; an action added in one place also
            // needs adding in the other.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelnenix.userUpdated");
            filter.addAction("com.pelnenix.socialPostShared");
            filter.addAction("com.pelnenix.activityfeed.feedItemFlagChanged");
            filter.addAction("com.pelnenix.activityfeed.feedItemLikeChanged");
            filter.addAction("com.pelnenix.activityfeed.feedItemDeleted");
            // LocalBroadcastManager delivers only broadcasts sent within this app's process.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    /**
     * Bridges model load callbacks to the fragment's UI; it reads the model through the view model
     * rather than keeping its own reference.
     */
    class ActivityFeedModelDelegate implements IModelDelegate {
        public IModel getModel() {
            return viewModel.getModel();
        }

        private void doneRefreshing() {
            // A load can finish after the fragment has detached or lost its view, so nothing is
            // touched then.
            if (getActivity() == null || getView() == null) {
                return;
            }

            swipeRefreshLayout.setRefreshing(false);
            // The empty-state text is only set up when the model has no data; the adapter is told
            // to redraw everything in both cases.
            if (getModel().isEmpty()) {
                updateEmptyList();
            }

            if (activityFeedAdapter != null) {
                activityFeedAdapter.notifyDataSetChanged();
            }

            //hide progressbar
            getView().findViewById(R.id.activity_feed_progressbar).setVisibility(View.GONE);
        }

        @Override
        public void modelDidStartLoad(IModel theModel) {

        }

        @Override
        public void modelDidFinishLoad(IModel theModel) {
            doneRefreshing();
        }

        @Override
        public void modelDidCancelLoad(IModel theModel) {
            // A cancelled load is closed off the same way as a finished one, so the spinners do
            // not keep turning.
            doneRefreshing();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(bannerFragment != null && bannerFragment.getView() != null) {
            this.isBannerVisible = (-1) * verticalOffset <  bannerFragment.getView().getHeight();
            pauseOrResumeBannerRotation(isBannerVisible);
        }
    }

    private void pauseOrResumeBannerRotation(boolean isResume) {
        // On tablets no banner is created, so there is nothing to pause or resume.
        if(bannerFragment == null) {
            return;
        }
        // Rotation resumes only when the banner is on screen and the fragment is visible to the
        // user; any other case pauses it.
        if(isResume && getUserVisibleHint()) {
            bannerFragment.resumeBannerRotation();
        } else {
            bannerFragment.pauseBannerRotation();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reapplies the last known banner visibility, so moving away from this page pauses
        // rotation even while the banner itself is showing.
        super.setUserVisibleHint(isVisibleToUser);
        pauseOrResumeBannerRotation(isBannerVisible);
    }
}
