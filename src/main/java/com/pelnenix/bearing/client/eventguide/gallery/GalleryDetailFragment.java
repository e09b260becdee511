/*
 * Shows a swipeable gallery of the inherited image list, one page per asset, starting on an asset
 * taken from the arguments or from saved state. onCreate resolves that starting asset and
 * onActivityCreated builds the pager and jumps to it. While the fragment is started, each page
 * selection is logged for analytics. Each page fragment reads the asset's full image from local
 * storage, or downloads it first, then renders it in a WebView and attaches a two-line caption
 * that expands and collapses with animations. Each failed step shows an HTML error message in that
 * same WebView instead.
 */
package com.pelnenix.bearing.client.eventguide.gallery;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.model.Asset;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.util.file.FilesystemUtil;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;
import com.pelnenix.bearing.client.util.resource.loadable.SizedLoadable;
import com.pelnenix.bearing.net.NetworkAvailabilityCheck;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.StringUtility;

public class GalleryDetailFragment extends BaseGalleryFragment {

    private static final String TAG = "GalleryDetailFragment";

    /**
     * The asset the pager opens on. It is resolved in onCreate and saved under "currentPhoto", so
     * recreation restores the same page.
     */
    private Asset currentAsset;
    private ViewPager pager;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // It is only written when non-null. On restore getParcelable then yields null, and the
        // pager stays on page 0.
        if (currentAsset != null)
            outState.putParcelable("currentPhoto", currentAsset);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        GalleryDetailPagerAdapter adapter = new GalleryDetailPagerAdapter(getChildFragmentManager());

        pager = getView().findViewById(R.id.pager);
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        pager.setAdapter(adapter);

        // contains and indexOf depend on Asset equality. An asset not found in the list leaves the
        // pager on page 0, and nothing is logged.
        if (getDetailImages() != null && currentAsset != null && getDetailImages().contains(currentAsset)) {
            pager.setCurrentItem(getDetailImages().indexOf(currentAsset));
            // The first page is logged here because the listener from onStart is not attached yet
            // when setCurrentItem runs. Restored instances skip it so a configuration change does
            // not count the same view twice.
            if (savedInstanceState == null)
                AnalyticsEngine.logEventPhotoViewed(getTableName(), getOid(), currentAsset != null ? currentAsset.getOid() : null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) { // Normal creation
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A "currentPhoto" string is treated as an oid and looked up in storage. Without
                // it, the asset may come as a parcelable inside the extra-data bundle.
                String currentPhotoOid = bundle.getString("currentPhoto");
                if (currentPhotoOid != null)
                    currentAsset = SyncObject.findFirstByOid(Asset.class, currentPhotoOid);
                else
                    currentAsset = extractPhotoAsset(bundle);
            }
        }
        else // Restored from saved state
            currentAsset = savedInstanceState.getParcelable("currentPhoto");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_gallery_pager, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // pager is only set in onActivityCreated. Without it, no listener is added.
        if (pager == null)
            return;

        // Added on start and cleared in onStop, so analytics fire only while the fragment is
        // started and listeners do not pile up across start/stop cycles.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The bounds check skips logging for a position past the end of the current list
                // instead of throwing.
                if (position < getDetailImages().size()){
                    Asset currentAsset = getDetailImages().get(position);
                    AnalyticsEngine.logEventPhotoViewed(getTableName(), getOid(), currentAsset != null ? currentAsset.getOid() : null);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // clearOnPageChangeListeners removes every listener on the pager, not only the one added
        // in onStart.
        if (pager != null)
            pager.clearOnPageChangeListeners();
    }

