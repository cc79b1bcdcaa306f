/*
 * Runs a fullscreen video ad screen on behalf of an activity. onCreate reads identifiers from the
 * launching intent, takes the shared ViewData, player and VAST data from VideoAdManager, and
 * builds one RelativeLayout tree holding the video, the tap-to-toggle controls, the banner, the
 * end card and the call-to-action buttons. Any failure replaces that tree with an error layout and
 * invalidates the ViewData. The activity's lifecycle, focus, configuration and multi-window
 * callbacks attach the player's texture view, resume or pause playback and re-apply the
 * per-orientation visibility rules. Clicks and player states are reported to a ViewableController
 * and to the ViewData's event dispatcher, while named SchedulerUtils tasks drive the progress bar
 * and player position and must be cancelled whenever playback stops.
 */
package app.videoads.instantlp;

import media.player.PlayerController;

import viewable.tracking.ViewableController;

import vast.VastData;
import vast.VastUtils;

import ad.view.controls.AdButtonCompactLayout;
import ad.view.controls.AdButtonLayout;
import ad.view.controls.AdCaptionLayout;
import ad.view.controls.AdHeaderView;
import ad.view.controls.AdIconLayout;
import ad.view.controls.AdImageTextLayout;
import ad.view.controls.AdSkipLayout;
import ad.view.controls.AspectRatioLayout;
import ad.view.controls.CaptionView;
import ad.view.controls.ControlBarLayout;
import ad.view.controls.IconTextView;
import ad.view.controls.MuteToggleButton;
import ad.view.controls.PlayButtonView;
import ad.view.controls.PlayPauseView;
import ad.view.controls.PlayerControlsLayout;
import ad.view.controls.ProgressControlLayout;
import ad.view.controls.SpinnerView;
import ad.view.controls.ThumbnailImageView;
import ad.view.controls.VideoTextureView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import java.util.List;

import jp.co.weltalin.android.ads.OmMeasurement;
import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.activity.YJVideoAdActivity;
import jp.co.weltalin.android.videoads.util.IdGenerator;
import jp.co.weltalin.android.videoads.util.NetworkUtils;
import jp.co.weltalin.android.videoads.util.SchedulerUtils;
import jp.co.weltalin.android.videoads.util.VideoSize;

import viewability.OmSdkHelper;

import app.ad.data.NativeAdData;

import common.Logger2;
import common.MainThreadRunner;
import common.ScreenInfo;

import app.videoads.wrapper.VideoAdInfo;
import core.VideoAdSettings;

import data.LayoutSize;
import data.VideoAdManager;
import data.ViewData;

import app.ad.action.AdActionDispatcher;

/**
 * Receives player callbacks (errors, state changes, buffering) and the thumbnail-loaded callback,
 * and is also fed the activity's lifecycle events. onCreate has to run first, because it sets
 * context, viewData, rootLayout and layoutMetrics, which almost every other method reads.
 */
public class VideoAdFullscreenController implements PlaybackListener, ThumbnailImageView.ThumbnailCallback {
    /**
     * SchedulerUtils id of the repeating progress-bar task. scheduleProgressUpdate checks it so
     * that only one such task is registered, and cancelSchedulers removes it on pause, error and
     * finish.
     */
    private static final String updateSchedulerId = String.valueOf(0);
    /**
     * View id of the player container. The banner, end card and compact layouts receive it in
     * their bind calls so they can position themselves against the video.
     */
    protected static final int containerViewId = IdGenerator.generateId();
    protected static final int bannerViewId = IdGenerator.generateId();
    protected static final int endCardViewId = IdGenerator.generateId();
    protected Context context = null;
    protected PlayerController player = null;
    private String adId = "";
    private String managementId = "";
    private String keyName = "";
    /**
     * Content view of the activity. showErrorView empties and reuses it, or creates it when
     * onCreate failed before building it.
     */
    RelativeLayout rootLayout = null;
    protected ViewGroup controlsLayout = null;
    protected AspectRatioLayout playerContainer = null;
    protected ViewableController eventReporter = null;
    /**
     * Holds String.valueOf(rootLayout), set in onCreate, and serves as the scheduler id of the
     * delayed control-hide task. Until onCreate sets it, the task is scheduled under the empty
     * string.
     */
    private String rootTag = "";
    private ProgressControlLayout progressView = null;
    protected SpinnerView loadingView = null;
    protected PlayPauseView playControlView = null;
    protected CaptionView playbackControlView = null;
    protected ControlBarLayout closeControlView = null;
    protected PlayerControlsLayout skipControlView = null;
    protected PlayButtonView toggleView = null;
    protected AdButtonLayout infoBarView = null;
    protected AdButtonCompactLayout descriptionView = null;
    protected AdSkipLayout learnMoreView = null;
    protected AdIconLayout closeView = null;
    protected MuteToggleButton muteButton = null;
    protected IconTextView replayButton = null;
    protected ThumbnailImageView thumbnailView = null;
    protected VideoTextureView textureView = null;
    protected ViewData viewData = null;
    private AudioManager audioManager = null;
    /**
     * Counts frames delivered by the surface texture. The surface listener stops incrementing at
     * Long.MAX_VALUE, so the count saturates instead of wrapping negative.
     */
    private long updateCount = 0L;
    private OrientationEventListener orientationListener = null;
    protected YJVideoAdActivity activity = null;
    private VastData vastData = null;
    private String landingPageUrl = "";
    protected String adTitle;
    protected String buttonText = "";
    protected String iconUrl;
    /**
     * Wall-clock time of the last onPause, or -1 when the screen has not been paused since it was
     * created. resumePlaybackAfterResume uses it both for the 30-minute player recreation and to
     * tell a fresh start from a return.
     */
    private long pausedAtMillis = -1L;
    /**
     * True from onPause until the next onResume. While it is set, play/pause taps are ignored and
     * resumePlaybackAfterResume keeps the video paused.
     */
    private boolean isPaused = false;
    protected int iconWidth;
    protected int iconHeight;
    protected AdImageTextLayout bannerView = null;
    protected AdCaptionLayout endCardView = null;
    /**
     * Set when the space around the video is too small, so only the learn-more button is shown. It
     * suppresses the banner and end card in portrait and selects the learn-more button in
     * showPlayingLayout.
     */
    protected boolean endCardShown = false;
    /**
     * Screen sides and measured heights of the progress bar, end card and caption, plus the window
     * top offset. Each height is 0 until it has been measured, and the ready-check methods fill in
     * only zero entries.
     */
    protected LayoutSize layoutMetrics = null;
    /**
     * Set by scheduleHideControls and cleared once the delayed hide has run. The layout listener
     * reads it so it does not hide controls that a user tap has just revealed and scheduled to
     * hide.
     */
    private boolean controlsHidePending = false;
    protected boolean isSmallScreen = false;
    /**
     * Becomes true when the global layout listener has measured everything and removed itself.
     * applyOrientationLayout and onMultiWindowModeChanged check it.
     */
    protected boolean layoutReady = false;
    /**
     * Records that the screen was created in multi-window mode, where the layout listener is not
     * installed. onMultiWindowModeChanged then installs it when leaving multi-window before layout
     * was ever completed.
     */
    private boolean multiWindowActive = false;
    /**
     * Handles the platform's audio-becoming-noisy broadcast, such as headphones being unplugged.
     * It acts only when both the toggle shows playing and the player reports playing. It marks the
     * ViewData paused so a later resume keeps the video stopped, shows the controls and schedules
     * their hide.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && "android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                PlayPauseView playControl = VideoAdFullscreenController.this.playControlView;
                if (playControl != null && playControl.getIsPlaying()) {
                    PlayerController currentPlayer = VideoAdFullscreenController.this.player;
                    if (currentPlayer != null && currentPlayer.isPlaying()) {
                        VideoAdFullscreenController.pauseFromReceiver(VideoAdFullscreenController.this, true);
                        ViewData viewData = VideoAdFullscreenController.this.viewData;
                        if (viewData != null) {
                            viewData.setPaused(true);
                        }
                        VideoAdFullscreenController controller = VideoAdFullscreenController.this;
                        if (controller.controlsLayout != null) {
                            controller.showControls();
                        }
                        VideoAdFullscreenController.scheduleControlsHideStatic(VideoAdFullscreenController.this);
                    }
                }
            }
        }
    };

    /**
     * Shared by the info bar, compact button, end card, learn-more button and replay layouts, so
     * every call-to-action click goes through onAdClicked.
     */
    protected final View.OnClickListener clickListener;
    /**
     * Installed on the player's texture view by setupTextureView. Only frame updates do any work:
     * they count frames and hide the loading spinner.
     */
    protected final TextureView.SurfaceTextureListener surfaceListener;

