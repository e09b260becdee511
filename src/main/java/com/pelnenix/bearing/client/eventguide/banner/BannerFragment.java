/*
 * Shows a rotating banner image that a bound BannerService supplies. onStart binds the service.
 * When the connection arrives, the fragment registers itself as the service's delegate, shows the
 * first banner and resumes rotation, and each later bannerTimerFired call moves to the next
 * banner. Banners fade in through an ImageSwitcher on the UI thread. When the service has no
 * banner, the fragment either hides itself or shows a fixed default image. currentBanner and
 * showingCompassBanner hold the shared state that onClick reads to decide whether and where to
 * navigate.
 */
package com.pelnenix.bearing.client.eventguide.banner;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.analytics.CCAnalyticsExtentions;
import com.pelnenix.bearing.analytics.facts.CCNavigationActionFact;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.eventguide.controller.EventGuideController;
import com.pelnenix.bearing.client.global.controller.BaseGameActivity;
import com.pelnenix.bearing.client.model.Banner;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.navigation.NavigatorUrl;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.navigation.access.NullIntentException;
import com.pelnenix.bearing.client.util.ImageLoader;
import com.pelnenix.bearing.game.model.PlayerAction;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterContext;
import com.pelnenix.view.StyledLinearLayout;

public class BannerFragment extends Fragment implements View.OnClickListener, ViewSwitcher.ViewFactory, IBannerServiceDelegate {

    /**
     * Set once when the class loads, giving "bannerFragmentTablet" or "bannerFragmentPhone".
     */
    public static final String BANNER_TAG = "bannerFragment" + (ApplicationDelegate.isTablet() ? "Tablet" : "Phone");
    /**
     * True while the default image is on screen; it stops that image from being set up again and
     * makes taps do nothing.
     */
    private boolean showingCompassBanner = false;
    private BannerService bannerService;
    private Banner currentBanner;
    private View view;
    private StyledLinearLayout bannerExtraMargin;
    /**
     * Read by runnables that showNextBanner and showCompassBanner post to the UI thread, and set
     * to null in onDestroy; volatile so those runnables see the null.
     */
    private volatile ImageSwitcher bannerImageSwitcher;
    private boolean isBannerServiceBound = false;
    private boolean isNaxEvent = false;
    /**
     * Comes from the "showBannerMargin" argument and decides whether the extra bottom margin
     * appears alongside a real banner.
     */
    private boolean showBottomMargin = false;

    private ServiceConnection bannerConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Only the service's own binder type is accepted; any other binder is ignored, so this
            // connection shows no banner.
            if (service instanceof BannerService.BannerServiceBinder) {
                BannerService.BannerServiceBinder binder = (BannerService.BannerServiceBinder) service;
                bannerService = binder.getService();
                isBannerServiceBound = true;
                // The delegate is set before rotation resumes, so timer callbacks from the service
                // reach bannerTimerFired and then showNextBanner.
                bannerService.setDelegate(BannerFragment.this);
                showNextBanner();
                bannerService.resumeBannerRotation();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // With the service cleared, pauseBannerRotation and resumeBannerRotation do nothing
            // until a new connection arrives.
            bannerService = null;
            isBannerServiceBound = false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the margin stays hidden.
        if (getArguments() != null) {
            showBottomMargin = getArguments().getBoolean("showBannerMargin", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container applies the layout params of the XML root.
        view = inflater.inflate(R.layout.view_banner_image_area, null);
        if (!ApplicationDelegate.isTablet()) {
            view.setBackgroundColor(Color.BLACK);
        }
        bannerImageSwitcher = view.findViewById(R.id.banner_view);
        // setFactory makes the switcher call makeView for its two children, so it must run before
        // either child is used.
        bannerImageSwitcher.setFactory(this);
        bannerExtraMargin = view.findViewById(R.id.banner_extra_margin);
        bannerExtraMargin.setVisibility(showBottomMargin ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bannerImageSwitcher.setOnClickListener(this);
        bannerImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        bannerImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        // Read once each time the view is created, so a change in the selected event takes effect
        // only when the view is rebuilt.
        isNaxEvent = Event.isNAXEventSelected();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bound flag is set as soon as the bind is requested, so onStop unbinds even before the
        // connection arrives.
        isBannerServiceBound = getActivity().bindService(new Intent(getActivity(), BannerService.class), bannerConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isBannerServiceBound) {
            // Unbinding here pairs with the bind in onStart, so the connection is released
            // whenever the fragment stops.
            getActivity().unbindService(bannerConnection);
            isBannerServiceBound = false;
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the switcher makes pending UI-thread runnables in showCompassBanner and
        // showNextBanner skip their work.
        bannerImageSwitcher = null;
        setCurrentBanner(null);
        super.onDestroy();
    }

    /**
     * Asks the service for the next banner, then either swaps it in, shows the default image or
     * hides the whole area. bannerService is used without a null check, so this runs only while
     * the service is connected.
     */
    public void showNextBanner(){
        final Banner nextBanner = bannerService.getNextBanner();
        if (nextBanner == null){
            bannerExtraMargin.setVisibility(View.GONE);
            // Example with no banner: on a phone whose activity is not an EventGuideController, or
            // during a NAX event, the area is hidden; on a tablet outside a NAX event, the default
            // image is shown.
            if (isNaxEvent || (!ApplicationDelegate.isTablet() && !(getActivity() instanceof EventGuideController))) {
                view.setVisibility(View.GONE);
            } else  {
                view.setVisibility(View.VISIBLE);
                showCompassBanner();
            }
            return;
        }
        // Only a real banner turns the margin on, and only when the argument allowed it; the empty
        // branch above always turns it off.
        if (showBottomMargin) {
            bannerExtraMargin.setVisibility(View.VISIBLE);
        }
        view.setVisibility(View.VISIBLE);
        // A banner equal to the current one changes nothing, so there is no fade, reload or second
        // analytics log.
        if (!nextBanner.equals(currentBanner)) {

            if (bannerImageSwitcher != null) {
                // The image change is posted to the UI thread because this method can also be
                // reached from the service's timer callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            // Checked again because onDestroy may run between posting and running.
                            if (bannerImageSwitcher == null) {
                                return;
                            }
                            String bannerAssetUrl = nextBanner.getBannerAssetUrl();
                            // The image loads into the hidden child, and then showNext fades it
                            // in.
                            ImageLoader.loadImage((ImageView) bannerImageSwitcher.getNextView(), bannerAssetUrl);
                            bannerImageSwitcher.setContentDescription(nextBanner.getName());
                            bannerImageSwitcher.setClickable(true);
                            bannerImageSwitcher.showNext();
                            // Clearing the flag lets a later empty result show the default image
                            // again.
                            showingCompassBanner = false;
                        }
                    }
                });
            }
            // The log and the currentBanner update happen at once, before the posted runnable
            // runs, and also when the switcher is already null.
            AnalyticsEngine.logBannerOid(nextBanner.getOid());
            setCurrentBanner(nextBanner);
        }
    }

