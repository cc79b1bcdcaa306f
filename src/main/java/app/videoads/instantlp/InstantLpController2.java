/*
 * Runs a video ad screen whose landing page sits in a WebView below the video, which the user can
 * drag up over the video or back down. onCreate reads the ad's shared ViewData through the
 * management id in the intent. It then builds the view tree: the video layer, the overlay
 * controls, the menu layer, and the sliding landing page with its bottom menu bar. It also hands
 * the player to a ViewableController for progress tracking. onResume attaches the player's texture
 * view and then prepares, resumes, replays or pauses playback. Orientation and multi-window
 * changes go through applyLayout, which picks the visible controls for portrait, landscape,
 * multi-window and ended states; timed work runs as SchedulerUtils tasks posted to the main
 * thread, and fatal problems go through showError, which stops playback and swaps the content for
 * an error screen.
 */
package app.videoads.instantlp;

import media.player.PlayerController;

import viewable.tracking.ViewableController;

import vast.VastData;
import vast.VastDataUtil;

import controls.CloseButton;
import controls.DetailButtonView;
import controls.EndLandscapeLayout;
import controls.EndPortraitLayout;
import controls.ErrorView;
import controls.LoadingView;
import controls.LpMenuBar;
import controls.LpProgressBar;
import controls.LpRetryView;
import controls.LpWebView;
import controls.MuteButton;
import controls.PlayPauseButton;
import controls.ProgressOverlayView;
import controls.ProgressTimeView;
import controls.SkipButtonView;
import ad.view.controls.ThumbnailImageView;
import controls.VideoOverlayLayout;
import ad.view.controls.VideoTextureView;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowInsets;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.WindowInsetsCompat;

import jp.co.weltalin.android.ads.OmMeasurement;
import jp.co.weltalin.android.ads.sharedlib.omsdk.YJFriendlyObstructionType;
import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.activity.YJVideoAdActivity;
import jp.co.weltalin.android.videoads.util.IdGenerator;
import jp.co.weltalin.android.videoads.util.NetworkUtils;
import jp.co.weltalin.android.videoads.util.SchedulerUtils;
import jp.co.weltalin.android.videoads.util.UrlUtils;
import jp.co.weltalin.android.videoads.util.VideoSize;

import listener.VideoAdEventListener;

import model.MuteSetting;
import app.videoads.wrapper.VideoAdInfo;

import app.ad.data.NativeAdData;

import omsdk.FriendlyObstruction;
import omsdk.OmSdkHelper;
import omsdk.OmSdkSession;

import common.Logger2;
import common.MainThreadRunner;

import data.VideoAdManager;
import data.ViewData;

public class InstantLpController2 implements PlaybackListener, ThumbnailImageView.ThumbnailCallback {

    /**
     * Scheduler key for the repeating progress-time task; startMediaUpdate checks it to avoid
     * scheduling twice, and cancelMediaUpdate cancels it.
     */
    protected static final String mediaUpdateSchedulerId;

    /**
     * View id set on videoControlsLayer in onCreate and showError, and also handed to
     * LpRetryView.init.
     */
    protected static final int containerId;

    /**
     * Id set on lpMenuBar and passed to LpProgressBar.init; both views live in lpBottomLayout.
     */
    protected static final int progressId;

    /**
     * Id passed to ProgressOverlayView.init when the progress overlay is built in onCreate.
     */
    protected static final int moreButtonId;

    static {
        // The ids are generated once when the class loads, so every controller instance uses the
        // same view ids.
        mediaUpdateSchedulerId = String.valueOf(0);
        containerId = IdGenerator.generateId();
        progressId = IdGenerator.generateId();
        moreButtonId = IdGenerator.generateId();
    }

    /**
     * Read from the KEY_NAME extra; together with adId it is copied into every VideoAdInfo that
     * buildError creates.
     */
    protected String keyName = "";

    /**
     * Key used to look up ViewData in VideoAdManager; while it is empty, the report methods and
     * startPlayerObserver do nothing.
     */
    protected String managementId = "";

    protected String adId = "";

    protected VideoAdManager viewRepository = null;

    /**
     * Per-ad state held by VideoAdManager rather than by this controller: player, VAST data,
     * paused and orientation flags, and the event listener. onDestroy clears it.
     */
    protected ViewData viewData = null;

    /**
     * Taken from viewData in onCreate; onResume may swap in a rebuilt player after a long pause
     * and writes it back with viewData.setPlayer.
     */
    protected PlayerController player = null;

    /**
     * The player's own view, inserted into videoLayout by setupTextureView; while it is null, the
     * layout helpers skip their texture work.
     */
    protected VideoTextureView textureView = null;

    protected VastData vastData = null;

    /**
     * Progress and viewability tracker; it is reused from viewData when one already exists, so its
     * tracking state carries over.
     */
    protected ViewableController playerObserver = null;

    /**
     * Content view of the activity; its children are added as videoLayout, overlayLayout,
     * lpSlideLayout, lpBottomLayout, so later ones draw on top. In landscape it also hosts
     * menuLayer.
     */
    protected FrameLayout rootLayout = null;

    protected RelativeLayout overlayLayout = null;

    protected RelativeLayout videoLayout = null;

    /**
     * Holds the landing page and is moved with setY: Y 0 means the page covers the screen from the
     * top, and Y lpOffset is its resting place below the video.
     */
    protected RelativeLayout lpSlideLayout = null;

    protected LpWebView lpWebView = null;

    /**
     * Bottom-gravity bar holding the landing-page menu bar and progress bar; it is registered as
     * an obstruction of type OTHER.
     */
    protected RelativeLayout lpBottomLayout = null;

    protected LpMenuBar lpMenuBar = null;

    protected LpProgressBar progressBar = null;

    protected LpRetryView lpRetryView = null;

    /**
     * Resting Y of lpSlideLayout in pixels; 0 means not yet computed, and adjustLayoutHeight fills
     * it only in that case. Half of it is the threshold between playing and pausing while
     * dragging.
     */
    protected int lpOffset = 0;

    /**
     * Holds play, end layouts, mute or skip, time and close; updateMenuParent puts it in
     * videoControlsLayer in portrait, and in rootLayout in landscape or when its flag is set.
     */
    protected ViewGroup menuLayer = null;

    protected VideoOverlayLayout videoControlsLayer = null;

    /**
     * Key for the delayed overlay-hiding task scheduled by scheduleHideOverlay.
     */
    protected String hideOverlaySchedulerId = "";

    protected ProgressTimeView timeView = null;

    protected CloseButton closeButton = null;

    protected LoadingView loadingView = null;

    protected PlayPauseButton playButton = null;

    /**
     * End-of-video layout used in portrait outside multi-window; actionBar is the end layout in
     * landscape and multi-window (see showEndViews).
     */
    protected EndPortraitLayout adActionButton = null;

    protected EndLandscapeLayout actionBar = null;

    /**
     * Placed in overlayLayout in multi-window and in videoControlsLayer otherwise; while playing,
     * it is shown in landscape or multi-window only.
     */
    protected DetailButtonView detailButtonView = null;

    /**
     * createMenuViews builds either muteButton or skipButton, depending on isViewDataNotValid; the
     * other stays null, hence the null checks everywhere.
     */
    protected MuteButton muteButton = null;

    protected SkipButtonView skipButton = null;

    /**
     * Created only when isViewDataNotValid() is true, so it stays null for other ads.
     */
    protected ProgressOverlayView progressOverlay = null;

    /**
     * Filled from VAST data in setupInstantLp; stays empty when that lookup fails.
     */
    protected String lpUrl = "";

    /**
     * VAST button text, or the string resource fallback when the VAST text is empty.
     */
    protected String buttonLabel = "";

    protected ThumbnailImageView thumbnailView = null;

    /**
     * Fetched lazily by requestAudioFocus or abandonAudioFocus, whichever runs first.
     */
    protected AudioManager audioManager = null;

    /**
     * Counts surface frame updates and stops at Long.MAX_VALUE.
     */
    protected long frameCount = 0L;

    /**
     * Wall-clock milliseconds of the last onPause; -1 means this instance was never paused, which
     * onResume treats as a first start.
     */
    protected long pausedTime = -1L;

    /**
     * Set in onPause and cleared in onResume; while set, play-button clicks are ignored.
     */
    protected boolean isActivityPaused = false;

    /**
     * Set by the first onPageFinished; until then, any layout change that leaves the web view
     * visible calls loadLpUrl.
     */
    protected boolean lpLoaded = false;

    /**
     * Set by SSL errors, by main-frame load and HTTP errors, and by the legacy error callback;
     * cleared by reload and retry. onPageFinished and applyNonMultiWindowLayout use it to show the
     * retry view instead of the page.
     */
    protected boolean lpLoadFailed = false;