    private Asset extractPhotoAsset(@Nullable Bundle bundle) {
        // Each level is checked in turn, so a missing key or a null inner bundle yields null
        // instead of throwing.
        if (bundle != null && bundle.containsKey("com.pelnenix.extraData")
                && bundle.getBundle("com.pelnenix.extraData") != null
                && bundle.getBundle("com.pelnenix.extraData").containsKey("currentPhoto"))
            return bundle.getBundle("com.pelnenix.extraData").getParcelable("currentPhoto");
        return null;
    }

    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static float MIN_SCALE = 0.85f;
        private static float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: position 0.1 gives scaleFactor max(0.85, 0.9) = 0.9. A page 1000 px
                // wide and 1600 px high then gets horzMargin 50 and vertMargin 80.
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                // The shrunken page is shifted back toward the centre by horzMargin less half of
                // vertMargin. In the example above, the right-hand page moves by -50 + 40 = -10
                // px.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // The alpha below maps scaleFactor 0.85..1 linearly onto 0.5..1. For example,
                // scaleFactor 0.925 gives 0.5 + 0.5 * 0.5 = 0.75.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * A non-static inner class, so it can read the enclosing fragment's image list. getCount
     * follows that list's size, and each page is built fresh from the asset at its position.
     */
    public class GalleryDetailPagerAdapter extends FragmentStatePagerAdapter {
        public GalleryDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The asset is passed as a parcelable under "currentPhoto", which the page fragment
            // reads back in getAsset.
            Asset asset = getDetailImages().get(position);
            ImageGalleryViewFragment imageFragment = new ImageGalleryViewFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("currentPhoto", asset);

            imageFragment.setArguments(bundle);
            return imageFragment;
        }

        @Override
        public int getCount() {
            if (getDetailImages() == null)
                return 0;
            else
                return getDetailImages().size();
        }