    /**
     * Shows the built-in default image and makes it non-clickable; the flag turns repeated calls
     * into no-ops until a real banner replaces it.
     */
    protected void showCompassBanner() {
        if (showingCompassBanner) {
            return;
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        if (bannerImageSwitcher != null) {
                            bannerImageSwitcher.setImageResource(R.drawable.ic_default_banner);
                            bannerImageSwitcher.setContentDescription(getString(R.string.description_banner_image));
                            bannerImageSwitcher.setClickable(false);
                            showingCompassBanner = true;
                            // Clearing currentBanner gives onClick nothing to open. It also means
                            // the next banner is shown even if it equals the one shown before the
                            // default image.
                            setCurrentBanner(null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public View makeView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        return inflater.inflate(R.layout.view_banner_image, null);
    }

    @Override
    public void bannerTimerFired() {
        showNextBanner();
    }

    public void setCurrentBanner(Banner banner){
        currentBanner = banner;
    }

    @Override
    public void onClick(View view) {
        // Taps on the default image, or before any banner is set, do nothing, and no analytics are
        // logged.
        if (currentBanner == null || showingCompassBanner) {
            return;
        }

        if (isNaxEvent && (getActivity() instanceof EventGuideController)) {
            AnalyticsEngine.setIsActionFromDEG(true);
        }

        AnalyticsEngine.logBannerTap(TrackedActionType.EVENT_BANNER_TAPPED, currentBanner.getOid());

        // The lambda reads currentBanner when it is invoked; the placement is reported as
        // "side_nav" on tablets and "event_guide" on phones.
        CCAnalyticsExtentions.trackFact(() -> new CCNavigationActionFact(
                "banner",
                currentBanner.getOid(),
                ApplicationDelegate.isTablet() ? "side_nav" : "event_guide",
                null,
                null
        ));

        if (getActivity() instanceof BaseGameActivity){
            ((BaseGameActivity) getActivity()).registerPlayerAction(PlayerAction.TriggerName.TAP_BANNER);
        }

        // Only taps on the switcher itself navigate; the analytics above run for any view this
        // listener handles.
        if(view == bannerImageSwitcher){
            String url;
            Intent intent;
            IntentBuilder ib = new IntentBuilder();

            //if url, use that
            //if no url but have record oid and table name, use that
            if(currentBanner.getUrl() != null && currentBanner.getUrl().length() > 0){
                url = currentBanner.getUrl();
                // http and https URLs are logged as external pages and opened through
                // buildIntentFromUrl, where a NullIntentException leaves the tap with no effect;
                // every other URL goes to buildBaseActivityIntentFromNxUrl.
                if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))
                {
                    AnalyticsEngine.logExternalWebPageMetrics(TrackedParameterContext.ACTION_CONTEXT_BANNER, url);
                    try {
                        intent = ib.buildIntentFromUrl(getActivity(), url);
                        startActivity(intent);
                    } catch (NullIntentException e) {
                    }
                } else {
                    intent = ib.buildBaseActivityIntentFromNxUrl(getActivity(), url);
                    startActivity(intent);
                }
            }
            else if(currentBanner.getEntityRecordOid() != null && currentBanner.getEntityTableName() != null
                    && currentBanner.getEntityRecordOid().length() > 0 && currentBanner.getEntityTableName().length() > 0) {
                // Reached only when there is no URL and both the table name and the record oid are
                // non-empty; otherwise the tap does not navigate.
                url = NavigatorUrl.detailUrlWithTableNameAndOid(currentBanner.getEntityTableName(), currentBanner.getEntityRecordOid());
                try {
                    intent = ib.buildBaseActivityIntentFromNxUrl(getActivity(), url);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // No activity handles this detail URL; ignore the tap
                }
            }
        }
    }

    /**
     * Does nothing until the service connects and again after it disconnects.
     */
    public void pauseBannerRotation() {
        if (bannerService != null) {
            bannerService.pauseBannerRotation();
        }
    }

    /**
     * Does nothing while no service is connected.
     */
    public void resumeBannerRotation() {
        if (bannerService != null) {
            bannerService.resumeBannerRotation();
        }
    }

}