    // Pauses playback when the audio output becomes noisy (e.g. headphones unplugged).
    protected BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null
                    && "android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                // Pauses only when both the play button and the player report playing. The paused
                // flag in viewData keeps onResume from restarting the video later.
                if (playButton != null && playButton.getIsPlaying()) {
                    if (player != null && player.isPlaying()) {
                        pausePlayback(true);
                        if (viewData != null)
                            viewData.setPaused(true);
                        if (menuLayer != null)
                            menuLayer.setVisibility(View.VISIBLE);
                        if (progressOverlay != null)
                            progressOverlay.setVisibility(View.GONE);
                        scheduleHideOverlay();
                    }
                }
            }
        }
    };

    /**
     * Records the click on the tracker, reports event 11 with the landing-page URL, sends the
     * click to the measurement session and restarts the hide timer.
     */
    protected View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (viewData == null)
                return;
            if (playerObserver != null)
                playerObserver.trackClickTracking();
            reportEventWithMessage(11, lpUrl);
            OmMeasurement.sendVideoClickEvent(viewData.getNativeAdData());
            scheduleHideOverlay();
        }
    };

    /**
     * Only frame updates are acted on; the size and availability callbacks are empty.
     */
    protected TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {}

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning false tells the TextureView not to release the SurfaceTexture itself when
            // the surface is destroyed.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {}

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            // The guard stops the counter from wrapping to a negative value.
            if (frameCount < Long.MAX_VALUE)
                frameCount = frameCount + 1L;
            // Once the loading view is gone, the per-frame check returns right away.
            if (loadingView != null && loadingView.getVisibility() == View.GONE)
                return;
            // A frame that arrives while the state is neither 0 nor 2 hides the spinner;
            // onPlaybackStateChanged shows it again for those two states.
            if (player != null && player.getPlaybackState() != 2 && player.getPlaybackState() != 0)
                hideLoadingView();
        }
    };

    protected YJVideoAdActivity activity;
    protected Context appContext;

    /**
     * The application context is used to build most views and to register the noisy-audio
     * receiver, and onDestroy unregisters the receiver from that same context.
     */
    public InstantLpController2(YJVideoAdActivity activity) {
        this.activity = activity;
        appContext = this.activity.getApplicationContext();
    }

    /**
     * Compares the ratio with == against 0.5625, so 0.5625 counts and 0.5624 does not; a null
     * viewData or size gives false. Portrait ads get the half-screen split of adjustLayoutHeight
     * instead of an lpOffset derived from the aspect ratio.
     */
    private boolean isPortraitAd() {
        if (viewData == null)
            return false;
        VideoSize type = viewData.getVideoSize();
        if (type != null && type.getAspectRatio(true) == 0.5625)
            return true;
        return false;
    }

    /**
     * Accepts http and https network URLs plus whatever schemes UrlUtils.isSupportedScheme allows;
     * setupInstantLp logs error 1219 for anything else.
     */
    private boolean isLpUrlValid(String url) {
        return URLUtil.isNetworkUrl(url) || UrlUtils.isSupportedScheme(url);
    }

    /**
     * True in landscape, and in multi-window whatever the orientation; it drives system UI hiding,
     * back-press handling and the full-height video for portrait ads.
     */
    private boolean isFullscreenMode() {
        if (activity == null)
            return false;
        boolean b = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return isInMultiWindow() || b;
    }

    /**
     * Sizes the web view using the bottom navigation-bar inset, then lets the view run its default
     * inset handling and returns that result.
     */
    private WindowInsets onApplyInsets(int offset, View v, WindowInsets insets) {
        resizeWebView(offset, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
        return v.onApplyWindowInsets(insets);
    }

    /**
     * Detaches the button from its current parent first, because addView throws if the view still
     * has one; true puts it in overlayLayout and false in videoControlsLayer. Callers pass the
     * multi-window flag.
     */
    private void attachDetailButton(boolean isLandscape) {
        if (videoControlsLayer == null || overlayLayout == null)
            return;
        if (detailButtonView != null) {
            ViewGroup vg = (ViewGroup)detailButtonView.getParent();
            if (vg != null)
                vg.removeView((View)detailButtonView);
            if (isLandscape) {
                overlayLayout.addView((View)detailButtonView);
            } else {
                videoControlsLayer.addView((View)detailButtonView);
            }
        }
    }

    /**
     * Removes the menu from both possible parents, where removing a non-child does nothing, and
     * then lets updateMenuParent pick the new parent.
     */
    private void reattachMenu(boolean isLandscape) {
        if (menuLayer == null || videoControlsLayer == null || rootLayout == null)
            return;
        videoControlsLayer.removeView(menuLayer);
        rootLayout.removeView(menuLayer);
        updateMenuParent(isLandscape);
    }

    /**
     * Hides all landing-page UI so only the video and its controls remain; orientation only
     * chooses the centering and the viewData flags. An ended video shows actionBar and the menu,
     * the skip button is hidden and mute is shown.
     */
    private void applyMultiWindowLayout(Configuration newConfig) {
        if (lpMenuBar != null)
            lpMenuBar.setVisibility(View.GONE);
        if (lpWebView != null)
            lpWebView.setVisibility(View.GONE);
        if (lpRetryView != null)
            lpRetryView.setVisibility(View.GONE);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (adActionButton != null)
            adActionButton.setVisibility(View.GONE);
        // Clears fullscreen so the system bars stay visible next to the other window.
        if (this.activity.getWindow() != null)
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            centerVideoPortrait();
            if (player != null && player.isEnded()) {
                if (detailButtonView != null)
                    detailButtonView.setVisibility(View.GONE);
                if (playButton != null)
                    playButton.setVisibility(View.GONE);
                if (actionBar != null)
                    actionBar.setVisibility(View.VISIBLE);
                if (menuLayer != null)
                    menuLayer.setVisibility(View.VISIBLE);
            } else {
                if (detailButtonView != null)
                    detailButtonView.setVisibility(View.VISIBLE);
                if (playButton != null)
                    playButton.setVisibility(View.VISIBLE);
                if (actionBar != null)
                    actionBar.setVisibility(View.GONE);
            }
            if (viewData != null) {
                viewData.setPortrait(true);
                viewData.setLandscape(false);
            }
        } else {
            centerVideoLandscape();
            if (player != null && player.isEnded()) {
                if (detailButtonView != null)
                    detailButtonView.setVisibility(View.GONE);
                if (playButton != null)
                    playButton.setVisibility(View.GONE);
                if (actionBar != null)
                    actionBar.setVisibility(View.VISIBLE);
                if (menuLayer != null)
                    menuLayer.setVisibility(View.VISIBLE);
            } else {
                if (detailButtonView != null)
                    detailButtonView.setVisibility(View.VISIBLE);
                if (playButton != null)
                    playButton.setVisibility(View.VISIBLE);
                if (actionBar != null)
                    actionBar.setVisibility(View.GONE);
            }
            if (viewData != null) {
                viewData.setPortrait(false);
                viewData.setLandscape(true);
            }
        }
        if (progressOverlay != null)
            progressOverlay.setVisibility(View.GONE);
        if (lpWebView != null)
            lpWebView.setVisibility(View.GONE);
        // The close button shows in multi-window or portrait and hides in plain landscape.
        if (closeButton != null)
            if (isInMultiWindow() || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        if (player != null && player.isEnded()) {
            if (thumbnailView != null)
                thumbnailView.setVisibility(View.VISIBLE);
        } else if (thumbnailView != null) {
            thumbnailView.setVisibility(View.GONE);
        }
        if (muteButton != null)
            muteButton.setVisibility(View.VISIBLE);
        if (skipButton != null)
            skipButton.setVisibility(View.GONE);
        if (skipButton != null)
            skipButton.updateLabelVisibility();
    }

    /**
     * Portrait shows the landing page, its menu bar and the top-aligned video; landscape makes the
     * window fullscreen, hides the landing page and centers the video. Both end by showing the
     * thumbnail over an ended video and making mute and skip visible.
     */
    private void applyNonMultiWindowLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (activity.getWindow() != null)
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The retry view replaces the page if the last load failed.
            if (lpWebView != null)
                if (lpRetryView != null && lpLoadFailed) {
                    lpWebView.setVisibility(View.GONE);
                    lpRetryView.setVisibility(View.VISIBLE);
                } else {
                    lpWebView.setVisibility(View.VISIBLE);
                }
            // A progress of -1 means no page progress has arrived yet, so the bar stays hidden; it
            // also hides once complete. A progress of 40 shows it.
            if (progressBar != null)
                if (progressBar.getProgress() == -1) {
                    progressBar.setVisibility(View.GONE);
                } else if (progressBar.isComplete()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            if (lpMenuBar != null)
                lpMenuBar.setVisibility(View.VISIBLE);
            applyPortraitVideoLayout();
            if (player != null && player.isEnded()) {
                if (detailButtonView != null)
                    detailButtonView.setVisibility(View.GONE);
                if (playButton != null)
                    playButton.setVisibility(View.GONE);
                if (adActionButton != null)
                    adActionButton.setVisibility(View.VISIBLE);
                if (actionBar != null)
                    actionBar.setVisibility(View.GONE);
                if (menuLayer != null)
                    menuLayer.setVisibility(View.VISIBLE);
                if (progressOverlay != null)
                    progressOverlay.setVisibility(View.GONE);
            } else {
                if (detailButtonView != null)
                    detailButtonView.setVisibility(View.GONE);
                if (playButton != null)
                    playButton.setVisibility(View.VISIBLE);
                if (adActionButton != null)
                    adActionButton.setVisibility(View.GONE);
                if (actionBar != null)
                    actionBar.setVisibility(View.GONE);
                // While playing in portrait, the progress overlay shows only when the menu is
                // hidden, so the two never stack.
                if (menuLayer == null || progressOverlay != null && menuLayer.getVisibility() == View.GONE)
                    progressOverlay.setVisibility(View.VISIBLE);
            }
            if (closeButton != null)
                closeButton.setVisibility(View.VISIBLE);
            if (viewData != null) {
                viewData.setPortrait(true);
                viewData.setLandscape(false);
            }
        } else {
            // Landscape hides all landing-page views and asks for a fullscreen window.
            if (activity.getWindow() != null)
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (lpWebView != null)
                lpWebView.setVisibility(View.GONE);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (lpMenuBar != null)
                lpMenuBar.setVisibility(View.GONE);
            applyLandscapeVideoLayout();
            if (player != null && player.isEnded()) {
                if (detailButtonView != null)
                    detailButtonView.setVisibility(View.GONE);
                if (playButton != null)
                    playButton.setVisibility(View.GONE);
                if (adActionButton != null)
                    adActionButton.setVisibility(View.GONE);
                if (actionBar != null)
                    actionBar.setVisibility(View.VISIBLE);
                if (menuLayer != null)
                    menuLayer.setVisibility(View.VISIBLE);
            } else {
                if (detailButtonView != null)
                    detailButtonView.setVisibility(View.VISIBLE);
                if (playButton != null)
                    playButton.setVisibility(View.VISIBLE);
                if (adActionButton != null)
                    adActionButton.setVisibility(View.GONE);
                if (actionBar != null)
                    actionBar.setVisibility(View.GONE);
            }
            if (closeButton != null)
                closeButton.setVisibility(View.VISIBLE);
            if (progressOverlay != null)
                progressOverlay.setVisibility(View.GONE);
            if (viewData != null) {
                viewData.setPortrait(false);
                viewData.setLandscape(true);
            }
        }
        if (player != null && player.isEnded()) {
            if (thumbnailView != null)
                thumbnailView.setVisibility(View.VISIBLE);
        } else if (thumbnailView != null) {
            thumbnailView.setVisibility(View.GONE);
        }
        if (muteButton != null)
            muteButton.setVisibility(View.VISIBLE);
        if (skipButton != null)
            skipButton.setVisibility(View.VISIBLE);
        if (skipButton != null)
            skipButton.updateLabelVisibility();
    }

    /**
     * Called only for portrait ads. In fullscreen mode the video and its controls fill the parent;
     * otherwise the screen is split on the next global layout.
     */
    private void adjustLayoutHeight() {
        if (isFullscreenMode()) {
            if (videoControlsLayer == null || videoLayout == null)
                return;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoControlsLayer.getLayoutParams();
            lp.height = -1;
            lp.width = -1;
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoControlsLayer.setLayoutParams((ViewGroup.LayoutParams)lp);
            FrameLayout.LayoutParams vp = (FrameLayout.LayoutParams)videoLayout.getLayoutParams();
            vp.height = -1;
            videoLayout.setLayoutParams((ViewGroup.LayoutParams)vp);
        } else {
            if (rootLayout == null)
                return;
            // Splits the screen in half between the video and the landing page once the root is laid out.
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // Removing the listener first makes it run once; with a height of 0 it returns
                    // without registering again, so no split happens until the next call.
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (videoControlsLayer == null || videoLayout == null || lpSlideLayout == null)
                        return;
                    int h = rootLayout.getHeight();
                    if (h == 0)
                        return;
                    // With a root height of 2001, half is 1000: both video layers get 1000 and, if
                    // lpOffset was 0, the landing page rests at Y 1000.
                    int half = h / 2;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoControlsLayer.getLayoutParams();
                    lp.height = half;
                    videoControlsLayer.setLayoutParams((ViewGroup.LayoutParams)lp);
                    ViewGroup.LayoutParams vp = videoLayout.getLayoutParams();
                    vp.height = half;
                    videoLayout.setLayoutParams(vp);
                    // lpOffset is filled only while unset, so later calls keep the first value.
                    if (lpOffset == 0) {
                        lpOffset = half;
                        lpSlideLayout.setY(half);
                    }
                }
            });
        }
    }

    /**
     * The menu goes into the full-screen root in landscape or when the flag is set. Callers must
     * detach it first, since addView throws for a view that already has a parent.
     */
    private void updateMenuParent(boolean isLandscape) {
        if (menuLayer == null || videoControlsLayer == null || rootLayout == null)
            return;
        if (isLandscape || activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootLayout.addView(menuLayer);
        } else {
            videoControlsLayer.addView(menuLayer);
        }
    }

    /**
     * addRule(verb, 0) removes a rule, so dropping ALIGN_PARENT_TOP lets CENTER_IN_PARENT take
     * effect. The texture view and the controls layer get the same rules so the controls stay over
     * the picture.
     */
    private void centerVideoLandscape() {
        if (textureView == null || videoControlsLayer == null)
            return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)textureView.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams((ViewGroup.LayoutParams)lp);
        int orientationType = getFullscreenOrientationType();
        textureView.setFullscreenOrientationType(orientationType);
        RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams)videoControlsLayer.getLayoutParams();
        clp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        clp.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoControlsLayer.setLayoutParams((ViewGroup.LayoutParams) clp);
    }

    /**
     * Same result as centerVideoLandscape with the rules set in the other order; it is used for
     * portrait in multi-window.
     */
    private void centerVideoPortrait() {
        if (textureView == null || videoControlsLayer == null)
            return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)textureView.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        textureView.setLayoutParams((ViewGroup.LayoutParams)lp);
        int orientationType = getFullscreenOrientationType();
        textureView.setFullscreenOrientationType(orientationType);
        RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams)videoControlsLayer.getLayoutParams();
        clp.addRule(RelativeLayout.CENTER_IN_PARENT);
        clp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        videoControlsLayer.setLayoutParams((ViewGroup.LayoutParams)clp);
    }

    /**
     * y is the slide's new Y, compared with lpOffset / 2 in integer division: with lpOffset 607
     * the threshold is 303. At 303 or lower on screen the video resumes, unless the user paused
     * it, and the play button is clickable. Above that it pauses without tracking and play clicks
     * are disabled; once the video has ended, only the end button's clickability follows the same
     * threshold.
     */
    private void onDragOffset(int y) {
        if (player != null && !player.isEnded()) {
            if (y >= lpOffset / 2) {
                if (viewData != null && !viewData.isPaused()) {
                    resumePlayback(false);
                    if (menuLayer != null)
                        menuLayer.setVisibility(View.GONE);
                    if (!isInMultiWindow() && progressOverlay != null)
                        progressOverlay.setVisibility(View.VISIBLE);
                }
                if (playButton != null)
                    playButton.enableClick();
            } else {
                pausePlayback(false);
                if (playButton != null)
                    playButton.disableClick();
            }
        } else if (player != null && player.isEnded()) {
            if (y >= lpOffset / 2) {
                if (adActionButton != null)
                    adActionButton.enableClick();
            } else if (adActionButton != null) {
                adActionButton.disableClick();
            }
        }
    }

    /**
     * Pushes the same orientation type to the texture view and to the controls layer so both scale
     * alike.
     */
    private void updateOrientationType() {
        int orientationType = getFullscreenOrientationType();
        if (textureView != null)
            textureView.setFullscreenOrientationType(orientationType);
        if (videoControlsLayer != null)
            videoControlsLayer.setFullscreenOrientationType(orientationType);
    }

    /**
     * These four views are registered with the measurement session, together with the texture view
     * in onResume, so that they are counted as friendly obstructions rather than covering views;
     * the strings are their reported names.
     */
    private FriendlyObstruction[] buildObstructions() {
        return new FriendlyObstruction[] {
                new FriendlyObstruction(videoControlsLayer, YJFriendlyObstructionType.VIDEO_CONTROLS, "videoOverLayLayer"),
                new FriendlyObstruction(menuLayer, YJFriendlyObstructionType.VIDEO_CONTROLS, "menuLayer"),
                new FriendlyObstruction((View)detailButtonView, YJFriendlyObstructionType.VIDEO_CONTROLS, "detailButtonLandscapeView"),
                new FriendlyObstruction(lpBottomLayout, YJFriendlyObstructionType.OTHER, "lpBottomLayout")
        };
    }

    /**
     * Needs rootLayout and lpWebView to be non-null. For example, a root of 2400 with a toolbar of
     * 150 and a navigation bar of 48 gives 2202.
     */
    private void resizeWebView(int toolbarHeight, int navigationBarHeight) {
        int height = rootLayout.getHeight() - toolbarHeight - navigationBarHeight;
        ViewGroup.LayoutParams lp = lpWebView.getLayoutParams();
        lp.height = height;
        lpWebView.setLayoutParams(lp);
    }

    /**
     * Skips a second finish. If the slide is above half of lpOffset, so the page covers the video,
     * it records paused in viewData first: with lpOffset 607, a Y of 200 is below 303 and marks it
     * paused.
     */
    private void finishActivity() {
        if (activity == null)
            return;
        if (activity.isFinishing())
            return;
        if (lpSlideLayout != null && lpSlideLayout.getY() < (lpOffset / 2))
            if (viewData != null)
                viewData.setPaused(true);
        activity.finish();
    }

    /**
     * Returns null when there is no activity or display; getFullscreenOrientationType treats null
     * as -1.
     */
    private Point getDisplaySize() {
        if (activity == null)
            return null;
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display == null)
            return null;
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * A null viewData gives false, so without view data the mute-button branch is taken and no
     * progress overlay is built.
     */
    protected boolean isViewDataNotValid() {
        if (viewData == null)
            return false;
        return !viewData.isAvailable();
    }

    /**
     * Posted to the main thread because it is also called from the SurfaceTexture callback and
     * from playback-state changes.
     */
    protected void hideLoadingView() {
        if (loadingView == null)
            return;
        MainThreadRunner.runOnMainThread(new Runnable() {
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds an error with code 0 and an empty message; onCreate uses it for failures before view
     * data is available.
     */
    protected void reportDefaultError() {
        showError(buildError(0, ""));
    }

    /**
     * Can run at any stage of onCreate; it builds the root, close button and controls layer if
     * they are missing. It marks the ad unplayable, reports to the measurement session, stops the
     * player and cancels schedulers and tracking before building the error UI. The listener is
     * told last.
     */
    protected void showError(VideoAdInfo info) {
        if (viewData != null) {
            viewData.setPlayable(false);
            NativeAdData data = viewData.getNativeAdData();
            if (data != null && data.getOmsdkSession() != null) {
                OmSdkHelper.reportError(data.getOmsdkSession(), "Fail to play the video.");
                Logger2.log("Viewable Controller videoError called.");
            }
        }
        if (player != null)
            player.stop();
        cancelMediaUpdate();
        stopPlayerObserver();
        cancelPositionUpdate();
        ErrorView errorView = new ErrorView(activity);
        errorView.setType(1);
        errorView.setupLayout();
        if (rootLayout == null) {
            rootLayout = new FrameLayout(appContext);
            rootLayout.setClipChildren(false);
            rootLayout.setClipToPadding(false);
        }
        if (closeButton == null) {
            closeButton = new CloseButton(activity);
            closeButton.init(new View.OnClickListener() {
                public void onClick(View view) {
                    finishActivity();
                }
            });
            closeButton.setupLayout();
        } else {
            // The close button may still sit inside menuLayer, so it is detached before going into
            // the error layout, because addView would throw otherwise.
            ViewParent parent = closeButton.getParent();
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(closeButton);
        }
        if (videoControlsLayer == null) {
            videoControlsLayer = new VideoOverlayLayout(appContext, true);
            videoControlsLayer.setId(containerId);
            rootLayout.addView(videoControlsLayer);
        } else {
            // Emptying the existing controls layer replaces the playback controls with the error
            // layout while the layer stays in overlayLayout.
            videoControlsLayer.removeAllViews();
        }
        RelativeLayout layout = new RelativeLayout(appContext);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(closeButton);
        layout.addView(errorView);
        videoControlsLayer.addView(layout);
        activity.setContentView(rootLayout);
        // reportError does nothing while managementId is empty, so failures over missing intent
        // extras build an error but reach no listener.
        if (info != null)
            reportError(info);
    }

    /**
     * Does nothing if the view already exists. It is added to overlayLayout, which onCreate
     * creates before calling this. The click clears the failure flag before loading, so
     * onPageFinished shows the page unless a new error arrives.
     */
    protected void createLpRetryView() {
        if (lpRetryView != null)
            return;
        lpRetryView = new LpRetryView(appContext);
        lpRetryView.init(new View.OnClickListener() {
            public void onClick(View view) {
                lpRetryView.setVisibility(View.GONE);
                lpLoadFailed = false;
                lpWebView.loadLpUrl(lpUrl);
            }
        }, containerId);
        lpRetryView.setupLayout();
        overlayLayout.addView(lpRetryView);
    }

    /**
     * Returns false, building no views, when there is no VAST data, the URL is empty, or the URL's
     * scheme is unsupported; onCreate then shows the retry view. rootLayout, viewData and activity
     * must already be set.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected boolean setupInstantLp() {
        if (vastData == null)
            return false;
        lpUrl = VastDataUtil.getLpUrl(vastData);
        if (TextUtils.isEmpty(lpUrl)) {
            Logger2.error("YJVideoAdSDK", buildError(1206, "LP URL is null.").toString());
            return false;
        }
        if (!isLpUrlValid(lpUrl)) {
            Logger2.error("YJVideoAdSDK", buildError(1219, "LP URL does not have a scheme of http, https or market.").toString());
            return false;
        }
        lpBottomLayout = new RelativeLayout(appContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        lpBottomLayout.setLayoutParams(params);
        lpMenuBar = new LpMenuBar(appContext);
        lpMenuBar.init();
        lpMenuBar.setupLayout();
        // Back closes the activity when the page has no history; back and forward both refresh the
        // forward button's state.
        lpMenuBar.setLpMenuBarListener(new LpMenuBar.LpMenuBarListener() {
            public void onForward() {
                if (lpWebView != null && lpWebView.canGoForward()) {
                    lpWebView.goForward();
                    lpMenuBar.setForwardEnabled(lpWebView.canGoForward());
                }
            }

            public void onClose() {
                // The activity is finished before event 14 is reported.
                finishActivity();
                reportEvent(14);
            }

            public void onReload() {
                if (lpWebView == null)
                    return;
                // The failure flag is cleared first so a successful reload shows the page again.
                lpLoadFailed = false;
                lpWebView.stopLoading();
                lpWebView.reload();
            }

            public void onBack() {
                if (lpWebView == null)
                    return;
                if (!lpWebView.canGoBack()) {
                    finishActivity();
                    return;
                }
                lpWebView.goBack();
                lpMenuBar.setForwardEnabled(lpWebView.canGoForward());
            }
        });
        lpMenuBar.setId(progressId);
        lpBottomLayout.addView(lpMenuBar);
        RelativeLayout layout = new RelativeLayout(appContext);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        lpWebView = new LpWebView(appContext);
        // The web view's real height is set once rootLayout has been laid out; until then its
        // height is 0.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (lpWebView == null)
                    return;
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adjustWebViewHeight();
            }
        });
        // getRealSize includes system bars, and shortSide ends as the smaller side: on 1080x2400
        // it is 1080, and a ratio of 0.5625 gives lpOffset (int) 607.5 = 607. Portrait ads leave
        // lpOffset at 0 for adjustLayoutHeight to fill.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        int shortSide = point.y;
        int width = point.x;
        if (shortSide > width)
            shortSide = width;
        if (!isPortraitAd())
            lpOffset = (int) (shortSide * viewData.getVideoSize().getAspectRatio(false));
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        lpWebView.setLayoutParams(webParams);
        lpWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // Each loaded resource refreshes the forward button, because navigation can change
                // the history.
                super.onLoadResource(view, url);
                if (lpMenuBar != null)
                    lpMenuBar.setForwardEnabled(lpWebView.canGoForward());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Outside portrait the page is hidden when it finishes. In portrait outside
                // multi-window, the failure flag picks between the retry view and the page.
                super.onPageFinished(view, url);
                if (activity != null && activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                    view.setVisibility(View.GONE);
                lpLoaded = true;
                if (!isInMultiWindow() && activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    if (lpLoadFailed) {
                        createLpRetryView();
                        showLpRetryView();
                    } else {
                        if (lpRetryView != null)
                            lpRetryView.setVisibility(View.GONE);
                        if (lpWebView != null)
                            lpWebView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback marks failure for any error, with no main-frame filter.
                super.onReceivedError(view, errorCode, description, failingUrl);
                lpLoadFailed = true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                // Only main-frame HTTP errors count; a failing image or script on the page is
                // ignored.
                super.onReceivedHttpError(view, request, response);
                if (!request.isForMainFrame())
                    return;
                lpLoadFailed = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient behaviour cancels the load on an SSL error, and the
                // page is marked failed.
                super.onReceivedSslError(view, handler, error);
                lpLoadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are not followed while the landing page is being dragged.
                if (lpWebView.isMoveLpView())
                    return true;
                return lpWebView.overrideUrlLoading(activity, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // As with HTTP errors, only main-frame failures set the flag.
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame())
                    return;
                lpLoadFailed = true;
            }
        });
        lpWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress is applied only while the bar is active; it shows in portrait outside
                // multi-window until 100 and is hidden otherwise.
                if (progressBar != null && progressBar.isActive()) {
                    progressBar.setProgress(progress);
                    if (!isInMultiWindow() && activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        if (progress == 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Dragging on the landing page slides it over the video between the top and lpOffset.
        lpWebView.setOnTouchListener(new View.OnTouchListener() {
            // Raw Y of the previous event, so each move gives a delta; it starts at 0 and is
            // updated on every path that returns.
            int lastRawY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen coordinates are used because the view itself moves with the slide,
                // which would skew view-relative positions.
                int rawY = (int) event.getRawY();
                int action = event.getAction();
                move: {
                    // Action 0 resets the move flag and turns haptics on.
                    if (action == 0) {
                        lpWebView.setMoveLpView(false);
                        lpWebView.setHapticFeedbackEnabled(true);
                    } else if (action == 1) {
                        view.performClick();
                        lpWebView.setHapticFeedbackEnabled(false);
                    } else if (action == 2) {
                        int dy = rawY - lastRawY;
                        // At the resting position the event goes to the web view, unless the fix
                        // flag is set and the finger moves up, which starts moving the slide up
                        // instead.
                        if (lpWebView.isBottomLpView()) {
                            if (!lpWebView.isFixLpView() || dy >= 0) {
                                lpWebView.setMoveLpView(false);
                                break move;
                            }
                            lpWebView.setFixLpView(false);
                            lpWebView.setMoveLpView(true);
                        }
                        // Clamps the new Y to 0..lpOffset. For example, Y 500 with dy -120 gives
                        // 380; Y 20 with dy -50 gives 0 and sets the top flag; Y 600 with dy +30
                        // and lpOffset 607 gives 607 and sets the bottom flag.
                        int y = (int) lpSlideLayout.getY() + dy;
                        if (y <= 0) {
                            lpWebView.setTopLpView(true);
                            y = 0;
                        } else {
                            lpWebView.setTopLpView(false);
                        }
                        if (y >= lpOffset)
                            y = lpOffset;
                        // Playback follows the new position through onDragOffset before the slide
                        // moves.
                        onDragOffset(y);
                        lpSlideLayout.setY(y);
                        if (lpSlideLayout.getY() == lpOffset) {
                            lpWebView.setBottomLpView(true);
                        } else {
                            lpWebView.setBottomLpView(false);
                        }
                        // A move of more than 2 pixels either way counts as a drag and turns
                        // haptics off; jitter within ±2 does not.
                        if (dy > 2 || dy < -2) {
                            lpWebView.setMoveLpView(true);
                            lpWebView.setHapticFeedbackEnabled(false);
                        }
                        // At the top, the event goes to the web view so the page can scroll, and
                        // the fix flag records that the page took over.
                        if (lpWebView.isMoveLpView() && lpWebView.isTopLpView()) {
                            lastRawY = rawY;
                            lpWebView.setFixLpView(true);
                            return false;
                        }
                        // While the page is scrolled down and the finger moves down, the page
                        // scrolls back first and the slide stays put.
                        if (lpWebView.getScrollY() != 0 && lpWebView.isFixLpView() && dy > 0) {
                            lastRawY = rawY;
                            lpWebView.setFixLpView(true);
                            return false;
                        }
                    }
                }
                // The event is consumed only while the slide is being moved; otherwise the web
                // view handles it.
                lastRawY = rawY;
                if (!lpWebView.isMoveLpView())
                    return false;
                return true;
            }
        });
        lpWebView.setOnScrollChangeListener(new LpWebView.OnLpScrollChangeListener() {
            @Override
            public void onScrollChanged(WebView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // When the page returns to scrollY 0 at the top, both flags are cleared, so the
                // next downward drag moves the slide again; a scrollY of 0 to 2 also releases the
                // fix.
                if (lpWebView.isTopLpView() && scrollY == 0) {
                    lpWebView.setFixLpView(false);
                    lpWebView.setTopLpView(false);
                }
                if (lpWebView.isFixLpView() && scrollY >= 0 && scrollY <= 2)
                    lpWebView.setFixLpView(false);
            }
        });
        // The slide starts at Y lpOffset, and its bottom margin is the negative of that same
        // offset.
        lpSlideLayout = new RelativeLayout(appContext);
        RelativeLayout.LayoutParams slideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        slideParams.bottomMargin = lpOffset * -1;
        lpSlideLayout.setLayoutParams(slideParams);
        lpSlideLayout.setY(lpOffset);
        lpSlideLayout.setClipChildren(false);
        lpSlideLayout.setClipToPadding(false);
        layout.addView(lpWebView);
        lpSlideLayout.addView(layout);
        // The bottom bar is added after the slide so that it draws over the page.
        rootLayout.addView(lpSlideLayout);
        rootLayout.addView(lpBottomLayout);
        return true;
    }

    /**
     * createMenuViews must run before setupMenuViews, which dereferences every view it creates.
     */
    protected void createMenuLayer() {
        menuLayer = new RelativeLayout(activity);
        menuLayer.setId(0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuLayer.setLayoutParams(params);
        createMenuViews();
        setupMenuViews();
    }

    protected void setupMenuViews() {
        // Clicks are ignored while the activity is paused; otherwise the button toggles playback
        // and records the paused state in viewData.
        playButton.init(new View.OnClickListener() {
            public void onClick(View view) {
                if (isActivityPaused)
                    return;
                if (playButton.getIsPlaying()) {
                    pausePlayback(true);
                    if (viewData != null)
                        viewData.setPaused(true);
                } else {
                    resumePlayback(true);
                    if (viewData != null)
                        viewData.setPaused(false);
                }
                scheduleHideOverlay();
            }
        });
        playButton.setupLayout();
        menuLayer.addView(playButton);
        // Both end layouts share this replay action, which restarts playback, hides the menu and
        // tracks the replay click.
        View.OnClickListener replayListener = new View.OnClickListener() {
            public void onClick(View view) {
                replay();
                menuLayer.setVisibility(View.GONE);
                if (playerObserver != null)
                    playerObserver.trackReplayClick();
            }
        };
        adActionButton.init(true, replayListener, null, "", viewData.getVideoSize());
        actionBar.init(true, true, replayListener, detailClickListener, buttonLabel);
        adActionButton.setupLayout();
        actionBar.setupLayout();
        adActionButton.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.GONE);
        menuLayer.addView(adActionButton);
        menuLayer.addView(actionBar);
        // Only one of the skip and mute buttons exists, so both get the same id and timeView.init
        // can refer to whichever is present.
        int controlId = IdGenerator.generateId();
        if (isViewDataNotValid()) {
            skipButton.init();
            skipButton.setupLayout();
            skipButton.setId(controlId);
            menuLayer.addView(skipButton);
        } else {
            // Flips the player and the stored mute preference together, then reports the new
            // preference to the listener.
            muteButton.init(new View.OnClickListener() {
                public void onClick(View view) {
                    if (muteButton.getIsMute()) {
                        unmute(true);
                        MuteSetting.setMuted(false);
                    } else {
                        mute(true);
                        MuteSetting.setMuted(true);
                    }
                    reportMuteChanged(MuteSetting.isMuted());
                }
            });
            muteButton.setupLayout();
            muteButton.setId(controlId);
            menuLayer.addView(muteButton);
        }
        timeView.init(controlId);
        int timeViewId = IdGenerator.generateId();
        timeView.setId(timeViewId);
        menuLayer.addView(timeView);
        closeButton.init(new View.OnClickListener() {
            public void onClick(View view) {
                finishActivity();
            }
        });
        closeButton.setupLayout();
        menuLayer.addView(closeButton);
    }

    /**
     * Returns false without an activity, so the non-multi-window layouts are used.
     */
    protected boolean isInMultiWindow() {
        if (activity == null)
            return false;
        return activity.isInMultiWindowMode();
    }

    /**
     * Tracking fires only on a real change and only when track is true: muting a player that is
     * already muted updates the button but reports nothing. Event 3 is reported.
     */
    protected void mute(boolean track) {
        if (player == null)
            return;
        boolean wasMuted = player.isMuted();
        player.mute();
        if (muteButton != null)
            muteButton.setIsMute(true);
        if (!wasMuted && playerObserver != null && track) {
            playerObserver.trackMute();
            reportEvent(3);
        }
    }

    /**
     * Portrait outside multi-window shows adActionButton; landscape or multi-window shows
     * actionBar. The play and detail buttons are hidden, and the thumbnail and menu are shown.
     */
    protected void showEndViews() {
        MainThreadRunner.runOnMainThread(new Runnable() {
            public void run() {
                if (isInMultiWindow()) {
                    if (adActionButton != null)
                        adActionButton.setVisibility(View.GONE);
                    if (actionBar != null)
                        actionBar.setVisibility(View.VISIBLE);
                } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (adActionButton != null)
                        adActionButton.setVisibility(View.GONE);
                    if (actionBar != null)
                        actionBar.setVisibility(View.VISIBLE);
                } else {
                    if (adActionButton != null)
                        adActionButton.setVisibility(View.VISIBLE);
                    if (actionBar != null)
                        actionBar.setVisibility(View.GONE);
                }
                if (playButton != null)
                    playButton.setVisibility(View.GONE);
                if (detailButtonView != null)
                    detailButtonView.setVisibility(View.GONE);
                if (thumbnailView != null)
                    thumbnailView.setVisibility(View.VISIBLE);
                if (menuLayer != null)
                    menuLayer.setVisibility(View.VISIBLE);
                if (progressOverlay != null)
                    progressOverlay.setVisibility(View.GONE);
                hideLoadingView();
            }
        });
    }

    /**
     * Single entry point for the mode-specific layouts; it is called from onCreate,
     * onConfigurationChanged and onMultiWindowModeChanged.
     */
    protected void applyLayout(Configuration newConfig) {
        if (isInMultiWindow()) {
            applyMultiWindowLayout(newConfig);
        } else {
            applyNonMultiWindowLayout(newConfig);
        }
    }

    /**
     * The player is paused only when the texture view is available, but the UI and schedulers are
     * updated either way. Event 1 and trackPause fire only if it was playing and track is true.
     */
    protected void pausePlayback(boolean track) {
        if (player == null)
            return;
        boolean wasPlaying = player.isPlaying();
        if (textureView != null && textureView.isAvailable())
            player.pause();
        if (playButton != null)
            playButton.setIsPlaying(false);
        if (menuLayer != null)
            menuLayer.setVisibility(View.VISIBLE);
        if (progressOverlay != null)
            progressOverlay.setVisibility(View.GONE);
        cancelMediaUpdate();
        cancelPositionUpdate();
        if (wasPlaying && track) {
            reportEvent(1);
            if (playerObserver != null)
                playerObserver.trackPause();
        }
    }

    /**
     * play is called only when the texture view is available, yet the button shows playing and
     * both updaters start regardless, since they retry until ready. Event 2 fires only on a real
     * start.
     */
    protected void resumePlayback(boolean track) {
        if (player != null) {
            if (textureView != null && textureView.isAvailable()) {
                boolean wasPlaying = player.isPlaying();
                player.play();
                if (!wasPlaying && track) {
                    reportEvent(2);
                    if (playerObserver != null)
                        playerObserver.trackResume();
                }
            }
        }
        if (playButton != null)
            playButton.setIsPlaying(true);
        MainThreadRunner.runOnMainThread(new Runnable() {
            public void run() {
                if (adActionButton != null)
                    adActionButton.setVisibility(View.GONE);
                if (actionBar != null)
                    actionBar.setVisibility(View.GONE);
                if (playButton != null)
                    playButton.setVisibility(View.VISIBLE);
                // Outside multi-window the detail button shows during playback in landscape only.
                if (detailButtonView != null && !isInMultiWindow()) {
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        detailButtonView.setVisibility(View.GONE);
                    } else {
                        detailButtonView.setVisibility(View.VISIBLE);
                    }
                }
                if (thumbnailView != null)
                    thumbnailView.setVisibility(View.GONE);
            }
        });
        startMediaUpdate();
        startPositionUpdate();
    }

    /**
     * Needs viewData and player to be non-null, which startPlayerObserver checks. A stored tracker
     * is reused; a position above 0 is passed on as the resume point, and state 1 marks the
     * tracker as needing prepare.
     */
    protected void setupPlayerObserver(VastData data) {
        if (viewData.getViewableController() == null) {
            playerObserver = createPlayerObserver(data);
            viewData.setViewableController(playerObserver);
        } else {
            playerObserver = viewData.getViewableController();
        }
        if (player.getCurrentPosition() > 0) {
            try {
                playerObserver.setResumePosition(player.getProgressPercentage(viewData.getDuration()), player.getCurrentPosition());
            } catch (NullPointerException e) {
                VideoAdInfo error = buildError(1200, "Failed get Percentage Information.");
                Logger2.error("YJVideoAdSDK", error.toString());
                // A NullPointerException while reading progress ends on the error screen with code
                // 1200.
                showError(error);
            }
        }
        if (player.getPlaybackState() == 1)
            playerObserver.setNeedsPrepare(true);
    }

    /**
     * Detaches the activity from the player while seeking to 0 and resuming, then reattaches it.
     * Rewind is tracked, the menu is hidden and, in portrait outside multi-window, the progress
     * overlay is shown.
     */
    protected void replay() {
        if (player == null)
            return;
        player.setActivity(null);
        player.seekTo(0);
        resumePlayback(true);
        player.setActivity(activity);
        if (playerObserver != null)
            playerObserver.trackRewind();
        if (menuLayer != null)
            menuLayer.setVisibility(View.GONE);
        if (!isInMultiWindow() && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (progressOverlay != null)
                progressOverlay.setVisibility(View.VISIBLE);
        }
        if (detailButtonView != null && isInMultiWindow())
            detailButtonView.setVisibility(View.VISIBLE);
    }

    protected void requestAudioFocus() {
        if (audioManager == null)
            audioManager = (AudioManager) activity.getSystemService("audio");
        // Nothing is requested unless music is active and stream 3 has a volume other than 0.
        if (audioManager.isMusicActive() && audioManager.getStreamVolume(3) != 0) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(1);
            builder.setContentType(2);
            AudioAttributes attributes = builder.build();
            AudioFocusRequest.Builder requestBuilder = new AudioFocusRequest.Builder(1);
            requestBuilder.setAudioAttributes(attributes);
            AudioFocusRequest request = requestBuilder.build();
            // Focus is released right after it is granted.
            if (audioManager.requestAudioFocus(request) == 1)
                abandonAudioFocus(request);
        }
    }

    /**
     * Returns early without an activity, root or web view. With getSize 1080x2340 and a root of
     * 1080x2200, max is 2340 and diff is 140, so the height is 2340 - toolbar - 140, which is the
     * root's long side minus the toolbar. On API 35 and later, an inset listener also resizes the
     * view, taking off the navigation bar.
     */
    protected void adjustWebViewHeight() {
        if (activity == null)
            return;
        if (rootLayout == null)
            return;
        if (lpWebView == null)
            return;
        int toolbarHeight = (int) activity.getResources().getDimension(R.dimen.E0);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int max = Math.max(point.x, point.y);
        int diff = max - Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            rootLayout.setOnApplyWindowInsetsListener((view, insets) -> onApplyInsets(toolbarHeight, view, insets));
        lpWebView.getLayoutParams().height = max - toolbarHeight - diff;
        lpWebView.requestLayout();
    }

    @Override
    public void onPlayerError(Exception e) {
        // Error 1203 carries the exception message and goes to showError.
        VideoAdInfo error = buildError(1203, "Problem occurs in Player. ExoPlaybackException=" + e.getMessage());
        Logger2.errorWithCause("YJVideoAdSDK", error.toString(), e);
        showError(error);
    }

    /**
     * Returns -1 without view data, window manager, video size or display size. A 1920x1080 video
     * on a 1080x2340 display compares 1.78 with 0.46 and gives 0; a 1080x1920 video on a 2340x1080
     * display compares 0.46 with 1.78 and gives 1.
     */
    protected int getFullscreenOrientationType() {
        if (viewData == null)
            return -1;
        if (activity != null && activity.getWindowManager() != null) {
            VideoSize size = viewData.getVideoSize();
            if (size == null)
                return -1;
            int width = size.getWidth();
            int height = size.getHeight();
            Point point = getDisplaySize();
            if (point == null)
                return -1;
            if ((float) width / point.x > (float) height / point.y)
                return 0;
            return 1;
        }
        return -1;
    }

    @Override
    public void onStatusChanged(int status) {}

    @Override
    public void onLoadFinished() {
        // Only logs warnings, never the error screen. Status 5 gives 1217, 0 and 1 log nothing, 2
        // gives 1206, 3 gives 1218, 4 gives 1214, and any other status gives 1200.
        hideLoadingView();
        int status = thumbnailView.getStatus();
        if (status == 5) {
            Logger2.warn("YJVideoAdSDK", buildError(1217, "Network disconnecting.").toString());
        } else if (status != 1 && status != 0) {
            Logger2.warn("YJVideoAdSDK",
                    (status != 2
                    ? status != 3
                    ? status != 4 ? buildError(1200, "Unexpected problem has occurred.")
                    : buildError(1214, "Failed get necessary inner data.") : buildError(1218, "Failed get thumbnail Image.")
                    : buildError(1206, "Failed get thumbnail URL.")).toString());
        }
    }

    /**
     * Returns false when there is no player or its view is not attachable; onResume turns that
     * into error 1207. Index 0 puts the texture view behind any other child of videoLayout, and
     * the layout is then chosen by mode and orientation.
     */
    protected boolean setupTextureView() {
        if (player == null)
            return false;
        VideoTextureView view = player.getTextureView();
        if (view != null && view.isAttachable()) {
            textureView = view;
            view.setVideoRatio(viewData.getVideoSize());
            textureView.setSurfaceTextureListener(surfaceTextureListener);
            textureView.setAttachmentListener(null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textureView.setLayoutParams(params);
            videoLayout.addView(textureView, 0);
            Configuration configuration = activity.getResources().getConfiguration();
            if (isInMultiWindow()) {
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    centerVideoPortrait();
                } else {
                    centerVideoLandscape();
                }
            } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                applyPortraitVideoLayout();
            } else {
                applyLandscapeVideoLayout();
            }
            return true;
        }
        return false;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle bundle) {
        // Failures up to the view-data lookup use reportDefaultError; later failures use showError
        // with a specific code.
        Intent intent = activity.getIntent();
        if (intent == null) {
            Logger2.error("YJVideoAdSDK", buildError(1211, "Failed get Intent Data").toString());
            reportDefaultError();
            return;
        }
        keyName = intent.getStringExtra("KEY_NAME");
        if (TextUtils.isEmpty(keyName)) {
            Logger2.error("YJVideoAdSDK",
                    buildError(1212, "KeyName is not set, please start activity via startActivity method.").toString());
            reportDefaultError();
            return;
        }
        managementId = intent.getStringExtra("MANAGEMENT_ID");
        if (TextUtils.isEmpty(managementId)) {
            Logger2.error("YJVideoAdSDK",
                    buildError(1213, "managementId is not set, please start activity via startActivity method.").toString());
            reportDefaultError();
            return;
        }
        viewRepository = VideoAdManager.getInstance();
        ViewData data = viewRepository.getViewData(managementId);
        viewData = data;
        if (data == null) {
            Logger2.error("YJVideoAdSDK", buildError(1214, "YJVideoViewData is null.").toString());
            reportDefaultError();
            return;
        }
        // Cleared so a fresh open is allowed to play.
        data.setPaused(false);
        adId = intent.getStringExtra("AD_ID");
        // A missing ad id only logs a warning, and setup continues.
        if (TextUtils.isEmpty(adId)) {
            Logger2.warn("YJVideoAdSDK",
                    buildError(1201, "AdId is not set, please start activity via startActivity method.").toString());
        }
        activity.requestWindowFeature(1);
        activity.setVolumeControlStream(3);
        vastData = viewData.getVastData();
        if (vastData == null) {
            VideoAdInfo error = buildError(1204, "VastData is null.");
            Logger2.error("YJVideoAdSDK", error.toString());
            showError(error);
            return;
        }
        // The link URL falls back to the VAST data when viewData has none.
        if (TextUtils.isEmpty(viewData.getLinkUrl()))
            viewData.setLinkUrl(VastDataUtil.getLinkUrl(vastData));
        // The tree is built before the landing page so that setupInstantLp can attach to
        // rootLayout.
        rootLayout = new FrameLayout(appContext);
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoLayout = new RelativeLayout(appContext);
        videoLayout.setLayoutParams(params);
        rootLayout.addView(videoLayout);
        overlayLayout = new RelativeLayout(appContext);
        overlayLayout.setLayoutParams(params);
        rootLayout.addView(overlayLayout);
        videoControlsLayer = new VideoOverlayLayout(appContext, true);
        videoControlsLayer.setId(containerId);
        videoControlsLayer.setVideoSize(viewData.getVideoSize());
        thumbnailView = new ThumbnailImageView(appContext);
        thumbnailView.setCallback(this);
        loadThumbnail();
        videoControlsLayer.addView(thumbnailView);
        overlayLayout.addView(videoControlsLayer);
        // When the landing page cannot be built, the retry view is shown in its place.
        if (!setupInstantLp()) {
            createLpRetryView();
            lpRetryView.setVisibility(View.VISIBLE);
        }
        progressBar = new LpProgressBar(appContext);
        progressBar.init(progressId);
        progressBar.setupLayout();
        // The progress bar is placed only if the landing page's bottom bar exists.
        if (lpBottomLayout != null)
            lpBottomLayout.addView(progressBar);
        PlayerController viewPlayer = viewData.getPlayer();
        player = viewPlayer;
        if (viewPlayer == null) {
            VideoAdInfo error = buildError(1202, "Player is null onCreate.");
            Logger2.error("YJVideoAdSDK", error.toString());
            showError(error);
            return;
        }
        viewPlayer.setActivity(activity);
        // The tracker needs player to be set first; failure gives error 1205.
        if (!startPlayerObserver(vastData)) {
            VideoAdInfo error = buildError(1205, "Failed to start a playerObserver.");
            Logger2.error("YJVideoAdSDK", error.toString());
            showError(error);
            return;
        }
        buttonLabel = VastDataUtil.getButtonText(vastData);
        if (TextUtils.isEmpty(buttonLabel))
            buttonLabel = activity.getResources().getText(R.string.k).toString();
        createMenuLayer();
        // Tapping the video toggles the menu: a visible menu fades out, and a hidden one shows and
        // starts the hide timer.
        videoControlsLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (menuLayer.getVisibility() == View.VISIBLE) {
                    hideOverlay();
                } else {
                    if (menuLayer != null)
                        menuLayer.setVisibility(View.VISIBLE);
                    if (progressOverlay != null)
                        progressOverlay.setVisibility(View.GONE);
                    scheduleHideOverlay();
                }
            }
        });
        // The menu starts hidden and gets its parent for the current mode.
        menuLayer.setVisibility(View.GONE);
        updateMenuParent(isInMultiWindow());
        detailButtonView = new DetailButtonView(activity);
        detailButtonView.init(detailClickListener, buttonLabel);
        detailButtonView.setupLayout();
        if (isInMultiWindow()) {
            overlayLayout.addView(detailButtonView);
        } else {
            videoControlsLayer.addView(detailButtonView);
            detailButtonView.setVisibility(View.GONE);
        }
        if (isViewDataNotValid()) {
            progressOverlay = new ProgressOverlayView(appContext);
            progressOverlay.init(moreButtonId, false);
            progressOverlay.setupLayout();
            ViewGroup.LayoutParams layoutParams = progressOverlay.getLayoutParams();
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(layoutParams.width,
                    layoutParams.height);
            overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            overlayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            progressOverlay.setLayoutParams(overlayParams);
            videoControlsLayer.addView(progressOverlay);
        }
        loadingView = new LoadingView(activity);
        loadingView.init();
        loadingView.setVisibility(View.GONE);
        videoControlsLayer.addView(loadingView);
        // The content view is set only after the whole tree is built, and the window background is
        // black.
        activity.setContentView(rootLayout);
        activity.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        IdGenerator.setSystemUiHidden(activity.getWindow().getDecorView(), false);
        // From API 33, the overload that takes a flag argument is used for registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(noisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"), 2);
        } else {
            appContext.registerReceiver(noisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
        }
        if (timeView != null) {
            if (isInMultiWindow() && isViewDataNotValid()) {
                timeView.setMultiWindowLayout();
            } else {
                timeView.setDefaultLayout();
            }
        }
        // The orientation type and layout are applied before loading, so the page loads only if
        // the web view ended up visible, which happens in portrait outside multi-window; otherwise
        // a later layout change loads it.
        updateOrientationType();
        applyLayout(activity.getResources().getConfiguration());
        if (!lpLoaded && lpWebView != null && lpWebView.getVisibility() == View.VISIBLE)
            lpWebView.loadLpUrl(lpUrl);
        // Back finishes the activity in fullscreen or multi-window, or when the landing page has
        // no history, and calls goBack on the page.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isFullscreenMode())
                    finishActivity();
                if (!lpWebView.canGoBack())
                    finishActivity();
                lpWebView.goBack();
            }
        };
        activity.getOnBackPressedDispatcher().addCallback(backCallback);
        // Portrait ads get the half-screen split.
        if (isPortraitAd())
            adjustLayoutHeight();
    }

    /**
     * The result arrives through onLoadFinished, because this controller is the thumbnail
     * callback.
     */
    protected void loadThumbnail() {
        if (thumbnailView != null && viewData != null) {
            showLoadingView();
            thumbnailView.load(viewData);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Relayout and reparenting run in the same order as in onConfigurationChanged, followed by
        // the detail button, the time view and the mute button layout.
        updateOrientationType();
        applyLayout(activity.getResources().getConfiguration());
        reattachMenu(isInMultiWindowMode);
        attachDetailButton(isInMultiWindowMode);
        if (timeView != null) {
            if (isInMultiWindowMode && isViewDataNotValid()) {
                timeView.setMultiWindowLayout();
            } else {
                timeView.setDefaultLayout();
            }
        }
        if (muteButton != null)
            muteButton.setupLayout();
        // Loads the page if the new layout shows it and it never loaded.
        if (!lpLoaded && lpWebView.getVisibility() == View.VISIBLE)
            lpWebView.loadLpUrl(lpUrl);
        // In multi-window, play clicks are enabled again, since a drag may have disabled them.
        if (isInMultiWindowMode) {
            if (playButton != null)
                playButton.enableClick();
        }
    }

    /**
     * Posted to the main thread, mirroring hideLoadingView.
     */
    protected void showLoadingView() {
        if (loadingView == null)
            return;
        MainThreadRunner.runOnMainThread(new Runnable() {
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * After a delay of 3000, hideOverlay runs on the main thread under the single hide key.
     */
    protected void scheduleHideOverlay() {
        SchedulerUtils.Task task = new SchedulerUtils.Task() {
            @Override
            public void run() {
                MainThreadRunner.runOnMainThread(new Runnable() {
                    public void run() {
                        hideOverlay();
                    }
                });
            }
        };
        SchedulerUtils.schedule(hideOverlaySchedulerId, task, 3000);
    }

    protected void hideOverlay() {
        // The menu fades out only while the video plays and has not ended; a paused or ended video
        // keeps its menu.
        if (menuLayer != null && menuLayer.getVisibility() != View.GONE) {
            if (player != null && !player.isEnded() && player.isPlaying()) {
                menuLayer.clearAnimation();
                Animation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(200L);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the fade ends, the menu is hidden, and in portrait outside
                        // multi-window the progress overlay takes its place.
                        if (menuLayer != null) {
                            if (player != null && !player.isEnded())
                                menuLayer.setVisibility(View.GONE);
                        }
                        if (!isInMultiWindow() && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (progressOverlay != null && !player.isEnded())
                                progressOverlay.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // A fade that starts after the video ended is cancelled, so the end menu
                        // stays.
                        if (player != null && player.isEnded())
                            animation.cancel();
                    }
                });
                menuLayer.setAnimation(animation);
            }
        }
    }

    /**
     * Does nothing if already running. The interval is the duration in seconds capped at 1000:
     * 15000 ms gives 15, and 2,000,000 ms gives 1000. Without a player or a positive duration, it
     * retries every 100 under the retry key.
     */
    protected void startMediaUpdate() {
        String schedulerId = mediaUpdateSchedulerId;
        if (SchedulerUtils.isScheduled(schedulerId))
            return;
        // A pending retry is cancelled before the attempt so that only one retry chain exists.
        if (SchedulerUtils.isScheduled("MEDIA_UPDATE_RETRY_SCHEDULER_ID"))
            SchedulerUtils.cancel("MEDIA_UPDATE_RETRY_SCHEDULER_ID");
        if (player != null && viewData.getDuration() > 0) {
            int seconds = viewData.getDuration() / 1000;
            int interval = seconds <= 1000 ? seconds : 1000;
            SchedulerUtils.scheduleRepeating(schedulerId, new SchedulerUtils.Task() {
                @Override
                public void run() {
                    MainThreadRunner.runOnMainThread(new Runnable() {
                        public void run() {
                            updateProgressTime();
                        }
                    });
                }
            }, interval);
            SchedulerUtils.cancel("MEDIA_UPDATE_RETRY_SCHEDULER_ID");
            return;
        }
        // Retries until the player and the duration are available.
        SchedulerUtils.schedule("MEDIA_UPDATE_RETRY_SCHEDULER_ID", new SchedulerUtils.Task() {
            @Override
            public void run() {
                startMediaUpdate();
            }
        }, 100);
    }

    /**
     * Runs player.updatePosition on the main thread every 30; while the player is null it retries
     * every 100, and the retry key is cancelled once the repeating task is set.
     */
    protected void startPositionUpdate() {
        if (SchedulerUtils.isScheduled("INSTANTLP_POSITION_UPDATE_SCHEDULER_ID"))
            return;
        if (player == null) {
            SchedulerUtils.schedule("INSTANTLP_POSITION_UPDATE_RETRY_SCHEDULER_ID", new SchedulerUtils.Task() {
                @Override
                public void run() {
                    startPositionUpdate();
                }
            }, 100);
            return;
        }
        SchedulerUtils.scheduleRepeating("INSTANTLP_POSITION_UPDATE_SCHEDULER_ID", new SchedulerUtils.Task() {
            @Override
            public void run() {
                MainThreadRunner.runOnMainThread(new Runnable() {
                    public void run() {
                        if (player != null)
                            player.updatePosition();
                    }
                });
            }
        }, 30);
        SchedulerUtils.cancel("INSTANTLP_POSITION_UPDATE_RETRY_SCHEDULER_ID");
    }

    /**
     * Needs the context, VAST data, management id, view data and player; otherwise it returns
     * false and onCreate shows error 1205. Any running tracker is stopped before setup. Each tick
     * reports progress unless the player state is -1.
     */
    protected boolean startPlayerObserver(VastData data) {
        if (appContext != null && data != null && !TextUtils.isEmpty(managementId) && viewData != null && player != null) {
            stopPlayerObserver();
            setupPlayerObserver(data);
            playerObserver.start(new SchedulerUtils.Task() {
                @Override
                public void run() {
                    if (playerObserver == null)
                        return;
                    if (player != null && player.getPlaybackState() != -1) {
                        try {
                            playerObserver.updateProgress(player.getProgressPercentage(viewData.getDuration()),
                                    player.getCurrentPosition(), viewData.getDuration());
                        } catch (NullPointerException e) {
                            VideoAdInfo error = buildError(1200, "Failed get Percentage Information.");
                            Logger2.error("YJVideoAdSDK", error.toString());
                            showError(error);
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Cancels both the repeating task and any pending retry, so a stopped updater cannot restart
     * itself.
     */
    protected void cancelMediaUpdate() {
        SchedulerUtils.cancel(mediaUpdateSchedulerId);
        SchedulerUtils.cancel("MEDIA_UPDATE_RETRY_SCHEDULER_ID");
    }

    /**
     * Same pairing as cancelMediaUpdate for the position updater.
     */
    protected void cancelPositionUpdate() {
        SchedulerUtils.cancel("INSTANTLP_POSITION_UPDATE_SCHEDULER_ID");
        SchedulerUtils.cancel("INSTANTLP_POSITION_UPDATE_RETRY_SCHEDULER_ID");
    }

    /**
     * Uses the request-based API when a request is given, and otherwise the legacy call with a
     * listener that does nothing; a result of 0 is logged as 1216 at info level.
     */
    protected void abandonAudioFocus(AudioFocusRequest request) {
        if (audioManager == null)
            audioManager = (AudioManager) activity.getSystemService("audio");
        if (request != null) {
            if (audioManager.abandonAudioFocusRequest(request) == 0)
                Logger2.info("YJVideoAdSDK", buildError(1216, "Failed to abandon audio focus.").toString());
        } else if (audioManager.abandonAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {}
        }) == 0) {
            Logger2.info("YJVideoAdSDK", buildError(1216, "Failed to abandon audio focus.").toString());
        }
    }

    protected void stopPlayerObserver() {
        if (playerObserver != null)
            playerObserver.stop();
    }

    /**
     * Centers the video, like centerVideoLandscape, and re-enables the play button, which
     * onDragOffset may have disabled while the page covered the video.
     */
    protected void applyLandscapeVideoLayout() {
        if (textureView != null && videoControlsLayer != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureView.setLayoutParams(lp);
            int orientationType = getFullscreenOrientationType();
            textureView.setFullscreenOrientationType(orientationType);
            RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) videoControlsLayer.getLayoutParams();
            clp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            clp.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoControlsLayer.setLayoutParams(clp);
        }
        if (playButton != null)
            playButton.enableClick();
    }

    /**
     * Reports an event with no message.
     */
    protected void reportEvent(int event) {
        reportEventWithMessage(event, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // System UI is updated before the finishing check, so it runs even while closing.
        IdGenerator.setSystemUiHidden(activity.getWindow().getDecorView(), isFullscreenMode());
        if (activity != null && activity.isFinishing())
            return;
        updateOrientationType();
        applyLayout(newConfig);
        reattachMenu(isInMultiWindow());
        // On API 29 and later, the menu bar and thumbnail refresh their layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (lpMenuBar != null)
                lpMenuBar.refreshLayout();
            thumbnailView.refreshLayout();
        }
        if (!lpLoaded && lpWebView != null && lpWebView.getVisibility() == View.VISIBLE)
            lpWebView.loadLpUrl(lpUrl);
        // The texture setup and the web view height are posted, so they run after the
        // configuration change has been applied.
        MainThreadRunner.runOnMainThread(new Runnable() {
            public void run() {
                if (activity != null && activity.isFinishing())
                    return;
                setupTextureView();
                if (isPortraitAd())
                    adjustLayoutHeight();
                rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (lpWebView == null)
                            return;
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        adjustWebViewHeight();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both updaters are cancelled first, so no task touches views after teardown.
        cancelMediaUpdate();
        cancelPositionUpdate();
        if (viewData != null) {
            viewData.setPortrait(false);
            viewData.setLandscape(false);
            viewData.clear();
        }
        // Both the bitmap and the drawable are cleared from the thumbnail.
        if (thumbnailView != null) {
            thumbnailView.setImageBitmap(null);
            thumbnailView.setImageDrawable(null);
        }
        try {
            // Unregistering throws IllegalArgumentException if the receiver was never registered,
            // for example when onCreate returned early; this is logged as 1215.
            appContext.unregisterReceiver(noisyReceiver);
        } catch (IllegalArgumentException e) {
            Logger2.warn("YJVideoAdSDK",
                    buildError(1215,
                    "Tried to unregister invalid broadcastReceiver. IllegalArgumentException=" + e.getMessage())
                    .toString());
        }
    }

    @Override
    public void onPause() {
        isActivityPaused = true;
        pausedTime = System.currentTimeMillis();
        if (activity != null && player != null) {
            // The user's mute preference is kept; otherwise the player is muted, with tracking
            // only when the activity is finishing.
            if (!MuteSetting.isMuted()) {
                if (activity != null && activity.isFinishing()) {
                    mute(true);
                } else {
                    mute(false);
                }
            }
            pausedTime = System.currentTimeMillis();
            // On finish, close is tracked, event 6 is reported and measurement is handed back to
            // the ad view stored in NativeAdData, with its own obstructions.
            if (activity.isFinishing()) {
                if (playerObserver != null)
                    playerObserver.trackClose();
                reportEvent(6);
                if (viewData != null) {
                    NativeAdData data = viewData.getNativeAdData();
                    if (data != null && data.getOmsdkSession() != null) {
                        if (!OmSdkHelper.removeAllFriendlyObstructions(data.getOmsdkSession()))
                            Logger2.logFailure("Failed to remove the friendly obstruction registered in YJVideoAdInstantLpE.");
                        if (!OmSdkHelper.registerAdView(data.getOmsdkSession(), data.getAdView(), data.getFriendlyObstructions()))
                            Logger2.logFailure("Failed to resume OM SDK while jump back to Inline VideoAdView.");
                    }
                }
            }
            // When not finishing, a playing video is paused with tracking and recorded as paused,
            // with the activity detached during the pause.
            if (player.isPlaying() && !activity.isFinishing()) {
                player.setActivity(null);
                pausePlayback(true);
                if (viewData != null)
                    viewData.setPaused(true);
                player.setActivity(activity);
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // States 0 and 2 show the spinner, 3 hides it and refreshes the time, and 4 is handled as
        // the end: pause, end views and event 7. The tracker sees every state.
        if (state == 0 || state == 2) {
            showLoadingView();
        } else if (state == 3) {
            hideLoadingView();
            updateProgressTime();
        } else if (state == 4) {
            if (player != null && activity != null) {
                player.setActivity(null);
                player.pause();
                player.setActivity(activity);
            }
            showEndViews();
            reportEvent(7);
        }
        if (playerObserver != null)
            playerObserver.onPlaybackStateChanged(state);
    }

    @Override
    public void onResume() {
        isActivityPaused = false;
        if (activity != null && !activity.isFinishing()) {
            if (viewData != null) {
                // Invalid view data ends on error 1210.
                if (viewData != null && !viewData.isValid()) {
                    VideoAdInfo error = buildError(1210, "Failed onResume because isValid is false.");
                    Logger2.error("YJVideoAdSDK", error.toString());
                    showError(error);
                    return;
                }
                // The texture view must be attached before the posted work, which relies on it.
                if (!setupTextureView()) {
                    VideoAdInfo error = buildError(1207, "Failed to setup a textureView.");
                    Logger2.error("YJVideoAdSDK", error.toString());
                    showError(error);
                    return;
                }
                MainThreadRunner.runOnMainThread(new Runnable() {
                    public void run() {
                        if (viewData == null)
                            return;
                        if (player == null) {
                            VideoAdInfo error = buildError(1202, "Player is null onResume.");
                            Logger2.error("YJVideoAdSDK", error.toString());
                            showError(error);
                            return;
                        }
                        if (textureView == null) {
                            VideoAdInfo error = buildError(1208, "TextureView is null.");
                            Logger2.error("YJVideoAdSDK", error.toString());
                            showError(error);
                            return;
                        }
                        // The player is synced to the stored preference without tracking.
                        if (MuteSetting.isMuted()) {
                            mute(false);
                        } else {
                            unmute(false);
                        }
                        // After more than 30 minutes in the background the player is rebuilt at the same position.
                        if (pausedTime != -1L && !TextUtils.isEmpty(viewData.getMediaUrl()) && player.getMediaUri() != null
                                && player.getTextureView() != null) {
                            // For example, 31 minutes away is 1,860,000 ms, which exceeds
                            // 1,800,000, so the player is rebuilt at its old position.
                            long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis - pausedTime > 1800000L) {
                                int position = player.getCurrentPosition();
                                player.release();
                                PlayerController newPlayer = createPlayer();
                                newPlayer.setActivity(activity);
                                newPlayer.setMediaUrl(player.getMediaUri().toString());
                                newPlayer.setTextureView(player.getTextureView());
                                player = newPlayer;
                                newPlayer.seekTo(position);
                                viewData.setPlayer(player);
                            }
                        }
                        // State 1 needs a network and a surface, otherwise errors 1217 and 1209.
                        // It prepares the player, sets the surface and start time, and seeks to
                        // the saved position unless the one-shot resumeFromCurrent flag is set,
                        // which is then cleared.
                        if (player.getPlaybackState() == 1) {
                            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                                VideoAdInfo error = buildError(1217, "Network connection is not available.");
                                Logger2.error("YJVideoAdSDK", error.toString());
                                showError(error);
                                return;
                            }
                            if (viewData.getSurface() == null) {
                                VideoAdInfo error = buildError(1209, "Surface is null");
                                Logger2.error("YJVideoAdSDK", error.toString());
                                showError(error);
                                return;
                            }
                            showLoadingView();
                            player.prepare();
                            player.setSurface(viewData.getSurface());
                            viewData.setStartTime(System.currentTimeMillis());
                            int seekPosition = viewData.getSeekPosition();
                            if (seekPosition != 0) {
                                if (viewData.isResumeFromCurrent()) {
                                    viewData.setResumeFromCurrent(false);
                                } else {
                                    player.seekTo(seekPosition);
                                }
                            }
                        }
                        // If not paused and not ended, playback resumes with auto-play tracking.
                        // On a first start with the video ended, it replays. If the activity
                        // paused again meanwhile, it pauses and records paused, replaying first if
                        // ended.
                        if (!viewData.isPaused() && !player.isEnded() && !isActivityPaused) {
                            resumePlayback(viewData.isAutoPlayTracking());
                        } else if (pausedTime == -1L && player.isEnded() && !isActivityPaused) {
                            replay();
                        } else if (isActivityPaused) {
                            if (player.isEnded())
                                replay();
                            player.setActivity(null);
                            pausePlayback(true);
                            player.setActivity(activity);
                            viewData.setPaused(true);
                            updateProgressTime();
                        }
                        // The texture view is registered with the measurement session together
                        // with this screen's obstructions.
                        if (viewData.getNativeAdData() != null && viewData.getNativeAdData().getOmsdkSession() != null) {
                            OmSdkSession session = viewData.getNativeAdData().getOmsdkSession();
                            if (!OmSdkHelper.registerAdView(session, textureView, buildObstructions()))
                                Logger2.logFailure("Failed to restart OM SDK at YJVideoAdInstantLpDesignE.");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (player == null)
            return;
        if (activity != null && activity.isFinishing())
            return;
        // On losing focus a playing video pauses at once; an ended one pauses after 100 ms. The
        // menu is shown and the state recorded.
        if (!hasFocus) {
            if (player.isPlaying()) {
                pausePlayback(true);
            } else if (player.isEnded()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pausePlayback(true);
                    }
                }, 100L);
            }
            if (viewData != null)
                viewData.setPaused(true);
            if (menuLayer != null)
                menuLayer.setVisibility(View.VISIBLE);
            if (progressOverlay != null)
                progressOverlay.setVisibility(View.GONE);
        } else {
            // On regaining focus, audio focus is requested.
            requestAudioFocus();
        }
    }

    /**
     * Needs the context, management id, view data and a listener; otherwise nothing is sent.
     */
    protected void reportEventWithMessage(int event, String message) {
        if (appContext != null && !TextUtils.isEmpty(managementId)) {
            if (viewData != null) {
                VideoAdEventListener listener = viewData.getEventListener();
                if (listener == null)
                    return;
                listener.onEvent(appContext, event, message);
            }
        }
    }

    /**
     * Top-aligns the video and its controls, then re-runs onDragOffset at the slide's current Y so
     * playback matches where the page sits.
     */
    protected void applyPortraitVideoLayout() {
        if (textureView != null && videoControlsLayer != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            textureView.setLayoutParams(lp);
            int orientationType = getFullscreenOrientationType();
            textureView.setFullscreenOrientationType(orientationType);
            RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) videoControlsLayer.getLayoutParams();
            clp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            clp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            videoControlsLayer.setLayoutParams(clp);
        }
        if (lpSlideLayout != null)
            onDragOffset((int) lpSlideLayout.getY());
    }

    /**
     * Sends the error to the listener as type 8, with the same preconditions as
     * reportEventWithMessage.
     */
    protected void reportError(VideoAdInfo info) {
        if (appContext != null && !TextUtils.isEmpty(managementId)) {
            if (viewData == null)
                return;
            VideoAdEventListener listener = viewData.getEventListener();
            if (listener == null)
                return;
            listener.onError(appContext, 8, info);
        }
    }

    /**
     * Sends the mute state to the listener as type 13.
     */
    protected void reportMuteChanged(boolean muted) {
        if (appContext != null && !TextUtils.isEmpty(managementId)) {
            if (viewData == null)
                return;
            VideoAdEventListener listener = viewData.getEventListener();
            if (listener == null)
                return;
            listener.onMuteChanged(appContext, 13, muted);
        }
    }

    /**
     * Mirrors mute: tracking and event 4 happen only when the player was muted and track is true.
     */
    protected void unmute(boolean track) {
        if (player == null)
            return;
        boolean wasMuted = player.isMuted();
        player.unmute();
        if (muteButton != null)
            muteButton.setIsMute(false);
        if (wasMuted && playerObserver != null && track) {
            playerObserver.trackUnmute();
            reportEvent(4);
        }
    }

    /**
     * Skip replaces mute when isViewDataNotValid() is true; each call creates new views.
     */
    protected void createMenuViews() {
        timeView = new ProgressTimeView(activity);
        closeButton = new CloseButton(activity);
        playButton = new PlayPauseButton(activity);
        adActionButton = new EndPortraitLayout(activity);
        actionBar = new EndLandscapeLayout(activity);
        if (isViewDataNotValid()) {
            skipButton = new SkipButtonView(activity);
        } else {
            muteButton = new MuteButton(activity);
        }
    }

    /**
     * State 4 is passed to the time view as ended; nothing happens without a player or time view.
     */
    protected void updateProgressTime() {
        if (player != null && timeView != null) {
            long position = player.getCurrentPosition();
            long duration = viewData.getDuration();
            boolean ended = player.getPlaybackState() == 4;
            timeView.update(position, duration, ended);
        }
    }

    /**
     * The tracker gets the VAST data, management id, player info and viewable config from
     * viewData.
     */
    protected ViewableController createPlayerObserver(VastData data) {
        Context context = appContext;
        ViewableController observer = new ViewableController(context, data, managementId, viewData.getPlayerInfo(context));
        observer.setViewableConfig(viewData.getViewableConfig());
        return observer;
    }

    /**
     * The web view and the retry view swap places.
     */
    protected void showLpRetryView() {
        if (lpWebView != null)
            lpWebView.setVisibility(View.GONE);
        if (lpRetryView != null)
            lpRetryView.setVisibility(View.VISIBLE);
    }

    /**
     * Used by onResume to rebuild the player from viewData's media URL.
     */
    protected PlayerController createPlayer() throws IllegalArgumentException {
        return new PlayerController(appContext, viewData.getMediaUrl());
    }

    /**
     * Every error carries adId and keyName as read in onCreate, which are empty if they were never
     * set.
     */
    protected VideoAdInfo buildError(int code, String message) {
        return new VideoAdInfo(adId, keyName, code, message);
    }
}