        @Override
        public Parcelable saveState() {
            // FragmentStatePagerAdapter keeps page fragment states under "states". With them
            // removed, each page after a restore is rebuilt through getItem from its arguments and
            // reloads its image.
            Bundle state = (Bundle)super.saveState();
            if (state != null) {
                //Drops the saved page fragment states so they are not restored
                state.putParcelableArray("states", null);
            }
            return state;
        }
    }

    /**
     * Keeps one page's caption cut to two lines with a grey suffix. Tapping a truncated caption
     * toggles an animated full-text view over a background layout. collapsedCaptionHeight and
     * showEllipses are set while ellipsizing and are read by the animations and click handlers.
     */
    private static class CaptionViewHandler {
        private View container;
        private String caption;
        /**
         * Flips in toggleCaptionDisplay; a collapse through setUserVisibleHint resets it.
         */
        private boolean isExpanded = false;
        private TextView captionView;
        /**
         * The caption's height at two lines. Both slide animations use it as an absolute vertical
         * offset.
         */
        private int collapsedCaptionHeight;
        /**
         * Becomes true once the caption is found to run past two lines and is never reset. Until
         * then, taps on the caption or background do nothing.
         */
        private boolean showEllipses;

        public CaptionViewHandler(View container, String caption) {
            this.container = container;
            this.caption = caption;
            captionView = container.findViewById(R.id.cc_event_guide_detail_gallery_image_caption);
        }

        public void initView() {
            // A null or empty caption hides the caption view. Otherwise the caption starts
            // collapsed, without animation.
            if (!StringUtility.isNullOrEmpty(caption)) {
                captionView.setText(caption);
                captionView.setVisibility(View.VISIBLE);
                collapseCaption(captionView, false);
            } else
                captionView.setVisibility(View.GONE);

            LinearLayout layout = container.findViewById(R.id.cc_event_guide_detail_gallery_expanded_caption_background);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps only toggle when the caption was actually truncated.
                    if (!showEllipses)
                        return;

                    // The background is only VISIBLE after an expand finishes, so a tap on it
                    // collapses only an expanded caption.
                    if (v.getVisibility() != View.VISIBLE)
                        return;

                    toggleCaptionDisplay(captionView, caption);
                }
            });

            captionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!showEllipses)
                        return;

                    toggleCaptionDisplay((TextView)v, caption);
                }
            });
        }

        private void toggleCaptionDisplay(TextView captionView, String caption) {
            if (isExpanded) {
                collapseCaption(captionView, true);
                isExpanded = false;
            }
            else {
                expandCaption(captionView, caption);
                isExpanded = true;
            }
        }

        private void expandCaption(final TextView captionView, final String caption) {
            // The two-line height is read before the full text replaces it. The slide then starts
            // offset down by that height and ends at the view's resting place.
            collapsedCaptionHeight = captionView.getLayout().getHeight();

            Rect rect = new Rect();
            captionView.getLocalVisibleRect(rect);

            //fade-in animation for view background.
            final Animation fadein = new AlphaAnimation(0,1);
            fadein.setFillAfter(true);
            fadein.setDuration(300);
            final LinearLayout backgroundView = container.findViewById(R.id.cc_event_guide_detail_gallery_expanded_caption_background);
            backgroundView.setAnimation(fadein);

            TranslateAnimation translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.ABSOLUTE, collapsedCaptionHeight, TranslateAnimation.RELATIVE_TO_SELF, 0);
            translateAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //Scroll caption back to the top.
                    captionView.scrollTo(0,0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            translateAnim.setDuration(300);
            translateAnim.setInterpolator(new LinearInterpolator());

            AnimationSet set = new AnimationSet(true);
            set.addAnimation(fadein);
            set.addAnimation(translateAnim);
            set.setDuration(300);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Full text and unlimited lines are applied as the animation starts, replacing
                    // the grey-suffixed two-line text.
                    captionView.setMaxLines(Integer.MAX_VALUE);
                    captionView.setText(caption);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The background is left visible after the fade, which lets background taps
                    // collapse the caption again.
                    backgroundView.setVisibility(View.VISIBLE);
                    backgroundView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            captionView.startAnimation(set);
        }

        public void collapseCaption() {
            // Only captions over two lines need collapsing. This is the path taken when the page
            // stops being visible, and it never animates.
            if (captionView.getLineCount() > 2) {
                collapseCaption(captionView, false);
                isExpanded = false;
            }
        }

        /**
         * The animated path runs from a tap through toggleCaptionDisplay. The non-animated path
         * runs from initView and from the no-argument collapseCaption.
         */
        public void collapseCaption(final TextView captionView, boolean animate) {
            final LinearLayout backgroundView = container.findViewById(R.id.cc_event_guide_detail_gallery_expanded_caption_background);
            if (animate) {
                //fade-out animation for view background.
                final Animation fadeOutAnim = new AlphaAnimation(1, 0);
                fadeOutAnim.setFillAfter(true);
                fadeOutAnim.setDuration(300);
                backgroundView.setAnimation(fadeOutAnim);

                Rect rect = new Rect();
                captionView.getLocalVisibleRect(rect);

                // The slide moves from the collapsed height down to the current full height, so
                // the text leaves downward.
                Animation translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.ABSOLUTE, collapsedCaptionHeight, TranslateAnimation.ABSOLUTE, captionView.getHeight());
                translateAnim.setInterpolator(new LinearInterpolator());
                translateAnim.setDuration(200);
                translateAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Re-ellipsizing waits until the slide ends, so the full text stays
                        // visible during the animation.
                        ellipsizePhotoCaption(captionView, container.getResources().getString(R.string.gallery_show_more));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                AnimationSet set = new AnimationSet(true);
                set.addAnimation(fadeOutAnim);
                set.addAnimation(translateAnim);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // INVISIBLE, together with the visibility check in the background's click
                        // listener, stops background taps until the next expand.
                        backgroundView.setVisibility(View.INVISIBLE);
                        backgroundView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                set.setDuration(200);
                captionView.startAnimation(set);
            }
            else {
                // Same end state as the animated path, reached at once.
                backgroundView.setVisibility(View.INVISIBLE);
                backgroundView.clearAnimation();

                ellipsizePhotoCaption(captionView, container.getResources().getString(R.string.gallery_show_more));
            }
        }

        public void ellipsizePhotoCaption(final TextView textView, final String suffix) {
            // Scroll is reset and lines are capped at two before any line counting.
            textView.scrollTo(0,0);
            textView.setMaxLines(2);

            // The tag keeps the first text seen. Later calls, which see suffixed text, do not
            // overwrite it.
            if (textView.getTag() == null) {
                textView.setTag(textView.getText());
            }

            // Line counts need a layout. Before the first layout pass the work waits for a global
            // layout callback, which removes itself so it runs once.
            if (textView.getLayout() != null)
                setEllipses(textView, suffix);
            else {
                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        setEllipses(textView, suffix);
                    }
                });
            }
        }

        /**
         * Needs a laid-out, non-empty text of more than two lines. When it returns true it also
         * sets showEllipses, which stays true.
         */
        private boolean shouldShowEllipses(TextView view) {
            if (view.getLayout() == null)
                return false;

            if (view.getText().length() <= 0)
                return false;

            if (view.getLineCount() <= 2)
                return false;

            showEllipses = true;
            return showEllipses;
        }

        private void setEllipses(TextView view, String suffix) {
            if (!shouldShowEllipses(view))
                return;

            // The height at two lines, saved for the slide animations.
            collapsedCaptionHeight = view.getHeight();

            CharSequence text = getEllipsizedText(view, suffix);
            // Example: a trimmed text "Lorem ip" plus the suffix becomes one string whose suffix
            // part, from index 8 to the end, is coloured grey.
            String suffixedText = text + suffix;

            Spannable spannable = new SpannableString(suffixedText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
            spannable.setSpan(foregroundColorSpan, text.length(), suffixedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannable);
        }

        private CharSequence getEllipsizedText(TextView view, String suffix) {
            if (!shouldShowEllipses(view))
                return view.getText();

            // getLineEnd(1) is the character offset just past the second line, where the trimming
            // starts.
            int end = view.getLayout().getLineEnd(1);
            int i = 0;
            CharSequence text = null;
            // Each pass shows the first end - i characters plus the suffix and stops once that
            // fits in two lines. With end 120, the passes try 120, 119, 118 characters and so on.
            // The first pass always runs.
            do {
                text = view.getText().subSequence(0, end - i);
                view.setText(text + suffix);
                i++;
            } while (view.getLineCount() > 2);

            // Returns the trimmed text without the suffix. The view's text at this point still
            // includes the suffix, and setEllipses replaces it with the coloured version.
            return text;
        }
    }

    /**
     * One pager page. It gets its asset's image onto disk if needed, shows it in a WebView, and
     * then builds the caption handler.
     */
    public static class ImageGalleryViewFragment extends Fragment {
        private CaptionViewHandler viewHandler;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.view_gallery_image, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Loading starts only once the view exists, because both the image path and the error
            // path look up views through getView().
            downloadAndShowAsset();
        }

        private void showProgressSpinner(boolean visible) {
            View parentView = getView();
            if (parentView == null)
                return;

            ProgressBar spinner = parentView.findViewById(R.id.cc_event_guide_detail_gallery_spinner);
            spinner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            // Leaving the page collapses a truncated caption without animation. viewHandler stays
            // null until an image has been displayed.
            if (isVisibleToUser == false && viewHandler != null)
                viewHandler.collapseCaption();
        }

        /**
         * Order of checks: a missing asset or loadable shows the error page, and a file already on
         * disk is displayed at once. Otherwise a download is attempted only when the network is
         * available.
         */
        private void downloadAndShowAsset() {
            Asset asset = getAsset();
            if (asset == null) {
                CCLogger.error(TAG, "downloadAsset", "Cannot download null asset");
                showErrorMessage();
                return;
            }

            ILoadable loadable = asset.getFullLoadable();
            if (loadable == null) {
                CCLogger.error(TAG, "downloadAsset", String.format("Cannot download null loadable for asset - %s", asset));
                showErrorMessage();
                return;
            }

            if (loadable.exists()) {
                displayImage();
                return;
            }
            else if (!NetworkAvailabilityCheck.isNetworkAvailable()) {
                CCLogger.error(TAG, "downloadAsset", "Cannot download asset - no connection");
                showErrorMessage();
                return;
            }

            final String url = loadable.getAssetUrl();
            final String filePath = loadable.getAssetPath();
            // The callbacks may run after the page's view is gone. In that case initWebView
            // returns null and setCaption returns early, so nothing is shown.
            CompassHttpClient.getInstance().getFileAsync(url, null, new HttpClientResultCallback() {
                @Override
                public void didFinishRequest(int statusCode, HttpHeaders headers, Object data) {

                    // Data that is not a byte array is not saved, but displayImage still runs
                    // against the loadable's path.
                    if (data instanceof byte[]) {
                        FilesystemUtil.saveDataToFile((byte[]) data, filePath);
                    }
                    displayImage();
                    showProgressSpinner(false);
                }

                @Override
                public void didFinishWithError(HubError error) {
                    CCLogger.error(TAG, "downloadAsset:onFailure", "Failed to download file", new Throwable(error.getMessage()));
                    showErrorMessage();
                    showProgressSpinner(false);
                }

                @Override
                public void didStartRequest() {

                }
            });
        }

        /**
         * Reads the asset that GalleryDetailPagerAdapter.getItem placed in the arguments. Returns
         * null when there are no arguments.
         */
        private Asset getAsset() {
            Bundle bundle = getArguments();
            if (bundle == null) return null;

            return bundle.getParcelable("currentPhoto");
        }

        /**
         * Builds a page that centres a grey message both ways with a CSS table layout.
         */
        private void showErrorMessage() {
            StringBuilder builder = new StringBuilder();

            builder.append("<html><head>")
                    .append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\"/>")
                    .append("</head><body><div style=\"height: 100%; width: 100%; display: table;\">")
                    .append("<div style=\"display: table-cell; vertical-align: middle; text-align: center;\">")
                    .append("<span style=\"max-width: 100%; max-height: 100%; color: #606060;\">Image could not be downloaded</span>")
                    .append("</div></div></body></html>");

            WebView view = initWebView();
            if (view != null) {
                view.loadData(builder.toString(), "text/html", "UTF-8");
                view.setVisibility(View.VISIBLE);
            }
        }

        private void displayImage() {
            SizedLoadable loadable = getSizedLoadable();
            if (loadable == null) {
                showErrorMessage();
                return;
            }

            String assetName = loadable.getAssetName();
            String assetBasePath = loadable.getAssetBasePath();

            StringBuilder builder = new StringBuilder();
            builder.append("<html><body><div style=\"height: 100%; width: 100%; display: table;\">")
                    .append("<div style=\"display: table-cell; vertical-align: middle; text-align: center;\">")
                    .append("<img src=\"").append(assetName).append("\" style=\"max-width: 100%; max-height: 100%\"/>")
                    .append("</div></div></body></html>");

            WebView view = initWebView();
            if (view != null) {
                view.loadDataWithBaseURL(String.format("file:///%s", assetBasePath), builder.toString(), "text/html", "UTF-8", "");
                view.setVisibility(View.VISIBLE);
            }

            // The caption is attached only after the image path has run, so pages that fail early
            // show no caption.
            setCaption();
        }

        @Nullable
        private WebView initWebView() throws IllegalStateException {
            if (getView() == null) {
                return null;
            }

            WebView view = getView().findViewById(R.id.cc_event_guide_detail_gallery_image);
            view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);
            view.getSettings().setDefaultFontSize(18);
            view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            view.setBackgroundColor(Color.BLACK);
            view.getSettings().setBuiltInZoomControls(true);
            view.getSettings().setDisplayZoomControls(false);
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            return view;
        }

        /**
         * A fresh handler is built on each display. It replaces any earlier one, and
         * setUserVisibleHint uses the latest.
         */
        private void setCaption() throws IllegalStateException {
            View parentView = getView();
            if (parentView == null) {
                return;
            }

            Asset asset = getAsset();
            if (asset == null) {
                return;
            }

            String caption = asset.getCaption();

            viewHandler = new CaptionViewHandler(parentView, caption);
            viewHandler.initView();
        }

        /**
         * This is the same loadable that downloadAndShowAsset fetches, typed as SizedLoadable so
         * displayImage can read its name and base path.
         */
        private SizedLoadable getSizedLoadable() {
            Asset asset = getAsset();
            if (asset == null) {
                return null;
            }

            return asset.getFullLoadable();
        }
    }
}