    /**
     * Only stores the activity and builds the two listeners. No view, context or player exists
     * until onCreate runs.
     */
    public VideoAdFullscreenController(YJVideoAdActivity activity) {
        VideoAdFullscreenController self = this;
        this.clickListener = view -> self.onAdClicked(view);
        this.surfaceListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself. Its
                // release is left to whatever else holds it.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                // Saturating increment: at Long.MAX_VALUE the count stays put instead of
                // overflowing.
                if (VideoAdFullscreenController.getUpdateCount(VideoAdFullscreenController.this) < Long.MAX_VALUE) {
                    VideoAdFullscreenController self = VideoAdFullscreenController.this;
                    VideoAdFullscreenController
                            .setUpdateCount(self, getUpdateCount(self) + 1L);
                }
                // A spinner that is already GONE needs nothing more, so most frames return here.
                SpinnerView loading = VideoAdFullscreenController.this.loadingView;
                if (loading != null && loading.getVisibility() == View.GONE) {
                    return;
                }
                PlayerController currentPlayer = VideoAdFullscreenController.this.player;
                // States 0 and 2 are the ones onPlaybackStateChanged shows the spinner for. A
                // frame rendered in any other state (for example 3) posts the spinner's hide,
                // while frames in states 0 and 2 leave it visible.
                if (currentPlayer != null && currentPlayer.getPlaybackState() != 2
                        && VideoAdFullscreenController.this.player.getPlaybackState() != 0) {
                    VideoAdFullscreenController.this.scheduleHideLoading();
                }
            }
        };
        this.activity = activity;
    }

    /**
     * Close handler for the close view that showErrorView creates. Like the other finish paths, it
     * does nothing when the activity is missing or already finishing, so repeated taps do not call
     * finish twice.
     */
    private void onCloseButtonClicked(View view) {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        this.activity.finish();
    }

    /**
     * Lazily caches the progress bar's height in layoutMetrics. Example: a call before layout
     * reads 0 and returns false; a call after layout reads 48, stores it and returns true; later
     * calls return true at once without re-reading, even if the view is resized.
     */
    private boolean isProgressViewReady() {
        LayoutSize metrics = this.layoutMetrics;
        boolean ready = false;
        if (metrics != null && this.progressView != null) {
            if (metrics.getProgressHeight() != 0) {
                return true;
            }
            this.layoutMetrics.setProgressHeight(this.progressView.getHeight());
            if (this.layoutMetrics.getProgressHeight() != 0) {
                ready = true;
            }
        }
        return ready;
    }

    /**
     * Decides from the toggle's displayed state, not from the player. It records the user's choice
     * in viewData so resumePlaybackAfterResume respects it, then restarts the 3-second hide timer.
     * Taps between onPause and onResume are dropped.
     */
    private void onPlayPauseClicked(View view) {
        if (this.isPaused) {
            return;
        }
        if (this.playControlView.getIsPlaying()) {
            pausePlayback(true);
            ViewData viewData = this.viewData;
            if (viewData != null) {
                viewData.setPaused(true);
            }
        } else {
            resumePlayback(true);
            ViewData viewData = this.viewData;
            if (viewData != null) {
                viewData.setPaused(false);
            }
        }
        scheduleHideControls();
    }

    /**
     * Caches the top of the window's visible display frame. A top of 0 is treated as not yet
     * known, so the frame is re-read on every call until a nonzero value arrives, and only then
     * does the method return true.
     */
    private boolean isWindowTopOffsetValid() {
        YJVideoAdActivity activity = this.activity;
        boolean result = false;
        if (activity != null) {
            LayoutSize metrics = this.layoutMetrics;
            if (metrics != null) {
                if (metrics.getWindowTop() != 0) {
                    return true;
                }
                Rect rect = new Rect();
                this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                this.layoutMetrics.setWindowTop(rect.top);
                if (this.layoutMetrics.getWindowTop() != 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Configuration orientation 1 is portrait and 2 is landscape. The request switches to
     * sensor-driven landscape (6) or portrait (7). updateOrientationLock later sets the request
     * back to unspecified (-1) once the physical device has turned the same way.
     */
    private void onOrientationClicked(View view) {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        int orientation = this.activity.getResources().getConfiguration().orientation;
        if (orientation == 1) {
            this.activity.setRequestedOrientation(6);
            ViewableController reporter = this.eventReporter;
            if (reporter != null) {
                reporter.trackRotateToLandscape();
            }
        } else if (orientation == 2) {
            this.activity.setRequestedOrientation(7);
            ViewableController reporter = this.eventReporter;
            if (reporter != null) {
                reporter.trackRotateToPortrait();
            }
        }
        scheduleHideControls();
    }

    /**
     * Static accessors such as this one give the anonymous listeners (layout, surface, receiver,
     * orientation and back callback) access to private state and methods.
     */
    static boolean isControlsHidePending(VideoAdFullscreenController controller) {
        return controller.controlsHidePending;
    }

    /**
     * Toggles based on the button's shown state. The new state is written to the VideoAdSettings
     * global, so later resumes apply the same mute choice, and the change is sent to the
     * dispatcher with the resulting value.
     */
    private void onMuteClicked(View view) {
        if (this.muteButton.getIsMute()) {
            unmutePlayer(true);
            VideoAdSettings.setMuted(false);
        } else {
            mutePlayer(true);
            VideoAdSettings.setMuted(true);
        }
        trackVolume(VideoAdSettings.isMuted());
    }

    static ProgressControlLayout getProgressView(VideoAdFullscreenController controller) {
        return controller.progressView;
    }

    /**
     * Close handler wired to the close view in setupControls. It shares the guard of the other
     * finish paths.
     */
    private void onCloseClicked(View view) {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        this.activity.finish();
    }

    static long getUpdateCount(VideoAdFullscreenController controller) {
        return controller.updateCount;
    }

    /**
     * restartPlayback seeks to 0, resumes with notification and already hides the controls when
     * they exist. The replay click is then reported separately from the restart.
     */
    private void onReplayClicked(View view) {
        restartPlayback();
        hideControls();
        ViewableController reporter = this.eventReporter;
        if (reporter != null) {
            reporter.trackReplayClick();
        }
    }

    static void setUpdateCount(VideoAdFullscreenController controller, long count) {
        controller.updateCount = count;
    }

    /**
     * Without viewData nothing is reported. Otherwise the click goes to the viewable reporter,
     * then to the dispatcher as action 11 with the landing page URL, then to OM measurement, and
     * finally the control-hide timer is restarted.
     */
    private void onAdClicked(View view) {
        if (this.viewData == null) {
            return;
        }
        ViewableController reporter = this.eventReporter;
        if (reporter != null) {
            reporter.trackClick();
        }
        trackEvent(11, this.landingPageUrl);
        OmMeasurement.notifyClick(this.viewData.getNativeAdData());
        scheduleHideControls();
    }

    /**
     * Called by the OnBackPressedCallback registered in onCreate, so back closes the screen
     * through the same finishing guard.
     */
    static void handleBackPress(VideoAdFullscreenController controller) {
        controller.finishActivity();
    }

    /**
     * Ended-state layout, posted from state 4. In landscape the skip-control layout is shown and
     * in portrait the close-control layout. Play/pause and all call-to-action buttons are hidden,
     * the thumbnail covers the video, the controls stay visible and the spinner is hidden.
     */
    private void showEndedLayout() {
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View closeLayout = this.closeControlView;
            if (closeLayout != null) {
                closeLayout.setVisibility(View.GONE);
            }
            View skipLayout = this.skipControlView;
            if (skipLayout != null) {
                skipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            View closeLayout = this.closeControlView;
            if (closeLayout != null) {
                closeLayout.setVisibility(View.VISIBLE);
            }
            View skipLayout = this.skipControlView;
            if (skipLayout != null) {
                skipLayout.setVisibility(View.GONE);
            }
        }
        View playControl = this.playControlView;
        if (playControl != null) {
            playControl.setVisibility(View.GONE);
        }
        View infoBar = this.infoBarView;
        if (infoBar != null) {
            infoBar.setVisibility(View.GONE);
        }
        View description = this.descriptionView;
        if (description != null) {
            description.setVisibility(View.GONE);
        }
        View learnMore = this.learnMoreView;
        if (learnMore != null) {
            learnMore.setVisibility(View.GONE);
        }
        View thumbnail = this.thumbnailView;
        if (thumbnail != null) {
            thumbnail.setVisibility(View.VISIBLE);
        }
        if (this.controlsLayout != null) {
            showControls();
        }
        scheduleHideLoading();
    }

    static void pauseFromReceiver(VideoAdFullscreenController controller, boolean pause) {
        controller.pausePlayback(pause);
    }

    /**
     * Posted from onConfigurationChanged so it runs after the new configuration has been applied.
     * It calls the subclass hook and then tries to attach the texture view again, and
     * setupTextureView does nothing when the view cannot attach.
     */
    private void refreshAfterConfigChange() {
        Activity activity = this.activity;
        if (activity != null && activity.isFinishing()) {
            return;
        }
        onBeforeTextureViewSetup();
        setupTextureView();
    }

    static void scheduleControlsHideStatic(VideoAdFullscreenController controller) {
        controller.scheduleHideControls();
    }

    /**
     * A tap on the video toggles the controls. Visible controls fade out, which only happens while
     * playing. Hidden controls are shown and get a new 3-second hide.
     */
    private void onRootLayoutClicked(View view) {
        if (this.controlsLayout.getVisibility() == View.VISIBLE) {
            fadeOutControls();
        } else {
            if (this.controlsLayout != null) {
                showControls();
            }
            scheduleHideControls();
        }
    }

    static void adjustOrientationStatic(VideoAdFullscreenController controller, int angle) {
        controller.updateOrientationLock(angle);
    }

    /**
     * Posted by onResume after the texture view is attached. It checks the player and texture
     * view, applies the stored mute setting silently, may replace a long-paused player, prepares
     * an idle player, and finally chooses between resuming, restarting and staying paused.
     */
    private void resumePlaybackAfterResume() {
        if (this.viewData == null) {
            return;
        }
        // Each missing prerequisite logs its own error code and switches to the error layout,
        // which also invalidates viewData so later resumes stop at the validity check in onResume.
        if (this.player == null) {
            VideoAdInfo adInfo = createError(1202, "Player is null onResume.");
            Logger2.error("YJVideoAdSDK", adInfo.toString());
            showErrorView(adInfo);
            return;
        }
        if (this.textureView == null) {
            VideoAdInfo adInfo = createError(1208, "TextureView is null.");
            Logger2.error("YJVideoAdSDK", adInfo.toString());
            showErrorView(adInfo);
            return;
        }
        if (VideoAdSettings.isMuted()) {
            mutePlayer(false);
        } else {
            unmutePlayer(false);
        }
        // Recreate the player when it has stayed paused for more than 30 minutes.
        if (this.pausedAtMillis != -1L && !TextUtils.isEmpty(this.viewData.getVideoUrl())
                && this.player.getVideoUri() != null && this.player.getTextureView() != null
                && System.currentTimeMillis() - this.pausedAtMillis > 1800000L) {
            // The position is read from the old player before it is released. The new player takes
            // the old URI and texture view and is stored back into viewData, so other users of
            // viewData see the replacement.
            int position = this.player.getCurrentPosition();
            this.player.release();
            PlayerController newPlayer = createPlayer();
            newPlayer.setActivity(this.activity);
            newPlayer.setVideoUri(this.player.getVideoUri().toString());
            newPlayer.setTextureView(this.player.getTextureView());
            this.player = newPlayer;
            newPlayer.seekTo(position);
            this.viewData.setPlayer(this.player);
        }
        // State 1 is handled as a player that has to be prepared again. That needs a network
        // connection and the surface kept in viewData, and the spinner is shown until frames
        // arrive.
        if (this.player.getPlaybackState() == 1) {
            if (!NetworkUtils.isNetworkAvailable(this.context)) {
                VideoAdInfo adInfo = createError(1217, "Network connection is not available.");
                Logger2.error("YJVideoAdSDK", adInfo.toString());
                showErrorView(adInfo);
                return;
            }
            if (this.viewData.getSurface() == null) {
                VideoAdInfo adInfo = createError(1209, "Surface is null");
                Logger2.error("YJVideoAdSDK", adInfo.toString());
                showErrorView(adInfo);
                return;
            }
            scheduleShowLoading();
            this.player.prepare();
            this.player.setSurface(this.viewData.getSurface());
            this.viewData.setStartTime(System.currentTimeMillis());
            int resumePosition = this.viewData.getResumePosition();
            if (resumePosition != 0) {
                // The seek-skipped flag is consumed once: when set, this resume keeps the player's
                // position and clears the flag, so the next resume seeks to the stored position
                // again.
                if (this.viewData.isSeekSkipped()) {
                    this.viewData.setSeekSkipped(false);
                } else {
                    this.player.seekTo(resumePosition);
                }
            }
        }
        // Second mute pass. Because the first pass unmuted silently, the unmute here finds the
        // player already unmuted and sends no event. Only a player that was muted in between is
        // reported.
        if (VideoAdSettings.isMuted()) {
            mutePlayer(false);
        } else {
            unmutePlayer(true);
        }
        // Example: the first resume after creation with an ended player takes the second branch
        // because pausedAtMillis is still -1, and replays from 0. After any onPause,
        // pausedAtMillis is set, so a video paused by the user or by onPause (viewData paused)
        // matches no branch and stays paused.
        if (!this.viewData.isPaused() && !this.player.isEnded() && !this.isPaused) {
            resumePlayback(this.viewData.shouldNotifyResume());
        } else if (this.pausedAtMillis == -1L && this.player.isEnded() && !this.isPaused) {
            restartPlayback();
        } else if (this.isPaused) {
            if (this.player.isEnded()) {
                restartPlayback();
            }
            // The player's activity is detached for the pause and attached again afterwards.
            // restartPlayback, onPause and the state-4 handler bracket their calls the same way.
            this.player.setActivity(null);
            pausePlayback(true);
            this.player.setActivity(this.activity);
            this.viewData.setPaused(true);
            updateProgress();
        }
    }

    /**
     * Posted 100 ms after a focus loss that happened with the video ended.
     */
    private void pauseAfterFocusLoss() {
        pausePlayback(true);
    }

    static boolean isEndCardReady(VideoAdFullscreenController controller) {
        return controller.isEndCardLayoutReady();
    }

    private void showLoadingView() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the fade-out and then clears the pending flag, even when the fade-out returned early
     * because the video was not playing. A new hide therefore needs a new schedule.
     */
    private void hideControlsNow() {
        fadeOutControls();
        this.controlsHidePending = false;
    }

    static boolean isPlaybackReady(VideoAdFullscreenController controller) {
        return controller.isPlaybackLayoutReady();
    }

    /**
     * The scheduler callback moves the hide onto the main thread through MainThreadRunner before
     * any view is touched.
     */
    private void postHideControls() {
        VideoAdFullscreenController self = this;
        MainThreadRunner.post(() -> self.hideControlsNow());
    }

    static boolean isProgressReady(VideoAdFullscreenController controller) {
        return controller.isProgressViewReady();
    }

    private void postProgressUpdate() {
        VideoAdFullscreenController self = this;
        MainThreadRunner.post(() -> self.updateProgress());
    }

    static boolean isWindowReady(VideoAdFullscreenController controller) {
        return controller.isWindowTopOffsetValid();
    }

    /**
     * Creates the AudioManager lazily from the activity. With a request it uses the request-based
     * API, and without one it uses the listener-based API with a no-op listener. A return of 0
     * (request failed) is only logged as a warning with code 1216.
     */
    private void abandonAudioFocus(AudioFocusRequest request) {
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) this.activity.getSystemService("audio");
        }
        if (request != null) {
            if (this.audioManager.abandonAudioFocusRequest(request) == 0) {
                Logger2.warn("YJVideoAdSDK", createError(1216,
                        "Failed to abandon audio focus.").toString());
            }
        } else if (this.audioManager
                .abandonAudioFocus(focusChange -> ignoreAudioFocus(focusChange)) == 0) {
            Logger2.warn("YJVideoAdSDK", createError(1216,
                    "Failed to abandon audio focus.").toString());
        }
    }

    /**
     * Runs every 30 scheduler time units while playing, through postPlayerPositionUpdate, and does
     * nothing once the player is gone.
     */
    private void updatePlayerPosition() {
        PlayerController currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.updatePosition();
        }
    }

    private void postPlayerPositionUpdate() {
        VideoAdFullscreenController self = this;
        MainThreadRunner.post(() -> self.updatePlayerPosition());
    }

    /**
     * Progress callback installed on the reporter by startPlayerObserver. It is skipped while the
     * player reports state -1. A NullPointerException from the percentage or duration lookups ends
     * playback in the error layout.
     */
    private void reportPercentage() {
        if (this.eventReporter == null) {
            return;
        }
        PlayerController currentPlayer = this.player;
        if (currentPlayer != null && currentPlayer.getPlaybackState() != -1) {
            try {
                this.eventReporter.updateProgress(this.player.getProgressPercentage(this.viewData.getDuration()),
                        this.player.getCurrentPosition(), this.viewData.getDuration());
            } catch (NullPointerException exception) {
                VideoAdInfo adInfo = createError(1200, "Failed get Percentage Information.");
                Logger2.error("YJVideoAdSDK", adInfo.toString());
                showErrorView(adInfo);
            }
        }
    }

    private void sendTrackingEvent(int action) {
        trackEvent(action, null);
    }

    /**
     * The player is always muted and the button always updated. The event is reported only when
     * the player was unmuted before and notify is true, and the dispatcher event (action 3) is
     * sent only when a viewable reporter exists as well.
     */
    private void mutePlayer(boolean notify) {
        PlayerController currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        boolean wasMuted = currentPlayer.isMuted();
        this.player.mute();
        MuteToggleButton button = this.muteButton;
        if (button != null) {
            button.setIsMute(true);
        }
        if (!wasMuted) {
            ViewableController reporter = this.eventReporter;
            if (reporter != null && notify) {
                reporter.trackMute();
                this.sendTrackingEvent(3);
            }
        }
    }

    /**
     * Every dispatcher call passes the same guard chain: context, a nonempty managementId,
     * viewData and its dispatcher. If any is missing the event is dropped, so failures in onCreate
     * before managementId is read send nothing.
     */
    private void trackEvent(int action, String value) {
        if (this.context == null || TextUtils.isEmpty(this.managementId)) {
            return;
        }
        if (this.viewData == null) {
            return;
        }
        AdActionDispatcher dispatcher = this.viewData.getEventDispatcher();
        if (dispatcher == null) {
            return;
        }
        dispatcher.sendEvent(this.context, action, value);
    }

    private void trackError(VideoAdInfo adInfo) {
        if (this.context == null || TextUtils.isEmpty(this.managementId)) {
            return;
        }
        if (this.viewData == null) {
            return;
        }
        AdActionDispatcher dispatcher = this.viewData.getEventDispatcher();
        if (dispatcher == null) {
            return;
        }
        // Errors are always sent as action 8 with the VideoAdInfo carrying the code and message.
        dispatcher.sendError(this.context, 8, adInfo);
    }

    private void trackVolume(boolean muted) {
        if (this.context == null || TextUtils.isEmpty(this.managementId)) {
            return;
        }
        if (this.viewData == null) {
            return;
        }
        AdActionDispatcher dispatcher = this.viewData.getEventDispatcher();
        if (dispatcher == null) {
            return;
        }
        // Mute changes are sent as action 13 with the new muted value, separately from the action
        // 3/4 events that mutePlayer and unmutePlayer send.
        dispatcher.sendMuteChange(this.context, 13, muted);
    }

    /**
     * The player is paused only when the texture view is available, but the toggle, the visible
     * controls and the cancelled progress and position schedulers are updated in every case. The
     * pause is reported (action 1 and trackPause) only when the player was playing and notify is
     * true.
     */
    private void pausePlayback(boolean notify) {
        PlayerController currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        boolean wasPlaying = currentPlayer.isPlaying();
        VideoTextureView view = this.textureView;
        if (view != null && view.isAvailable()) {
            this.player.pause();
        }
        PlayPauseView playControl = this.playControlView;
        if (playControl != null) {
            playControl.setIsPlaying(false);
        }
        if (this.controlsLayout != null) {
            showControls();
        }
        this.cancelSchedulers();
        this.cancelFullscreenSchedulers();
        if (wasPlaying && notify) {
            this.sendTrackingEvent(1);
            ViewableController reporter = this.eventReporter;
            if (reporter != null) {
                reporter.trackPause();
            }
        }
    }

    /**
     * Vertical videos get a replay button and a caption view and no mute button, while other
     * videos get only a mute button. Fields for views that are not created stay null, which is why
     * later code null-checks them. viewData has to be set first because isVerticalVideo reads it.
     */
    private void createViews() {
        this.progressView = new ProgressControlLayout(this.activity);
        this.closeView = new AdIconLayout(this.activity);
        this.playControlView = new PlayPauseView(this.activity);
        this.closeControlView = new ControlBarLayout(this.activity);
        this.skipControlView = new PlayerControlsLayout(this.activity);
        this.toggleView = new PlayButtonView(this.activity);
        if (isVerticalVideo()) {
            this.replayButton = new IconTextView(this.activity);
            this.playbackControlView = new CaptionView(this.activity);
        } else {
            this.muteButton = new MuteToggleButton(this.activity);
        }
    }

    /**
     * Plays only when the texture view is available, and reports the resume (action 2) only if the
     * player was not already playing. The toggle, the playing layout and both schedulers are set
     * up regardless; the schedulers retry every 100 units while player or duration are missing.
     */
    private void resumePlayback(boolean notify) {
        if (this.player != null) {
            VideoTextureView view = this.textureView;
            if (view != null && view.isAvailable()) {
                boolean wasPlaying = this.player.isPlaying();
                this.player.play();
                if (!wasPlaying && notify) {
                    this.sendTrackingEvent(2);
                    ViewableController reporter = this.eventReporter;
                    if (reporter != null) {
                        reporter.trackResume();
                    }
                }
            }
        }
        PlayPauseView playControl = this.playControlView;
        if (playControl != null) {
            playControl.setIsPlaying(true);
        }
        MainThreadRunner.post(this::showPlayingLayout);
        scheduleProgressUpdate();
        scheduleFullscreenUpdate();
    }

    /**
     * Reuses the reporter already stored in viewData, or creates one and stores it there. A player
     * past position 0 restores the reporter's progress, and a player in state 1 marks the reporter
     * idle.
     */
    private void setupEventReporter(VastData vast) {
        if (this.viewData.getEventReporter() == null) {
            ViewableController reporter = this.eventReporter = createEventReporter(vast);
            this.viewData.setEventReporter(reporter);
        } else {
            this.eventReporter = this.viewData.getEventReporter();
        }
        if (this.player.getCurrentPosition() > 0) {
            try {
                this.eventReporter.restoreProgress(this.player.getProgressPercentage(this.viewData.getDuration()),
                        this.player.getCurrentPosition());
            } catch (NullPointerException exception) {
                VideoAdInfo adInfo = createError(1200, "Failed get Percentage Information.");
                Logger2.error("YJVideoAdSDK", adInfo.toString());
                showErrorView(adInfo);
            }
        }
        if (this.player.getPlaybackState() == 1) {
            this.eventReporter.setIdle(true);
        }
    }

    /**
     * Built from the application context, the VAST data, the managementId and viewData's tracking
     * parameters, with viewData's extra parameters attached.
     */
    private ViewableController createEventReporter(VastData vast) {
        Context context = this.context;
        ViewableController reporter = new ViewableController(context, vast, this.managementId,
                this.viewData.getTrackingParams(context));
        reporter.setExtraParams(this.viewData.getExtraParams());
        return reporter;
    }

    /**
     * A new player for viewData's video URL. resumePlaybackAfterResume then copies the URI and
     * texture view of the old player into it.
     */
    private PlayerController createPlayer() throws IllegalArgumentException {
        return new PlayerController(this.context, this.viewData.getVideoUrl());
    }

    /**
     * Only asks for focus when music is already active and the music stream (3) has a nonzero
     * volume. The request uses media usage (1), music content type (2) and full gain (1), and a
     * result of 1 means granted.
     */
    private void requestAudioFocus() {
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) activity.getSystemService("audio");
        }
        if (!this.audioManager.isMusicActive() || this.audioManager.getStreamVolume(3) == 0) {
            return;
        }
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        builder.setUsage(1);
        builder.setContentType(2);
        AudioAttributes attributes = builder.build();
        AudioFocusRequest.Builder builder2 = new AudioFocusRequest.Builder(1);
        builder2.setAudioAttributes(attributes);
        AudioFocusRequest request = builder2.build();
        // Focus is released again as soon as it has been granted.
        if (this.audioManager.requestAudioFocus(request) == 1) {
            abandonAudioFocus(request);
        }
    }

    /**
     * Fills the fields the banner and buttons need. The button text falls back to a string
     * resource when VAST has none, and the extra text is copied only when viewData has none. Only
     * a null VAST, an icon width of -1 or an icon height of -1 returns false, and both icon checks
     * log code 1206.
     */
    private boolean validateVastData() {
        VastData vast = this.vastData;
        if (vast == null) {
            Logger2.warn("YJVideoAdSDK", createError(1206,
                    "VastData is null.").toString());
            return false;
        }
        this.buttonText = VastUtils.getButtonText(vast);
        if (TextUtils.isEmpty(this.buttonText)) {
            this.buttonText = this.activity.getResources().getText(R.string.video_ad_default_button_text).toString();
        }
        if (TextUtils.isEmpty(this.viewData.getExtraText())) {
            this.viewData.setExtraText(VastUtils.getExtraText(this.vastData));
        }
        this.adTitle = parseAdTitle();
        this.iconUrl = parseIconUrl();
        this.iconWidth = parseIconWidth();
        if (this.iconWidth == -1) {
            Logger2.warn("YJVideoAdSDK", createError(1206, "Icon Width is illegal value.")
                    .toString());
            return false;
        }
        this.iconHeight = parseIconHeight();
        if (this.iconHeight == -1) {
            Logger2.warn("YJVideoAdSDK", createError(1206, "Icon Height is illegal value.")
                    .toString());
            return false;
        }
        return true;
    }

    /**
     * Shared finishing guard: nothing happens without an activity or when it is already finishing.
     */
    private void finishActivity() {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        this.activity.finish();
    }

    /**
     * Installs a global layout listener on the controls that runs on every layout pass until all
     * conditions hold: views exist, portrait orientation, and nonzero progress, end card, caption
     * and window-top measurements. Only then does it decide between the full layout and the
     * learn-more-only layout and remove itself.
     */
    private void addLayoutListener() {
        this.controlsLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        VideoAdFullscreenController self = VideoAdFullscreenController.this;
                        if (self.rootLayout == null) {
                            return;
                        }
                        if (VideoAdFullscreenController.getProgressView(self) == null) {
                            return;
                        }
                        VideoAdFullscreenController outer = VideoAdFullscreenController.this;
                        if (outer.bannerView == null) {
                            return;
                        }
                        if (outer.endCardView == null) {
                            return;
                        }
                        if (outer.learnMoreView == null) {
                            return;
                        }
                        // In landscape the listener returns without removing itself, so it keeps
                        // waiting for a later portrait layout pass.
                        if (outer.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            return;
                        }
                        if (!isProgressReady(VideoAdFullscreenController.this)) {
                            return;
                        }
                        if (!isEndCardReady(VideoAdFullscreenController.this)) {
                            return;
                        }
                        if (!isPlaybackReady(VideoAdFullscreenController.this)) {
                            return;
                        }
                        if (!isWindowReady(VideoAdFullscreenController.this)) {
                            return;
                        }
                        // Too little space around the video hides the banner and end card and
                        // shows only the learn-more button.
                        if (VideoAdFullscreenController.this.isControlsOverlapping()) {
                            VideoAdFullscreenController.this.showLearnMoreOnly();
                        }
                        if (VideoAdFullscreenController.this.isVerticalVideo()) {
                            VideoAdFullscreenController.this.onLayoutSettled();
                        }
                        VideoAdFullscreenController.this.controlsLayout.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        // The controls are hidden after measuring unless a scheduled hide is
                        // already pending.
                        if (!isControlsHidePending(VideoAdFullscreenController.this)) {
                            VideoAdFullscreenController.this.hideControls();
                        }
                        VideoAdFullscreenController.this.layoutReady = true;
                    }
                });
    }

    /**
     * Stores the screen's short and long side whatever the current orientation. Example: 1080×2340
     * in portrait and 2340×1080 in landscape both give short 1080 and long 2340.
     */
    private void updateScreenSize() {
        Context context = this.context;
        if (context != null && this.layoutMetrics != null) {
            int width = ScreenInfo.getScreenWidth(context);
            int height = ScreenInfo.getScreenHeight(this.context);
            if (width < height) {
                this.layoutMetrics.setScreenShortSide(width);
                this.layoutMetrics.setScreenLongSide(height);
            } else {
                this.layoutMetrics.setScreenShortSide(height);
                this.layoutMetrics.setScreenLongSide(width);
            }
        }
    }

    /**
     * Uses the AdTitle value only when VAST holds exactly one; none or several give "".
     */
    private String parseAdTitle() {
        VastData vast = this.vastData;
        List<String> list = vast.getValues(vast.getAdId(), "AdTitle");
        return (list != null && list.size() == 1) ? list.get(0) : "";
    }

    /**
     * Shows the spinner before binding. onThumbnailReady hides it again whatever the load status.
     */
    private void bindThumbnail() {
        if (this.thumbnailView == null) {
            return;
        }
        if (this.viewData == null) {
            return;
        }
        scheduleShowLoading();
        this.thumbnailView.bind(this.viewData);
    }

    /**
     * Exactly one height attribute is parsed. A missing or repeated attribute gives the default
     * 40, and a non-numeric one gives -1, which makes validateVastData fail. Example: "48" gives
     * 48 and "48px" gives -1.
     */
    private int parseIconHeight() {
        VastData vast = this.vastData;
        List<String> list = vast.getAttributeValues(vast.getAdId(), "Icon", "height");
        if (list != null && list.size() == 1) {
            try {
                return Integer.parseInt(list.get(0));
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                return -1;
            }
        }
        return 40;
    }

    /**
     * Same rules as the height: one value is parsed, none or several give 40, and a parse failure
     * gives -1.
     */
    private int parseIconWidth() {
        VastData vast = this.vastData;
        List<String> list = vast.getAttributeValues(vast.getAdId(), "Icon", "width");
        if (list != null && list.size() == 1) {
            try {
                return Integer.parseInt(list.get(0));
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                return -1;
            }
        }
        return 40;
    }

    /**
     * Posts to the main thread and does nothing before the spinner exists.
     */
    private void scheduleShowLoading() {
        if (this.loadingView == null) {
            return;
        }
        VideoAdFullscreenController self = this;
        MainThreadRunner.post(() -> self.showLoadingView());
    }

    /**
     * Returns the first image/jpeg StaticResource whose parent element is Icon and whose URL is
     * http or https. Otherwise it returns "".
     */
    private String parseIconUrl() {
        String currentAdId = this.vastData.getAdId();
        List<VastData.Resource> list = this.vastData.getResources(currentAdId, "StaticResource", "image/jpeg");
        if (list == null) {
            return "";
        }
        for (VastData.Resource resource : list) {
            if (TextUtils.equals(resource.getParentName(), "Icon")
                    && (URLUtil.isHttpUrl(resource.getUrl()) || URLUtil.isHttpsUrl(resource.getUrl()))) {
                return resource.getUrl();
            }
        }
        return "";
    }

    /**
     * Returns the default display's size in pixels, or null when the activity or display is
     * missing, which computeFullscreenOrientation turns into -1.
     */
    private Point getScreenSize() {
        Activity activity = this.activity;
        if (activity == null) {
            return null;
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        if (defaultDisplay == null) {
            return null;
        }
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    /**
     * Errors carry adId and keyName as currently set, so errors raised early in onCreate carry
     * empty values.
     */
    private VideoAdInfo createError(int code, String message) {
        return new VideoAdInfo(this.adId, this.keyName, code, message);
    }

    /**
     * Marks the hide as pending and schedules it 3000 units ahead under rootTag. Each tap or click
     * calls this again.
     */
    private void scheduleHideControls() {
        this.controlsHidePending = true;
        VideoAdFullscreenController self = this;
        SchedulerUtils.DelayedTask task = () -> self.postHideControls();
        SchedulerUtils.schedule(this.rootTag, task, 3000);
    }

    /**
     * Starts the repeating progress task once player and duration are known, otherwise it retries
     * after 100 units. The period is duration/1000 capped at 1000. Example: 30000 ms gives 30 and
     * 2000000 ms gives 1000, while a duration below 1000 gives 0.
     */
    private void scheduleProgressUpdate() {
        String schedulerId = VideoAdFullscreenController.updateSchedulerId;
        if (SchedulerUtils.isScheduled(schedulerId)) {
            return;
        }
        if (SchedulerUtils.isScheduled("ID_SCHEDULER_RETRY")) {
            SchedulerUtils.cancel("ID_SCHEDULER_RETRY");
        }
        if (this.player != null && this.viewData.getDuration() > 0) {
            int i = this.viewData.getDuration() / 1000;
            int period = i <= 1000 ? i : 1000;
            VideoAdFullscreenController self = this;
            SchedulerUtils.scheduleRepeating(schedulerId, () -> self.postProgressUpdate(), period);
            SchedulerUtils.cancel("ID_SCHEDULER_RETRY");
            return;
        }
        VideoAdFullscreenController self = this;
        SchedulerUtils.schedule("ID_SCHEDULER_RETRY", () -> self.scheduleProgressUpdate(), 100);
    }

    /**
     * Reports an error with code 0 and an empty message. The specific cause is logged separately
     * by the caller.
     */
    private void reportLoadError() {
        showErrorView(createError(0, ""));
    }

    /**
     * Same pattern as the progress task. While the player is null it retries after 100 units; once
     * the player exists it repeats every 30 units and the retry is cancelled.
     */
    private void scheduleFullscreenUpdate() {
        if (SchedulerUtils.isScheduled("FULLSCREEN_POSITION_UPDATE_SCHEDULER_ID")) {
            return;
        }
        if (this.player == null) {
            VideoAdFullscreenController self = this;
            SchedulerUtils.schedule("FULLSCREEN_POSITION_UPDATE_RETRY_SCHEDULER_ID",
                    () -> self.scheduleFullscreenUpdate(), 100);
            return;
        }
        VideoAdFullscreenController self = this;
        SchedulerUtils.scheduleRepeating("FULLSCREEN_POSITION_UPDATE_SCHEDULER_ID",
                () -> self.postPlayerPositionUpdate(), 30);
        SchedulerUtils.cancel("FULLSCREEN_POSITION_UPDATE_RETRY_SCHEDULER_ID");
    }

    /**
     * Ends playback for good. viewData is marked invalid, so every later onResume shows this
     * layout again. OM gets a video error, the player stops, all schedulers and progress tracking
     * stop, and the content becomes a close button over the error header before the error is sent.
     */
    private void showErrorView(VideoAdInfo adInfo) {
        ViewData viewData = this.viewData;
        if (viewData != null) {
            viewData.setValid(false);
            NativeAdData nativeAd = this.viewData.getNativeAdData();
            if (nativeAd != null && nativeAd.getViewableSession() != null) {
                OmSdkHelper.onVideoError(nativeAd.getViewableSession(), "Fail to play the video.");
                Logger2.debug("Viewable Controller videoError called.");
            }
        }
        PlayerController currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
        cancelSchedulers();
        stopReporting();
        cancelFullscreenSchedulers();
        AdHeaderView errorView = new AdHeaderView(this.activity);
        errorView.setMode(1);
        errorView.applyLayout();
        ViewGroup rootLayout = this.rootLayout;
        if (rootLayout == null) {
            // When onCreate failed before building the root layout, a fresh one is created here.
            this.rootLayout = new RelativeLayout(this.context);
        } else {
            rootLayout.removeAllViews();
        }
        View view = this.closeView;
        if (view == null) {
            VideoAdFullscreenController self = this;
            this.closeView = new AdIconLayout(this.context);
            this.closeView.setOnCloseListener(view1 -> self.onCloseButtonClicked(view1));
            this.closeView.applyLayout();
        } else {
            // A view can have only one parent, so the existing close button is detached from the
            // controls before it is added to the error layout.
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.closeView);
            }
        }
        RelativeLayout layout = new RelativeLayout(this.context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(this.closeView);
        layout.addView(errorView);
        this.rootLayout.addView(layout);
        this.activity.setContentView(this.rootLayout);
        if (adInfo != null) {
            trackError(adInfo);
        }
    }

    /**
     * Returns true only when VAST data, context, a nonempty managementId, viewData and a player
     * are all present. Earlier progress tracking is stopped before the reporter is set up again
     * and given the percentage callback.
     */
    private boolean startPlayerObserver(VastData vast) {
        if (vast == null) {
            return false;
        }
        if (this.context != null) {
            if (!TextUtils.isEmpty(this.managementId)) {
                if (this.viewData != null) {
                    if (this.player == null) {
                        return false;
                    }
                    stopReporting();
                    this.setupEventReporter(vast);
                    VideoAdFullscreenController self = this;
                    this.eventReporter.setProgressListener(() -> self.reportPercentage());
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * createViews must run before setupControls, because setupControls wires and adds the views it
     * creates.
     */
    private void createControlsLayout() {
        this.controlsLayout = new RelativeLayout(this.activity);
        this.controlsLayout.setId(0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.controlsLayout.setLayoutParams(params);
        this.createViews();
        this.setupControls();
    }

    private void cancelSchedulers() {
        SchedulerUtils.cancel(VideoAdFullscreenController.updateSchedulerId);
        SchedulerUtils.cancel("ID_SCHEDULER_RETRY");
    }

    /**
     * Builds the control column through RelativeLayout anchors. The orientation toggle gets an id,
     * the replay or mute button anchors to it under a shared id, the progress bar anchors to that
     * button, and a vertical video's caption anchors to the progress bar. Ids are assigned before
     * each view is added.
     */
    private void setupControls() {
        VideoAdFullscreenController self = this;
        playControlView.setOnToggleListener(view -> self.onPlayPauseClicked(view));
        playControlView.applyLayout();
        addPlayerControls();
        createReplayLayouts();
        toggleView.setOnToggleListener(view -> self.onOrientationClicked(view));
        toggleView.applyLayout();
        int toggleId = IdGenerator.generateId();
        toggleView.setId(toggleId);
        controlsLayout.addView(toggleView);
        int muteId = IdGenerator.generateId();
        if (isVerticalVideo()) {
            replayButton.setAnchorId(toggleId);
            replayButton.applyLayout();
            replayButton.setId(muteId);
            controlsLayout.addView(replayButton);
        } else {
            View.OnClickListener listener = view -> self.onMuteClicked(view);
            muteButton.bind(toggleId, listener);
            if (isMultiWindowMode()) {
                muteButton.setMultiWindowStyle();
            } else {
                muteButton.setDefaultStyle();
            }
            muteButton.setId(muteId);
            controlsLayout.addView(muteButton);
        }
        progressView.setAnchorId(muteId);
        int progressId = IdGenerator.generateId();
        progressView.setId(progressId);
        controlsLayout.addView(progressView);
        if (isVerticalVideo()) {
            playbackControlView.setAnchorId(progressId);
            playbackControlView.applyLayout();
            controlsLayout.addView(playbackControlView);
        }
        closeView.setOnCloseListener(view -> self.onCloseClicked(view));
        closeView.applyLayout();
        controlsLayout.addView(closeView);
    }

    /**
     * Cancels both the repeating position task and its pending retry.
     */
    private void cancelFullscreenSchedulers() {
        SchedulerUtils.cancel("FULLSCREEN_POSITION_UPDATE_SCHEDULER_ID");
        SchedulerUtils.cancel("FULLSCREEN_POSITION_UPDATE_RETRY_SCHEDULER_ID");
    }

    private void stopReporting() {
        if (this.eventReporter != null) {
            this.eventReporter.stopProgressTracking();
        }
    }

    /**
     * A video is square when its width equals its height, for example 1080×1080, and square videos
     * use the compact layout like vertical ones.
     */
    private boolean isSquareVideo() {
        if (this.viewData == null) {
            return false;
        }
        VideoSize size = this.viewData.getVideoSize();
        return size.getHeight() == size.getWidth();
    }

    // Releases the orientation lock once the device has turned to the requested orientation.
    private void updateOrientationLock(int angle) {
        int requestedOrientation = this.activity.getRequestedOrientation();
        if (-1 == requestedOrientation) {
            return;
        }
        // Example with sensor portrait requested: angles 20–160 or 200–340 keep the lock, so the
        // device is still held sideways. An angle of 5 or 180 releases it, and so does the
        // listener's -1 for an unknown angle.
        if (7 == requestedOrientation) {
            if (angle >= 200 && angle <= 340) {
                return;
            }
            if (angle >= 20 && angle <= 160) {
                return;
            }
        } else if (6 == requestedOrientation) {
            if (angle <= 70) {
                return;
            }
            if (angle >= 290) {
                return;
            }
        }
        this.activity.setRequestedOrientation(-1);
    }

    /**
     * Mirrors mutePlayer: the player is always unmuted, and the action 4 event is sent only when
     * the player was muted, notify is true and a reporter exists.
     */
    private void unmutePlayer(boolean notify) {
        PlayerController currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        boolean wasMuted = currentPlayer.isMuted();
        this.player.unmute();
        MuteToggleButton button = this.muteButton;
        if (button != null) {
            button.setIsMute(false);
        }
        if (wasMuted) {
            ViewableController reporter = this.eventReporter;
            if (reporter != null && notify) {
                reporter.trackUnmute();
                this.sendTrackingEvent(4);
            }
        }
    }

    /**
     * Same lazy caching as the progress bar, for the end card's height.
     */
    private boolean isEndCardLayoutReady() {
        LayoutSize metrics = this.layoutMetrics;
        boolean ready = false;
        if (metrics != null && this.endCardView != null) {
            if (metrics.getEndCardHeight() != 0) {
                return true;
            }
            this.layoutMetrics.setEndCardHeight(this.endCardView.getHeight());
            if (this.layoutMetrics.getEndCardHeight() != 0) {
                ready = true;
            }
        }
        return ready;
    }

    /**
     * Applies the same orientation type to both the texture view and its container. The value is
     * -1 when it cannot be computed.
     */
    private void applyFullscreenOrientation() {
        int orientation = this.computeFullscreenOrientation();
        VideoTextureView textureView = this.textureView;
        if (textureView != null) {
            textureView.setFullscreenOrientationType(orientation);
        }
        AspectRatioLayout container = this.playerContainer;
        if (container != null) {
            container.setFullscreenOrientationType(orientation);
        }
    }

    /**
     * No-op listener passed to the listener-based abandonAudioFocus call.
     */
    private static void ignoreAudioFocus(int focusChange) {
    }

    /**
     * Horizontal videos have no caption view and count as ready at once. Otherwise the caption's
     * height is cached like the other measurements.
     */
    private boolean isPlaybackLayoutReady() {
        ViewData viewData = this.viewData;
        if (viewData != null && viewData.isHorizontalVideo()) {
            return true;
        }
        LayoutSize metrics = this.layoutMetrics;
        if (metrics == null || this.playbackControlView == null) {
            return false;
        }
        if (metrics.getCaptionHeight() != 0) {
            return true;
        }
        this.layoutMetrics.setCaptionHeight(this.playbackControlView.getHeight());
        return this.layoutMetrics.getCaptionHeight() != 0;
    }

    private void hideLoadingView() {
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Passes the position, the duration and an ended flag, true for state 4, to the progress bar.
     */
    private void updateProgress() {
        PlayerController currentPlayer = this.player;
        if (currentPlayer != null && this.progressView != null) {
            long position = currentPlayer.getCurrentPosition();
            long duration = this.viewData.getDuration();
            boolean ended = this.player.getPlaybackState() == 4;
            this.progressView.updateProgress(position, duration, ended);
        }
    }

    /**
     * Subclass hook, called before the texture view is attached again after a configuration
     * change.
     */
    protected void onBeforeTextureViewSetup() {
    }

    /**
     * Subclass hook, called by the layout listener for vertical videos once all measurements are
     * known.
     */
    protected void onLayoutSettled() {
    }

    protected void addPlayerContainer() {
        this.rootLayout.addView(this.playerContainer);
    }

    protected void addPlayerControls() {
        this.controlsLayout.addView(this.playControlView);
    }

    protected void postEndedLayout() {
        VideoAdFullscreenController self = this;
        MainThreadRunner.post(() -> self.showEndedLayout());
    }

    /**
     * Playing-state layout, posted by resumePlayback. Portrait shows the compact button in
     * multi-window, or the learn-more button when a compact video has endCardShown. Landscape
     * shows the compact button in multi-window and the info bar otherwise. The thumbnail is always
     * hidden.
     */
    protected void showPlayingLayout() {
        View closeLayout = this.closeControlView;
        if (closeLayout != null) {
            closeLayout.setVisibility(View.GONE);
        }
        View skipLayout = this.skipControlView;
        if (skipLayout != null) {
            skipLayout.setVisibility(View.GONE);
        }
        View playControl = this.playControlView;
        if (playControl != null) {
            playControl.setVisibility(View.VISIBLE);
        }
        View infoBar = this.infoBarView;
        if (infoBar != null) {
            infoBar.setVisibility(View.GONE);
        }
        View learnMore = this.learnMoreView;
        if (learnMore != null) {
            learnMore.setVisibility(View.GONE);
        }
        View description = this.descriptionView;
        if (description != null) {
            description.setVisibility(View.GONE);
        }
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isMultiWindowMode()) {
                View view = this.descriptionView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            } else if (shouldUseCompactLayout() && this.endCardShown) {
                View view = this.learnMoreView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        } else if (isMultiWindowMode()) {
            View view = this.descriptionView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            View view = this.infoBarView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        View view = this.thumbnailView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Re-applies every orientation-dependent visibility: window fullscreen flags, ended versus
     * playing controls, banner and end card, toggle style, mute and caption views, the close view
     * and the thumbnail. It also records the orientation in viewData. onCreate calls it twice, and
     * configuration and multi-window changes call it again.
     */
    protected void applyOrientationLayout(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.activity.getWindow() != null) {
                // Portrait keeps the status bar, so the fullscreen flag is cleared, and landscape
                // adds it.
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            PlayerController currentPlayer = this.player;
            if (currentPlayer != null && currentPlayer.isEnded()) {
                View infoBar = this.infoBarView;
                if (infoBar != null) {
                    infoBar.setVisibility(View.GONE);
                }
                View description = this.descriptionView;
                if (description != null) {
                    description.setVisibility(View.GONE);
                }
                View learnMore = this.learnMoreView;
                if (learnMore != null) {
                    learnMore.setVisibility(View.GONE);
                }
                View playControl = this.playControlView;
                if (playControl != null) {
                    playControl.setVisibility(View.GONE);
                }
                View close = this.closeControlView;
                if (close != null) {
                    close.setVisibility(View.VISIBLE);
                }
                View skip = this.skipControlView;
                if (skip != null) {
                    skip.setVisibility(View.GONE);
                }
                if (this.controlsLayout != null) {
                    showControls();
                }
            } else {
                View infoBar = this.infoBarView;
                if (infoBar != null) {
                    infoBar.setVisibility(View.GONE);
                }
                View learnMore = this.learnMoreView;
                if (learnMore != null) {
                    learnMore.setVisibility(View.GONE);
                }
                View description = this.descriptionView;
                if (description != null) {
                    description.setVisibility(View.GONE);
                }
                if (isMultiWindowMode()) {
                    View compactButton = this.descriptionView;
                    if (compactButton != null) {
                        compactButton.setVisibility(View.VISIBLE);
                    }
                } else if (shouldUseCompactLayout() && this.endCardShown) {
                    View learnMoreButton = this.learnMoreView;
                    if (learnMoreButton != null) {
                        learnMoreButton.setVisibility(View.VISIBLE);
                    }
                }
                View playControl = this.playControlView;
                if (playControl != null) {
                    playControl.setVisibility(View.VISIBLE);
                }
                View close = this.closeControlView;
                if (close != null) {
                    close.setVisibility(View.GONE);
                }
                View skip = this.skipControlView;
                if (skip != null) {
                    skip.setVisibility(View.GONE);
                }
            }
            // Banner and end card appear only in portrait, outside multi-window and while the
            // learn-more-only layout is not active.
            if (this.bannerView != null) {
                if (!isMultiWindowMode() && !this.endCardShown) {
                    this.bannerView.setVisibility(View.VISIBLE);
                } else {
                    this.bannerView.setVisibility(View.GONE);
                }
            }
            if (this.endCardView != null) {
                if (!isMultiWindowMode() && !this.endCardShown) {
                    this.endCardView.setVisibility(View.VISIBLE);
                } else {
                    this.endCardView.setVisibility(View.GONE);
                }
            }
            if (this.toggleView != null) {
                if (isMultiWindowMode()) {
                    this.toggleView.setVisibility(View.GONE);
                } else {
                    this.toggleView.setVisibility(View.VISIBLE);
                    this.toggleView.setPortraitStyle();
                }
            }
            if (this.muteButton != null) {
                this.muteButton.setVisibility(View.VISIBLE);
            }
            if (this.replayButton != null) {
                if (isMultiWindowMode()) {
                    this.replayButton.setVisibility(View.GONE);
                } else {
                    this.replayButton.setVisibility(View.VISIBLE);
                }
            }
            if (this.playbackControlView != null) {
                if (isMultiWindowMode()) {
                    this.playbackControlView.setVisibility(View.GONE);
                } else {
                    this.playbackControlView.setVisibility(View.VISIBLE);
                }
            }
            ViewData viewData = this.viewData;
            if (viewData != null) {
                viewData.setPortraitFullscreen(true);
                this.viewData.setLandscapeFullscreen(false);
            }
        } else {
            if (this.activity.getWindow() != null) {
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            PlayerController currentPlayer = this.player;
            if (currentPlayer != null && currentPlayer.isEnded()) {
                View infoBar = this.infoBarView;
                if (infoBar != null) {
                    infoBar.setVisibility(View.GONE);
                }
                View description = this.descriptionView;
                if (description != null) {
                    description.setVisibility(View.GONE);
                }
                View learnMore = this.learnMoreView;
                if (learnMore != null) {
                    learnMore.setVisibility(View.GONE);
                }
                View playControl = this.playControlView;
                if (playControl != null) {
                    playControl.setVisibility(View.GONE);
                }
                View close = this.closeControlView;
                if (close != null) {
                    close.setVisibility(View.GONE);
                }
                View skip = this.skipControlView;
                if (skip != null) {
                    skip.setVisibility(View.VISIBLE);
                }
                if (this.controlsLayout != null) {
                    showControls();
                }
            } else {
                View infoBar = this.infoBarView;
                if (infoBar != null) {
                    infoBar.setVisibility(View.GONE);
                }
                View description = this.descriptionView;
                if (description != null) {
                    description.setVisibility(View.GONE);
                }
                View learnMore = this.learnMoreView;
                if (learnMore != null) {
                    learnMore.setVisibility(View.GONE);
                }
                if (isMultiWindowMode()) {
                    View compactButton = this.descriptionView;
                    if (compactButton != null) {
                        compactButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    View infoButton = this.infoBarView;
                    if (infoButton != null) {
                        infoButton.setVisibility(View.VISIBLE);
                    }
                }
                View playControl = this.playControlView;
                if (playControl != null) {
                    playControl.setVisibility(View.VISIBLE);
                }
                View close = this.closeControlView;
                if (close != null) {
                    close.setVisibility(View.GONE);
                }
                View skip = this.skipControlView;
                if (skip != null) {
                    skip.setVisibility(View.GONE);
                }
            }
            if (this.toggleView != null) {
                if (isMultiWindowMode()) {
                    this.toggleView.setVisibility(View.GONE);
                } else {
                    this.toggleView.setVisibility(View.VISIBLE);
                    this.toggleView.setLandscapeStyle();
                }
            }
            if (this.muteButton != null) {
                this.muteButton.setVisibility(View.VISIBLE);
            }
            if (this.replayButton != null) {
                if (isMultiWindowMode()) {
                    this.replayButton.setVisibility(View.GONE);
                } else {
                    this.replayButton.setVisibility(View.VISIBLE);
                }
            }
            ViewData viewData = this.viewData;
            if (viewData != null) {
                viewData.setPortraitFullscreen(false);
                this.viewData.setLandscapeFullscreen(true);
            }
            View bannerLayout = this.bannerView;
            if (bannerLayout != null) {
                bannerLayout.setVisibility(View.GONE);
            }
            View endCardLayout = this.endCardView;
            if (endCardLayout != null) {
                endCardLayout.setVisibility(View.GONE);
            }
            View playbackLayout = this.playbackControlView;
            if (playbackLayout != null) {
                playbackLayout.setVisibility(View.GONE);
            }
        }
        if (this.closeView != null) {
            // The close view is hidden only in landscape outside multi-window; in portrait or
            // multi-window it stays visible.
            if (!isMultiWindowMode() && configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                this.closeView.setVisibility(View.GONE);
            } else {
                this.closeView.setVisibility(View.VISIBLE);
            }
        }
        PlayerController currentPlayer = this.player;
        if (currentPlayer != null && currentPlayer.isEnded()) {
            if (this.thumbnailView != null) {
                this.thumbnailView.setVisibility(View.VISIBLE);
            }
        } else if (this.thumbnailView != null) {
            this.thumbnailView.setVisibility(View.GONE);
        }
        IconTextView iconTextView = this.replayButton;
        if (iconTextView != null) {
            iconTextView.refresh();
        }
        // Multi-window never keeps the fullscreen flag, even in landscape.
        if (isMultiWindowMode() && this.activity.getWindow() != null) {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Compact portrait layout: before measurement the controls are made visible, because GONE
        // views are not laid out and would report a height of 0. Once measured, endCardShown is
        // recomputed from the current space.
        if (!isMultiWindowMode() && shouldUseCompactLayout()
                && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!this.layoutReady) {
                this.showControls();
            } else {
                this.endCardShown = this.isControlsOverlapping();
            }
        }
    }

    /**
     * The full end card needs both Description and Principal to be nonempty; otherwise only the
     * button is bound. It reads isSmallScreen, which onCreate computes before calling this.
     */
    protected void createEndCard() {
        this.endCardView = new AdCaptionLayout(this.activity);
        String description = this.getDescription();
        String principal = this.getPrincipal();
        if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty(principal)) {
            this.endCardView.bind(description, principal, this.buttonText, this.clickListener, VideoAdFullscreenController.containerViewId, this.isSmallScreen);
        } else {
            this.endCardView.bindWithoutDetails(this.buttonText, this.clickListener, VideoAdFullscreenController.containerViewId);
        }
        this.endCardView.applyLayout();
        this.endCardView.setId(VideoAdFullscreenController.endCardViewId);
        this.rootLayout.addView(this.endCardView);
    }

    /**
     * Subclass hook, called in onCreate after VAST validation and before the player container is
     * built.
     */
    protected void onCreateViews() {
    }

    /**
     * The learn-more button lives inside the player container and starts hidden. showLearnMoreOnly
     * and the playing layouts make it visible.
     */
    protected void createLearnMoreView() {
        this.learnMoreView = new AdSkipLayout(this.activity);
        this.learnMoreView.bind(this.clickListener, this.buttonText);
        this.learnMoreView.applyLayout();
        this.learnMoreView.setVisibility(View.GONE);
        this.playerContainer.addView(this.learnMoreView);
    }

    /**
     * Any player exception ends the screen in the error layout with code 1203 and the exception
     * message.
     */
    @Override
    public void onError(Exception exception) {
        VideoAdInfo adInfo = createError(1203,
                "Problem occurs in Player. ExoPlaybackException=" + exception.getMessage());
        Logger2.errorWithCause("YJVideoAdSDK", adInfo.toString(), exception);
        showErrorView(adInfo);
    }

    /**
     * Uses the title and icon read by validateVastData. It is created after the first
     * applyOrientationLayout call, so only the second call in onCreate sets its visibility.
     */
    protected void createBanner() {
        this.bannerView = new AdImageTextLayout(this.activity);
        this.bannerView.bind(this.adTitle, this.iconUrl, this.iconWidth, this.iconHeight, VideoAdFullscreenController.containerViewId);
        this.bannerView.applyLayout();
        this.bannerView.setId(VideoAdFullscreenController.bannerViewId);
        this.rootLayout.addView(this.bannerView);
    }

    @Override
    public void onBufferingProgress(int progress) {
    }

    /**
     * Rewinds to 0 and resumes with notification while the activity is detached from the player,
     * reports the restart, and hides the controls.
     */
    protected void restartPlayback() {
        PlayerController currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        currentPlayer.setActivity(null);
        this.player.seekTo(0);
        resumePlayback(true);
        this.player.setActivity(this.activity);
        ViewableController reporter = this.eventReporter;
        if (reporter != null) {
            reporter.trackRestart();
        }
        if (this.controlsLayout != null) {
            this.hideControls();
        }
    }

    /**
     * Always hides the spinner. Statuses 0 and 1 are silent and every other status is only logged
     * at info level with its own code, so a failed thumbnail never leads to the error layout.
     */
    @Override
    public void onThumbnailReady() {
        scheduleHideLoading();
        int status = this.thumbnailView.getStatus();
        VideoAdInfo videoAdInfo;
        switch (status) {
            case 5:
                videoAdInfo = this.createError(1217, "Network disconnecting.");
                Logger2.info("YJVideoAdSDK", videoAdInfo.toString());
                break;
            case 0:
            case 1:
                break;

            case 2:
                videoAdInfo = this.createError(1206, "Failed get thumbnail URL.");
                Logger2.info("YJVideoAdSDK", videoAdInfo.toString());
                break;

            case 3:
                videoAdInfo = this.createError(1218, "Failed get thumbnail Image.");
                Logger2.info("YJVideoAdSDK", videoAdInfo.toString());
                break;

            case 4:
                videoAdInfo = this.createError(1214, "Failed get necessary inner data.");
                Logger2.info("YJVideoAdSDK", videoAdInfo.toString());
                break;

            default:
                videoAdInfo = this.createError(1200, "Unexpected problem has occurred.");
                Logger2.info("YJVideoAdSDK", videoAdInfo.toString());
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The application context is kept for the broadcast receiver, the tracking calls and the
        // views created outside the activity.
        this.context = this.activity.getApplicationContext();
        Intent intent = this.activity.getIntent();
        // A missing intent, keyName, managementId or ViewData is logged with its own code and then
        // reported through reportLoadError. From the adId check on, failures go straight to
        // showErrorView with the specific error.
        if (intent == null) {
            Logger2.error("YJVideoAdSDK", createError(1211,
                    "Failed get Intent Data").toString());
            reportLoadError();
            return;
        }
        this.keyName = intent.getStringExtra("KEY_NAME");
        if (TextUtils.isEmpty(this.keyName)) {
            Logger2.error("YJVideoAdSDK", createError(1212,
                    "KeyName is not set, please start activity via startActivity method.")
                    .toString());
            reportLoadError();
            return;
        }

        this.managementId = intent.getStringExtra("MANAGEMENT_ID");
        if (TextUtils.isEmpty(this.managementId)) {
            Logger2.error("YJVideoAdSDK", createError(1213,
                    "managementId is not set, please start activity via startActivity method.")
                    .toString());
            reportLoadError();
            return;
        }

        this.viewData = VideoAdManager.getInstance().getViewData(this.managementId);
        if (this.viewData == null) {
            Logger2.error("YJVideoAdSDK", createError(1214,
                    "YJVideoViewData is null.").toString());
            reportLoadError();
            return;
        }
        this.adId = intent.getStringExtra("AD_ID");
        if (TextUtils.isEmpty(this.adId)) {
            VideoAdInfo adInfo = createError(1201,
                    "AdId is not set, please start activity via startActivity method.");
            Logger2.error("YJVideoAdSDK", adInfo.toString());
            showErrorView(adInfo);
            return;
        }
        // Feature 1 (no title) is requested before setContentView, because the platform accepts
        // window features only before content is set. The volume keys then control the music
        // stream.
        this.activity.requestWindowFeature(1);
        this.activity.setVolumeControlStream(3);
        this.orientationListener = new OrientationEventListener(this.context) {
            @Override
            public void onOrientationChanged(int angle) {
                VideoAdFullscreenController.adjustOrientationStatic(VideoAdFullscreenController.this, angle);
            }
        };
        // Metrics are created once and the screen sides recorded before any layout is measured.
        if (this.layoutMetrics == null) {
            this.layoutMetrics = new LayoutSize();
        }
        this.updateScreenSize();
        this.rootLayout = new RelativeLayout(this.context);
        int rootId = IdGenerator.generateId();
        // The root layout's string form becomes the scheduler id of the control-hide task.
        this.rootTag = String.valueOf(this.rootLayout);
        this.rootLayout.setId(rootId);

        this.player = this.viewData.getPlayer();
        if (this.player == null) {
            VideoAdInfo adInfo = createError(1202, "Player is null onCreate.");
            Logger2.error("YJVideoAdSDK", adInfo.toString());
            showErrorView(adInfo);
            return;
        }
        this.player.setActivity(this.activity);

        this.vastData = this.viewData.getVastData();
        // Each new fullscreen session starts unpaused whatever the previous session left in
        // viewData.
        this.viewData.setPaused(false);
        if (this.vastData == null) {
            VideoAdInfo adInfo = createError(1204, "VastData is null.");
            Logger2.error("YJVideoAdSDK", adInfo.toString());
            showErrorView(adInfo);
            return;
        }
        // The reporter is set up before the landing page and VAST fields are checked, so those
        // failures are already reported with a reporter in place.
        if (!startPlayerObserver(this.vastData)) {
            VideoAdInfo adInfo = createError(1205, "Failed to start a playerObserver.");
            Logger2.error("YJVideoAdSDK", adInfo.toString());
            showErrorView(adInfo);
            return;
        }

        this.landingPageUrl = VastUtils.getLandingPageUrl(this.vastData);
        if (TextUtils.isEmpty(this.landingPageUrl)) {
            VideoAdInfo adInfo = createError(1206, "LP URL is null.");
            Logger2.error("YJVideoAdSDK", adInfo.toString());
            showErrorView(adInfo);
            return;
        }
        if (!validateVastData()) {
            VideoAdInfo adInfo = createError(1206, "Failed get necessary vast data.");
            Logger2.error("YJVideoAdSDK", adInfo.toString());
            showErrorView(adInfo);
            return;
        }
        this.onCreateViews();
        this.playerContainer = new AspectRatioLayout(this.activity);
        this.playerContainer.setVideoSize(this.viewData.getVideoSize());
        this.thumbnailView = new ThumbnailImageView(this.activity);
        this.thumbnailView.setCallback(this);
        this.playerContainer.setId(VideoAdFullscreenController.containerViewId);
        // The spinner is requested and the thumbnail load started before the thumbnail is added to
        // the container.
        this.bindThumbnail();
        this.playerContainer.addView(this.thumbnailView);
        this.addPlayerContainer();
        // The window background is made opaque black and the decor view set immersive before the
        // controls are built.
        this.activity.getWindow().getDecorView().setBackgroundColor(-0x1000000);
        IdGenerator.setImmersive(this.activity.getWindow().getDecorView(), true);
        this.createControlsLayout();
        VideoAdFullscreenController self = this;
        rootLayout.setOnClickListener(view -> self.onRootLayoutClicked(view));
        rootLayout.addView(controlsLayout);

        // The info bar and compact button are created hidden. applyOrientationLayout and
        // showPlayingLayout decide which one appears.
        infoBarView = new AdButtonLayout(activity);
        infoBarView.bind(clickListener, buttonText);
        infoBarView.applyLayout();
        rootLayout.addView(infoBarView);
        infoBarView.setVisibility(View.GONE);

        descriptionView = new AdButtonCompactLayout(activity);
        descriptionView.bind(clickListener, buttonText);
        descriptionView.applyLayout();
        rootLayout.addView(descriptionView);
        descriptionView.setVisibility(View.GONE);

        loadingView = new SpinnerView(activity);
        loadingView.applyLayout();
        loadingView.setVisibility(View.GONE);
        rootLayout.addView(loadingView);

        // OM measurement is resumed against the root layout when the ad data has a viewable
        // session.
        NativeAdData nativeAd = viewData.getNativeAdData();
        if (nativeAd != null && nativeAd.getViewableSession() != null) {
            OmSdkHelper.resume(nativeAd.getViewableSession(), rootLayout);
            Logger2.debug("Viewable Controller resume called.");
        } else {
            Logger2.debug("Viewable Controller resume skipped due to null YJNativeAdData or null Viewable Session.");
        }
        activity.setContentView(rootLayout);
        // From API 33 the exported flag is passed explicitly when registering the receiver.
        // onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(noisyReceiver,
                    new IntentFilter("android.media.AUDIO_BECOMING_NOISY"),
                    Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(noisyReceiver,
                    new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
        }
        if (progressView != null) {
            if (isMultiWindowMode() && isVerticalVideo()) {
                progressView.setMultiWindowStyle();
            } else {
                progressView.setDefaultStyle();
            }
        }
        // First layout pass, run before the banner, end card and learn-more views exist.
        applyFullscreenOrientation();
        applyOrientationLayout(this.activity.getResources().getConfiguration());
        createBanner();
        if (layoutMetrics == null) {
            layoutMetrics = new LayoutSize();
            updateScreenSize();
        }
        // Compact videos always count as a small screen, and other videos count as one when the
        // screen's dp value is below 900.
        if (shouldUseCompactLayout()) {
            isSmallScreen = true;
        } else if (layoutMetrics.getScreenDp() < 900) {
            isSmallScreen = true;
        }
        // In multi-window the controls are hidden and no measurement listener is installed.
        // Compact videos outside multi-window install the listener and hide the controls at once
        // only in landscape. All other videos hide them directly.
        if (isMultiWindowMode()) {
            hideControls();
            multiWindowActive = true;
        } else if (shouldUseCompactLayout()) {
            addLayoutListener();
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideControls();
            }
        } else {
            hideControls();
        }
        createEndCard();
        createLearnMoreView();
        // Second pass, now that banner, end card and learn-more button exist.
        applyOrientationLayout(activity.getResources().getConfiguration());
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress(VideoAdFullscreenController.this);
            }
        };
        activity.getOnBackPressedDispatcher().addCallback(backCallback);
    }

    /**
     * Compares how much of each screen side the video would fill. Example: a 1920×1080 video on a
     * 1080×2340 screen gives 1.78 against 0.46, so 0. A 640×1920 video gives 0.59 against 0.82, so
     * 1. Equal ratios also give 1, and missing data gives -1.
     */
    protected int computeFullscreenOrientation() {
        if (this.viewData == null) {
            return -1;
        }
        if (this.activity != null) {
            if (this.activity.getWindowManager() != null) {
                final VideoSize size = this.viewData.getVideoSize();
                if (size == null) {
                    return -1;
                }
                final int videoWidth = size.getWidth();
                final int videoHeight = size.getHeight();
                final Point point = this.getScreenSize();
                if (point == null) {
                    return -1;
                }
                final float widthRatio = videoWidth / (float) point.x;
                final float heightRatio = videoHeight / (float) point.y;
                return (widthRatio > heightRatio) ? 0 : 1;
            }
        }
        return -1;
    }

    /**
     * The progress bar style follows the new mode passed in, while the mute button style queries
     * the activity. Leaving multi-window before layout ever completed installs the measurement
     * listener that onCreate skipped.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (this.progressView != null) {
            if (isInMultiWindowMode && this.isVerticalVideo()) {
                this.progressView.setMultiWindowStyle();
            } else {
                this.progressView.setDefaultStyle();
            }
        }
        if (this.muteButton != null) {
            if (this.isMultiWindowMode()) {
                this.muteButton.setMultiWindowStyle();
            } else {
                this.muteButton.setDefaultStyle();
            }
        }
        this.applyFullscreenOrientation();
        this.applyOrientationLayout(activity.getResources().getConfiguration());
        if (!isInMultiWindowMode && !layoutReady && multiWindowActive) {
            addLayoutListener();
        }
    }

    /**
     * Uses the Description value only when exactly one exists, otherwise "".
     */
    protected String getDescription() {
        VastData vast = vastData;
        final List<String> list = vast.getValues(vast.getAdId(), "Description");
        if (list != null && list.size() == 1) {
            return list.get(0);
        }
        return "";
    }

    /**
     * Uses the Principal value only when exactly one exists, otherwise "".
     */
    protected String getPrincipal() {
        VastData vast = vastData;
        final List<String> list = vast.getValues(vast.getAdId(), "Principal");
        if (list != null && list.size() == 1) {
            return list.get(0);
        }
        return "";
    }

    /**
     * Takes the texture view owned by the player and returns false, which onResume turns into
     * error 1207, when there is no player or view or it cannot attach. It is inserted at index 0
     * of the root layout, so it draws beneath every other child, centered and sized by its
     * orientation type.
     */
    protected boolean setupTextureView() {
        PlayerController currentPlayer = player;
        if (currentPlayer == null) {
            return false;
        }
        final VideoTextureView view = currentPlayer.getTextureView();
        if (view == null) {
            return false;
        }
        if (!view.canAttach()) {
            return false;
        }
        textureView = view;
        view.setSurfaceTextureListener(surfaceListener);
        textureView.setAttachmentListener(null);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(layoutParams);
        rootLayout.addView(textureView, 0);
        int orientation = this.computeFullscreenOrientation();
        textureView.setFullscreenOrientationType(orientation);
        return true;
    }

    // True when the space above and below the video cannot hold the progress bar, end card and caption.
    protected boolean isControlsOverlapping() {
        final Context context = this.context;
        final boolean result = false;
        if (context == null) {
            return false;
        }
        final Resources resources = context.getResources();
        final float dimension = resources.getDimension(R.dimen.video_ad_progress_margin);
        int progressSpace;
        if (progressView != null) {
            // Each ready check is called for its side effect of refreshing the cached height
            // before the value is read. A view that does not exist adds no space.
            isProgressViewReady();
            progressSpace = layoutMetrics.getProgressHeight() + (int) dimension;
        } else {
            progressSpace = 0;
        }
        float dimension2;
        if (isSmallScreen) {
            dimension2 = resources.getDimension(R.dimen.video_ad_end_card_margin_small);
        } else {
            dimension2 = resources.getDimension(R.dimen.video_ad_end_card_margin);
        }
        final float dimension3 = resources.getDimension(R.dimen.video_ad_end_card_spacing);
        int endCardSpace;
        if (endCardView != null) {
            isEndCardLayoutReady();
            endCardSpace = layoutMetrics.getEndCardHeight() + (int) (dimension2 + dimension3);
        } else {
            endCardSpace = 0;
        }
        final float dimension4 = resources.getDimension(R.dimen.video_ad_caption_margin);
        int captionSpace;
        if (playbackControlView != null) {
            isPlaybackLayoutReady();
            captionSpace = layoutMetrics.getCaptionHeight() + (int) dimension4;
        } else {
            captionSpace = 0;
        }
        VideoSize videoSize;
        if (viewData != null) {
            videoSize = viewData.getVideoSize();
        } else {
            videoSize = new VideoSize();
        }
        final double aspectRatio = videoSize.getAspectRatio(false);
        isWindowTopOffsetValid();
        // Example: long side 2340, short side 1080 and aspect value 0.5625 leave (2340 − 607.5) /
        // 2 = 866.25 px free. The three spaces overlap when they add up to 867 or more.
        if ((float) ((layoutMetrics.getScreenLongSide() - layoutMetrics.getScreenShortSide() * aspectRatio) / 2.0) <= progressSpace + endCardSpace + captionSpace) {
            return true;
        }
        return result;
    }

    /**
     * Does no null check itself; callers test controlsLayout before calling.
     */
    protected void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requires the banner, end card and learn-more views; the layout listener checks that all
     * three exist before calling.
     */
    protected void showLearnMoreOnly() {
        endCardShown = true;
        bannerView.setVisibility(View.GONE);
        endCardView.setVisibility(View.GONE);
        learnMoreView.setVisibility(View.VISIBLE);
    }

    protected void scheduleHideLoading() {
        if (loadingView == null) {
            return;
        }
        VideoAdFullscreenController self = this;
        MainThreadRunner.post(() -> self.hideLoadingView());
    }

    /**
     * Fades only visible controls of a player that is playing and not ended. The animation hides
     * the controls after 200 ms unless the video has ended by then, and it is cancelled at start
     * if the video has already ended.
     */
    protected void fadeOutControls() {
        View controls = controlsLayout;
        if (controls != null && controls.getVisibility() != View.GONE) {
            if (player == null) {
                return;
            }
            if (player.isEnded()) {
                return;
            }
            if (!player.isPlaying()) {
                return;
            }
            controlsLayout.clearAnimation();
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    VideoAdFullscreenController self = VideoAdFullscreenController.this;
                    if (self.controlsLayout != null) {
                        PlayerController currentPlayer = self.player;
                        if (currentPlayer != null && !currentPlayer.isEnded()) {
                            hideControls();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    PlayerController currentPlayer = player;
                    if (currentPlayer != null && currentPlayer.isEnded()) {
                        animation.cancel();
                    }
                }
            });
            controlsLayout.setAnimation(animation);
        }
    }

    /**
     * Hides the controls without animation. Like showControls it does no null check.
     */
    protected void hideControls() {
        controlsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Activity activity = this.activity;
        if (activity != null && activity.isFinishing()) {
            return;
        }
        applyFullscreenOrientation();
        applyOrientationLayout(configuration);
        // The thumbnail is refreshed only on API 29 and above. Reattaching the texture view is
        // posted so it runs after the new configuration has been applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            thumbnailView.refresh();
        }
        VideoAdFullscreenController self = this;
        MainThreadRunner.post(() -> self.refreshAfterConfigChange());
    }

    /**
     * Clears the thumbnail image and cancels the position tasks. The progress tasks are cancelled
     * earlier, in onPause when finishing. Unregistering throws IllegalArgumentException when the
     * receiver was never registered, for example after onCreate returned early, and that case is
     * only logged.
     */
    @Override
    public void onDestroy() {
        if (thumbnailView != null) {
            thumbnailView.setImageBitmap(null);
            thumbnailView.setImageDrawable(null);
        }
        cancelFullscreenSchedulers();
        try {
            context.unregisterReceiver(noisyReceiver);
        } catch (IllegalArgumentException ex) {
            Logger2.info("YJVideoAdSDK", createError(1215, "Tried to unregister invalid broadcastReceiver.  IllegalArgumentException=" + ex.getMessage()).toString());
        }
    }

    @Override
    public void onPause() {
        // isPaused and the pause time are set before the early returns, so they are recorded even
        // without a player.
        isPaused = true;
        pausedAtMillis = System.currentTimeMillis();
        if (this.activity == null) {
            return;
        }
        if (player == null) {
            return;
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // Mutes the player unless the global setting is already muted. The mute is reported only
        // when the activity is finishing.
        if (!VideoAdSettings.isMuted()) {
            final Activity activity = this.activity;
            this.mutePlayer(activity != null && activity.isFinishing());
        }
        pausedAtMillis = System.currentTimeMillis();
        // On finish, progress tasks stop, the close is tracked, viewData's fullscreen flags are
        // cleared and onFullscreenClosed is called, OM resumes on the ad's own view, and action 6
        // is sent.
        if (this.activity.isFinishing()) {
            this.cancelSchedulers();
            if (eventReporter != null) {
                eventReporter.trackClose();
            }
            if (viewData != null) {
                viewData.setPortraitFullscreen(false);
                viewData.setLandscapeFullscreen(false);
                viewData.onFullscreenClosed();
                final NativeAdData nativeAd = viewData.getNativeAdData();
                if (nativeAd != null && nativeAd.getViewableSession() != null) {
                    OmSdkHelper.resumeSession(nativeAd.getViewableSession(), nativeAd.getViewableView(), nativeAd.getViewableOptions());
                    Logger2.debug("Viewable Controller resume called.");
                } else {
                    Logger2.debug("Viewable Controller resume skipped due to null YJNativeAdData or null Viewable Session.");
                }
            } else {
                Logger2.debug("Viewable Controller resume failed to due to null YJVideoAdViewData.");
            }
            sendTrackingEvent(6);
        }
        // A playing video that is only being paused is paused with notification and marked paused
        // in viewData. Because pausedAtMillis is now set, resumePlaybackAfterResume will leave it
        // paused.
        if (player.isPlaying() && !this.activity.isFinishing()) {
            player.setActivity(null);
            pausePlayback(true);
            if (viewData != null) {
                viewData.setPaused(true);
            }
            player.setActivity(activity);
        }
    }

    @Override
    public void onPlaybackStateChanged(final int state) {
        switch (state) {
            default:
                break;
            // State 4 pauses the player with the activity detached, posts the ended layout and
            // sends action 7.
            case 4: {
                if (player != null && activity != null) {
                    this.player.setActivity(null);
                    this.player.pause();
                    this.player.setActivity(activity);
                }
                this.postEndedLayout();
                this.sendTrackingEvent(7);
                break;
            }
            // State 3 hides the spinner and refreshes the progress bar once.
            case 3: {
                this.scheduleHideLoading();
                this.updateProgress();
                break;
            }
            // States 0 and 2 show the spinner, which frames in other states hide again.
            case 0:
            case 2: {
                this.scheduleShowLoading();
                break;
            }
        }
        // Every state, including those not handled above, is forwarded to the reporter.
        if (this.eventReporter != null) {
            this.eventReporter.onPlaybackStateChanged(state);
        }
    }

    @Override
    public void onResume() {
        int rotationSetting = 0;
        isPaused = false;
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (viewData == null) {
            return;
        }
        // The orientation listener is enabled only when the system auto-rotate setting is 1. If
        // the setting is missing, the value stays 0 and the listener stays disabled.
        try {
            rotationSetting = Settings.System.getInt(activity.getContentResolver(), "accelerometer_rotation");
        } catch (Settings.SettingNotFoundException ex) {
            ex.printStackTrace();
        }
        if (orientationListener != null && rotationSetting == 1) {
            orientationListener.enable();
        }
        // Once an error has invalidated viewData, every later resume shows the error layout again
        // instead of playing.
        if (viewData != null && !viewData.isValid()) {
            final VideoAdInfo videoAdInfo = createError(1210, "Failed onResume because isValid is false.");
            Logger2.error("YJVideoAdSDK", videoAdInfo.toString());
            showErrorView(videoAdInfo);
            return;
        }
        if (!setupTextureView()) {
            final VideoAdInfo videoAdInfo2 = createError(1207, "Failed to setup a textureView.");
            Logger2.error("YJVideoAdSDK", videoAdInfo2.toString());
            showErrorView(videoAdInfo2);
            return;
        }
        VideoAdFullscreenController self = this;
        // Playback setup is posted so it runs after the texture view has been added to the layout.
        MainThreadRunner.post(() -> self.resumePlaybackAfterResume());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (player == null) {
            return;
        }
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
        }
        // Called for its side effect of refreshing the cached window-top offset whenever focus
        // changes.
        isWindowTopOffsetValid();
        // On focus loss a playing video pauses at once, an ended one gets a pause 100 ms later,
        // viewData is marked paused and the controls are shown. On focus gain audio focus is
        // requested.
        if (!hasFocus) {
            if (player.isPlaying()) {
                this.pausePlayback(true);
            } else if (player.isEnded()) {
                VideoAdFullscreenController self = this;
                new Handler().postDelayed(() -> self.pauseAfterFocusLoss(), 100L);
            }
            if (viewData != null) {
                viewData.setPaused(true);
            }
            if (controlsLayout != null) {
                showControls();
            }
        } else {
            requestAudioFocus();
        }
    }

    /**
     * Both ended-state layouts get the replay and ad-click listeners. The close-control layout
     * starts visible and the skip-control layout hidden, and showEndedLayout and
     * applyOrientationLayout swap them by orientation.
     */
    protected void createReplayLayouts() {
        VideoAdFullscreenController self = this;
        final View.OnClickListener listener = view -> self.onReplayClicked(view);
        closeControlView.bind(true, listener, clickListener, buttonText, viewData.getVideoSize());
        skipControlView.bind(true, true, listener, clickListener, buttonText);
        closeControlView.applyLayout();
        skipControlView.applyLayout();
        closeControlView.setVisibility(View.VISIBLE);
        skipControlView.setVisibility(View.GONE);
        controlsLayout.addView(closeControlView);
        controlsLayout.addView(skipControlView);
    }

    /**
     * False without an activity. Otherwise it returns the activity's own multi-window state.
     */
    protected boolean isMultiWindowMode() {
        Activity activity = this.activity;
        if (activity == null) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }

    /**
     * Any video that viewData does not mark as horizontal counts as vertical; without viewData it
     * is false.
     */
    protected boolean isVerticalVideo() {
        if (this.viewData == null) {
            return false;
        }
        return !this.viewData.isHorizontalVideo();
    }

    /**
     * Vertical and square videos share the compact portrait layout with its measurement listener
     * and learn-more-only fallback.
     */
    protected boolean shouldUseCompactLayout() {
        return this.isVerticalVideo() || this.isSquareVideo();
    }
}
