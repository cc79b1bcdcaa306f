/*
 * Runs a video ad and its landing page in one activity: the video plays in a TextureView taken
 * from a player held by shared ViewData, and the landing page loads in a WebView with its own
 * back, forward, reload and close bar. onCreate reads the intent extras, looks up the ViewData,
 * builds the view tree and registers a noisy-audio receiver; onResume re-attaches the texture
 * view, restores mute, reloads or recreates the player, and then plays, pauses or restarts. The
 * apply*Layout methods show, hide and reposition views for each mix of orientation and
 * multi-window mode. Progress, position and menu-hide work runs as SchedulerUtils tasks under
 * string keys that the pause and error paths cancel. Tracking goes through a ViewableController
 * stored on the ViewData and an AdActionDispatcher, and failures that stop the ad go through
 * handleError, which replaces the screen with an error header and a close button.
 */
package app.videoads.instantlp;

import media.player.PlayerController;

import viewable.tracking.ViewableController;

import app.videoads.vast.VastData;
import app.videoads.vast.TimeParser;

import ad.view.controls.ControlBarLayout;
import ad.view.controls.ProgressControlLayout;
import ad.view.controls.ThumbnailImageView;
import ad.view.controls.AdButtonLayout;
import ad.view.controls.AdHeaderView;
import ad.view.controls.UrlWebView;
import ad.view.controls.SpinnerView;
import ad.view.controls.ActionMessageView;
import ad.view.controls.ProgressBarView;
import ad.view.controls.ControlBarView;
import ad.view.controls.ExpandableSkipView;
import ad.view.controls.IconTextView;
import ad.view.controls.AspectRatioLayout;
import ad.view.controls.PlayPauseView;
import ad.view.controls.AdIconLayout;
import ad.view.controls.PlayerControlsLayout;
import ad.view.controls.MuteToggleButton;
import ad.view.controls.VideoTextureView;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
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
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;

import jp.co.weltalin.android.ads.OmMeasurement;
import jp.co.weltalin.android.ads.sharedlib.omsdk.YJFriendlyObstructionType;
import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.activity.YJVideoAdActivity;
import jp.co.weltalin.android.videoads.util.IdGenerator;
import jp.co.weltalin.android.videoads.util.NetworkUtils;
import jp.co.weltalin.android.videoads.util.SchedulerUtils;
import jp.co.weltalin.android.videoads.util.UrlUtils;
import jp.co.weltalin.android.videoads.util.VideoSize;

import app.omsdk.FriendlyObstruction;
import app.omsdk.OmSdkHelper;
import app.omsdk.OmSdkSession;

import app.util.MainThreadRunner;

import app.util.Logger2;

import app.ad.action.AdActionDispatcher;

import app.videoads.manager.VideoAdManager;
import app.videoads.manager.ViewData;

import app.videoads.wrapper.MuteSettings;
import app.videoads.wrapper.VideoAdInfo;

import app.ad.data.NativeAdData;

/**
 * Receives player state changes through PlaybackListener and thumbnail load results through
 * ThumbnailCallback, and owns every view it builds on the hosting activity.
 */
public class InstantLpController implements PlaybackListener, ThumbnailImageView.ThumbnailCallback {
    /**
     * Scheduler key for the repeating countdown update. The pause path cancels it by this key, and
     * scheduleProgressTracking checks it so that a second repeating task is never added.
     */
    protected static final String progressSchedulerId = String.valueOf(0);
    /**
     * View IDs generated once when the class loads, so every instance shares them. webViewId is
     * given to videoOverlayLayer, not to the web view; the web view and the loading view position
     * themselves relative to it.
     */
    protected static final int webViewId = IdGenerator.generateId();
    protected static final int lpMenuBarId = IdGenerator.generateId();
    protected static final int bottomViewId = IdGenerator.generateId();

    protected YJVideoAdActivity activity;
    protected String keyName = "";
    protected String managementId = "";
    protected String adId = "";
    protected VideoAdManager viewDataManager = null;
    protected ViewData videoViewData = null;
    protected PlayerController player = null;
    protected VideoTextureView textureView = null;
    protected VastData vastData = null;
    protected ViewableController eventTracker = null;
    protected RelativeLayout rootLayout = null;
    protected UrlWebView lpWebView = null;
    protected ControlBarView lpMenuBar = null;
    protected ProgressBarView progressBar = null;
    protected ActionMessageView loadingView = null;
    protected ViewGroup menuLayer = null;
    protected AspectRatioLayout videoOverlayLayer = null;
    protected String menuHideSchedulerId = "";
    protected ProgressControlLayout countdownView = null;
    protected AdIconLayout closeButton = null;
    protected SpinnerView spinnerView = null;
    protected PlayPauseView playPauseButton = null;
    protected ControlBarLayout topBar = null;
    protected PlayerControlsLayout bottomBar = null;
    protected AdButtonLayout replayView = null;
    protected MuteToggleButton muteButton = null;
    protected IconTextView playerControlBar = null;
    protected ExpandableSkipView miniPlayerView = null;
    protected String lpUrl = "";
    protected String lpLabel = "";
    protected ThumbnailImageView thumbnailView = null;
    protected AudioManager audioManager = null;
    /**
     * Counts frames delivered to the texture. It stops at Long.MAX_VALUE instead of wrapping to a
     * negative value.
     */
    protected long frameCounter = 0L;
    protected Context appContext;
    /**
     * Wall-clock time of the last onPause; -1 means no pause has happened yet. onResume uses it to
     * pick between restart and stay paused, and to decide whether to recreate the player.
     */
    protected long lastPauseTimeMillis = -1L;
    /**
     * True between onPause and onResume. While it is set, the play/pause button ignores clicks,
     * and the onResume runnable forces a paused state.
     */
    protected boolean isPaused = false;
    /**
     * Set once the first page finishes loading. Until then, layout changes call loadResolvedUrl
     * again whenever the web view is visible, so the page only loads once it can be seen.
     */
    protected boolean isPageFinished = false;
    /**
     * Set by any main-frame load error and cleared by reload or retry. onPageFinished and
     * applyNormalLayout read it to choose between the web view and the loading view.
     */
    protected boolean hasLoadError = false;
    /**
     * Listens for the platform broadcast sent when audio output is about to become noisy, such as
     * when headphones are removed. It pauses the video only when the button shows playing and the
     * player is set to play when ready, so an already paused video is left alone.
     */
    protected BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null || !"android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                return;
            }
            PlayPauseView playPauseView = InstantLpController.this.playPauseButton;
            if (playPauseView == null || !playPauseView.getIsPlaying()) {
                return;
            }
            PlayerController playerController = InstantLpController.this.player;
            if (playerController == null || !playerController.isPlayWhenReady()) {
                return;
            }
            // Pauses with tracking, then marks the ViewData as paused so that onResume keeps the
            // video paused rather than auto-playing.
            InstantLpController.this.pausePlayer(true);
            ViewData viewData = InstantLpController.this.videoViewData;
            if (viewData != null) {
                viewData.setPaused(true);
            }
            // Brings up the menu and hides the mini player in its place, the same swap the overlay
            // click makes. The hide timer then fades the menu later.
            ViewGroup viewGroup = InstantLpController.this.menuLayer;
            if (viewGroup != null) {
                viewGroup.setVisibility(View.VISIBLE);
            }
            View view = InstantLpController.this.miniPlayerView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            InstantLpController.this.scheduleHideMenu();
        }
    };
    /**
     * Shared by the replay view and the bottom bar's landing-page button. It fires the click
     * tracker, sends event 11 with the landing-page URL, and reports a click to the measurement
     * layer; nothing happens when the ViewData is missing.
     */
    protected View.OnClickListener endCardClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (InstantLpController.this.videoViewData == null) {
                return;
            }
            ViewableController viewableController = InstantLpController.this.eventTracker;
            if (viewableController != null) {
                viewableController.trackClickTracking();
            }
            InstantLpController instantLpController = InstantLpController.this;
            // lpUrl was filled by setupLpView and stays empty when that step failed, so the event
            // then carries an empty message.
            instantLpController.sendEventWithMessage(11, instantLpController.lpUrl);
            OmMeasurement.sendVideoClickEvent(InstantLpController.this.videoViewData.getNativeAdData());
            InstantLpController.this.scheduleHideMenu();
        }
    };
    /**
     * Only frame updates matter here. The first frame drawn after a load or a seek clears the
     * loading spinner.
     */
    protected TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override // android.view.TextureView.SurfaceTextureListener
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override // android.view.TextureView.SurfaceTextureListener
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning false tells the TextureView not to release its SurfaceTexture itself. The
            // texture then outlives the view being detached and re-attached by setupTextureView.
            return false;
        }

        @Override // android.view.TextureView.SurfaceTextureListener
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override // android.view.TextureView.SurfaceTextureListener
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            long count = InstantLpController.this.frameCounter;
            if (count < Long.MAX_VALUE) {
                InstantLpController.this.frameCounter = count + 1;
            }
            View view = InstantLpController.this.spinnerView;
            // The state check is skipped once the spinner is already gone, which saves work on
            // every frame during normal playback.
            if (view != null && view.getVisibility() == View.GONE) {
                return;
            }
            PlayerController playerController = InstantLpController.this.player;
            // States 0 and 2 are the ones onPlaybackStateChanged shows the spinner for. In those
            // states a frame does not hide it, so the spinner stays up until the player leaves
            // them.
            if (playerController != null && playerController.getPlaybackState() != 2 && InstantLpController.this.player.getPlaybackState() != 0) {
                InstantLpController.this.hideSpinner();
            }
        }
    };

    public InstantLpController(YJVideoAdActivity yJVideoAdActivity) {
        this.activity = yJVideoAdActivity;
        this.appContext = yJVideoAdActivity.getApplicationContext();
    }

    /**
     * Accepts what URLUtil counts as a network URL (http or https) and whatever UrlUtils treats as
     * a store link; any other scheme makes setupLpView fail.
     */
    private boolean isHttpUrl(String str) {
        return URLUtil.isNetworkUrl(str) || UrlUtils.isMarketUrl(str);
    }

    /**
     * True in multi-window mode, or in landscape in a single window, which are the cases where the
     * landing page is hidden. A null activity gives false.
     */
    private boolean isFullscreen() {
        YJVideoAdActivity yJVideoAdActivity = this.activity;
        if (yJVideoAdActivity == null) {
            return false;
        }
        return isMultiWindow() || yJVideoAdActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Moves the menu layer to the parent that matches the new mode. Both removeView calls run
     * because the layer may sit in either parent, and removing a view that is not a child does
     * nothing. Without the removal, addView would throw, since a view may have only one parent.
     */
    private void detachMenuLayer(boolean isInMultiWindowMode) {
        if (this.menuLayer == null || this.videoOverlayLayer == null || this.rootLayout == null) {
            return;
        }
        this.videoOverlayLayer.removeView(this.menuLayer);
        this.rootLayout.removeView(this.menuLayer);
        this.attachMenuLayer(isInMultiWindowMode);
    }

    /**
     * Layout for multi-window mode, where the landing page, its bar, the progress bar, the loading
     * view and the top bar are all hidden. The video is centered, and the flags on the ViewData
     * record which orientation was shown last.
     */
    private void applyMultiWindowLayout(Configuration configuration) {
        View view = this.lpMenuBar;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        View view2 = this.lpWebView;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
        View view3 = this.loadingView;
        if (view3 != null) {
            view3.setVisibility(View.GONE);
        }
        View view4 = this.progressBar;
        if (view4 != null) {
            view4.setVisibility(View.GONE);
        }
        View view5 = this.topBar;
        if (view5 != null) {
            view5.setVisibility(View.GONE);
        }
        // Multi-window never uses the window's fullscreen flag, in either orientation.
        if (this.activity.getWindow() != null) {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Portrait and landscape set the same control visibility here and differ only in the
        // layout method they call and in the orientation flags on the ViewData.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.applyWindowedLayout();
            PlayerController playerController = this.player;
            // After the video ends, the bottom bar and the menu layer act as the end card; during
            // playback, the replay view and the play/pause button show instead.
            if (playerController != null && playerController.isEnded()) {
                View view10 = this.replayView;
                if (view10 != null) {
                    view10.setVisibility(View.GONE);
                }
                View view11 = this.playPauseButton;
                if (view11 != null) {
                    view11.setVisibility(View.GONE);
                }
                View view12 = this.bottomBar;
                if (view12 != null) {
                    view12.setVisibility(View.VISIBLE);
                }
                View view13 = this.menuLayer;
                if (view13 != null) {
                    view13.setVisibility(View.VISIBLE);
                }
            } else {
                View view14 = this.replayView;
                if (view14 != null) {
                    view14.setVisibility(View.VISIBLE);
                }
                View view15 = this.playPauseButton;
                if (view15 != null) {
                    view15.setVisibility(View.VISIBLE);
                }
                View bottomBar = this.bottomBar;
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.GONE);
                }
            }
            ViewData viewData = this.videoViewData;
            if (viewData != null) {
                viewData.setPortraitDisplayed(true);
                this.videoViewData.setLandscapeDisplayed(false);
            }
        } else {
            this.applyCenteredLayout();
            PlayerController playerController2 = this.player;
            if (playerController2 != null && playerController2.isEnded()) {
                View view16 = this.replayView;
                if (view16 != null) {
                    view16.setVisibility(View.GONE);
                }
                View view17 = this.playPauseButton;
                if (view17 != null) {
                    view17.setVisibility(View.GONE);
                }
                View view18 = this.bottomBar;
                if (view18 != null) {
                    view18.setVisibility(View.VISIBLE);
                }
                View view19 = this.menuLayer;
                if (view19 != null) {
                    view19.setVisibility(View.VISIBLE);
                }
            } else {
                View view20 = this.replayView;
                if (view20 != null) {
                    view20.setVisibility(View.VISIBLE);
                }
                View view21 = this.playPauseButton;
                if (view21 != null) {
                    view21.setVisibility(View.VISIBLE);
                }
                View view22 = this.bottomBar;
                if (view22 != null) {
                    view22.setVisibility(View.GONE);
                }
            }
            ViewData viewData2 = this.videoViewData;
            if (viewData2 != null) {
                viewData2.setPortraitDisplayed(false);
                this.videoViewData.setLandscapeDisplayed(true);
            }
        }
        View view23 = this.miniPlayerView;
        if (view23 != null) {
            view23.setVisibility(View.GONE);
        }
        View view24 = this.lpWebView;
        if (view24 != null) {
            view24.setVisibility(View.GONE);
        }
        View view25 = this.closeButton;
        if (view25 != null) {
            // Hides the close button only outside multi-window and off portrait. applyLayout calls
            // this method only in multi-window mode, where that condition is false, so the button
            // shows in practice.
            if (!this.isMultiWindow() && configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                view25.setVisibility(View.GONE);
            } else {
                view25.setVisibility(View.VISIBLE);
            }
        }
        // A thumbnail covers the last frame once playback has ended and is hidden otherwise; the
        // same rule closes applyNormalLayout.
        PlayerController playerController3 = this.player;
        if (playerController3 != null && playerController3.isEnded()) {
            View view26 = this.thumbnailView;
            if (view26 != null) {
                view26.setVisibility(View.VISIBLE);
            }
        } else {
            View view27 = this.thumbnailView;
            if (view27 != null) {
                view27.setVisibility(View.GONE);
            }
        }
        View muteButton = this.muteButton;
        if (muteButton != null) {
            muteButton.setVisibility(View.VISIBLE);
        }
        // In this mode, the playerControlBar built for the dynamic layout is hidden and only the
        // mute toggle is made visible. updateLayout still runs so the bar is sized correctly when
        // it shows again.
        View playerControlBar = this.playerControlBar;
        if (playerControlBar != null) {
            playerControlBar.setVisibility(View.GONE);
        }
        IconTextView playerControlBar2 = this.playerControlBar;
        if (playerControlBar2 != null) {
            playerControlBar2.updateLayout();
        }
    }

    /**
     * Layout for a single window. Portrait shows the video at the top with the landing page, its
     * progress bar and its menu bar below; landscape goes fullscreen with the video centered and
     * the landing page hidden.
     */
    private void applyNormalLayout(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.activity.getWindow() != null) {
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            View view = this.lpWebView;
            if (view != null) {
                // After a failed load, the loading view with its retry action takes the web view's
                // place.
                if (this.loadingView != null && this.hasLoadError) {
                    view.setVisibility(View.GONE);
                    this.loadingView.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
            ProgressBarView progressBarView = this.progressBar;
            if (progressBarView != null) {
                // The progress bar shows only while a load is in progress: a progress of -1, or a
                // finished load, keeps it hidden.
                if (progressBarView.getProgress() == -1) {
                    this.progressBar.setVisibility(View.GONE);
                } else if (this.progressBar.isFinished()) {
                    this.progressBar.setVisibility(View.GONE);
                } else {
                    this.progressBar.setVisibility(View.VISIBLE);
                }
            }
            View view2 = this.lpMenuBar;
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
            // applyLandscapeLayout pins the video to the top of the screen, which is what portrait
            // needs here, despite the method's name.
            this.applyLandscapeLayout();
            PlayerController playerController = this.player;
            // In portrait, once the video has ended the end screen uses the top bar, while
            // landscape and multi-window use the bottom bar.
            if (playerController != null && playerController.isEnded()) {
                View view10 = this.replayView;
                if (view10 != null) {
                    view10.setVisibility(View.GONE);
                }
                View view11 = this.playPauseButton;
                if (view11 != null) {
                    view11.setVisibility(View.GONE);
                }
                View view12 = this.topBar;
                if (view12 != null) {
                    view12.setVisibility(View.VISIBLE);
                }
                View view13 = this.bottomBar;
                if (view13 != null) {
                    view13.setVisibility(View.GONE);
                }
                View view14 = this.menuLayer;
                if (view14 != null) {
                    view14.setVisibility(View.VISIBLE);
                }
                View view15 = this.miniPlayerView;
                if (view15 != null) {
                    view15.setVisibility(View.GONE);
                }
            } else {
                View view16 = this.replayView;
                if (view16 != null) {
                    view16.setVisibility(View.GONE);
                }
                View view17 = this.playPauseButton;
                if (view17 != null) {
                    view17.setVisibility(View.VISIBLE);
                }
                View view18 = this.topBar;
                if (view18 != null) {
                    view18.setVisibility(View.GONE);
                }
                View view19 = this.bottomBar;
                if (view19 != null) {
                    view19.setVisibility(View.GONE);
                }
                View menuLayer = this.menuLayer;
                if (menuLayer == null || (this.miniPlayerView != null && menuLayer.getVisibility() == View.GONE)) {
                    this.miniPlayerView.setVisibility(View.VISIBLE);
                }
            }
            View view3 = this.closeButton;
            if (view3 != null) {
                view3.setVisibility(View.VISIBLE);
            }
            ViewData viewData = this.videoViewData;
            if (viewData != null) {
                viewData.setPortraitDisplayed(true);
                this.videoViewData.setLandscapeDisplayed(false);
            }
        } else {
            // Landscape uses the window's fullscreen flag; both portrait branches clear it again.
            if (this.activity.getWindow() != null) {
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            View view = this.lpWebView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            View progressBar = this.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            View view2 = this.lpMenuBar;
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            }
            // Centers the video in landscape. Its rules match applyCenteredLayout and
            // applyWindowedLayout.
            this.applyCenteredLayoutAlt();
            PlayerController playerController = this.player;
            if (playerController != null && playerController.isEnded()) {
                View view3 = this.replayView;
                if (view3 != null) {
                    view3.setVisibility(View.GONE);
                }
                View view4 = this.playPauseButton;
                if (view4 != null) {
                    view4.setVisibility(View.GONE);
                }
                View view5 = this.topBar;
                if (view5 != null) {
                    view5.setVisibility(View.GONE);
                }
                View view6 = this.bottomBar;
                if (view6 != null) {
                    view6.setVisibility(View.VISIBLE);
                }
                View view7 = this.menuLayer;
                if (view7 != null) {
                    view7.setVisibility(View.VISIBLE);
                }
            } else {
                View view8 = this.replayView;
                if (view8 != null) {
                    view8.setVisibility(View.VISIBLE);
                }
                View view9 = this.playPauseButton;
                if (view9 != null) {
                    view9.setVisibility(View.VISIBLE);
                }
                View view10 = this.topBar;
                if (view10 != null) {
                    view10.setVisibility(View.GONE);
                }
                View view11 = this.bottomBar;
                if (view11 != null) {
                    view11.setVisibility(View.GONE);
                }
            }
            View view4 = this.closeButton;
            if (view4 != null) {
                view4.setVisibility(View.VISIBLE);
            }
            View view12 = this.miniPlayerView;
            if (view12 != null) {
                view12.setVisibility(View.GONE);
            }
            ViewData viewData2 = this.videoViewData;
            if (viewData2 != null) {
                viewData2.setPortraitDisplayed(false);
                this.videoViewData.setLandscapeDisplayed(true);
            }
        }
        PlayerController playerController2 = this.player;
        if (playerController2 != null && playerController2.isEnded()) {
            View view2 = this.thumbnailView;
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
        } else {
            View view3 = this.thumbnailView;
            if (view3 != null) {
                view3.setVisibility(View.GONE);
            }
        }
        // Unlike the multi-window branch, both the mute toggle and playerControlBar are made
        // visible here; only one of them exists, because createViews builds one or the other.
        View muteButton = this.muteButton;
        if (muteButton != null) {
            muteButton.setVisibility(View.VISIBLE);
        }
        View playerControlBar = this.playerControlBar;
        if (playerControlBar != null) {
            playerControlBar.setVisibility(View.VISIBLE);
        }
        IconTextView playerControlBar2 = this.playerControlBar;
        if (playerControlBar2 != null) {
            playerControlBar2.updateLayout();
        }
    }

    /**
     * Centers both the texture view and the overlay that sits above it. addRule(verb, 0) removes a
     * rule, so ALIGN_PARENT_TOP must be cleared, or the top rule would keep the view pinned to the
     * top.
     */
    private void applyCenteredLayout() {
        RelativeLayout.LayoutParams layoutParams;
        if (this.textureView == null || this.videoOverlayLayer == null) {
            return;
        }
        layoutParams = (RelativeLayout.LayoutParams) this.textureView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.textureView.setLayoutParams(layoutParams);
        // The orientation type is recomputed from the current display size, so the texture scales
        // to fit after rotation.
        int orientationType = this.computeOrientationType();
        this.textureView.setFullscreenOrientationType(orientationType);
        RelativeLayout.LayoutParams  layoutParamsB = (RelativeLayout.LayoutParams) this.videoOverlayLayer.getLayoutParams();
        layoutParamsB.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParamsB.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.videoOverlayLayer.setLayoutParams(layoutParamsB);
    }

    /**
     * Static entry points that let the anonymous listeners and the back-press callback reach the
     * private helpers.
     */
    static FriendlyObstruction[] getObstructions(InstantLpController controller) {
        return controller.createObstructions();
    }

    static void closeActivity(InstantLpController controller) {
        controller.finishActivity();
    }

    /**
     * Multi-window portrait layout. It clears ALIGN_PARENT_TOP and adds CENTER_IN_PARENT the same
     * as applyCenteredLayout, with the two rule calls in the opposite order, which gives the same
     * result.
     */
    private void applyWindowedLayout() {
        if (this.textureView == null || this.videoOverlayLayer == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.textureView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        this.textureView.setLayoutParams(layoutParams);
        int orientationType = this.computeOrientationType();
        this.textureView.setFullscreenOrientationType(orientationType);
        RelativeLayout.LayoutParams layoutParamsB = (RelativeLayout.LayoutParams) this.videoOverlayLayer.getLayoutParams();
        layoutParamsB.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParamsB.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        this.videoOverlayLayer.setLayoutParams(layoutParamsB);
    }

    static boolean checkFullscreen(InstantLpController controller) {
        return controller.isFullscreen();
    }

    /**
     * Pushes the same orientation type to both the texture view and its overlay so that their
     * sizes match; it is called before each layout pass on create, rotation and multi-window
     * changes.
     */
    private void updateOrientationType() {
        int orientationType = this.computeOrientationType();
        VideoTextureView videoTextureView = this.textureView;
        if (videoTextureView != null) {
            videoTextureView.setFullscreenOrientationType(orientationType);
        }
        AspectRatioLayout videoOverlayHolder = this.videoOverlayLayer;
        if (videoOverlayHolder != null) {
            videoOverlayHolder.setFullscreenOrientationType(orientationType);
        }
    }

    /**
     * Multi-window mode or landscape puts the menu layer on the root layout, so it covers the
     * whole screen. Portrait puts it inside the video overlay, so it covers only the video.
     */
    private void attachMenuLayer(boolean isInMultiWindowMode) {
        if (this.menuLayer == null || this.videoOverlayLayer == null || this.rootLayout == null) {
            return;
        }
        if (isInMultiWindowMode || this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.rootLayout.addView(this.menuLayer);
        } else {
            this.videoOverlayLayer.addView(this.menuLayer);
        }
    }

    /**
     * Registers the overlay and the menu layer with the measurement session as video-control
     * obstructions. onResume passes them when it restarts the session on this screen's texture
     * view.
     */
    private FriendlyObstruction[] createObstructions() {
        return new FriendlyObstruction[]{new FriendlyObstruction(this.videoOverlayLayer, YJFriendlyObstructionType.VIDEO_CONTROLS, "videoOverLayLayer"), new FriendlyObstruction(this.menuLayer, YJFriendlyObstructionType.VIDEO_CONTROLS, "menuLayer")};
    }

    /**
     * Skips finish() when the activity is gone or already finishing, so repeated close taps or a
     * back press during shutdown only ask once.
     */
    private void finishActivity() {
        YJVideoAdActivity yJVideoAdActivity = this.activity;
        if (yJVideoAdActivity == null) {
            return;
        }
        if (yJVideoAdActivity.isFinishing()) {
            return;
        }
        this.activity.finish();
    }

    /**
     * Returns the default display's size in pixels, or null when there is no activity or display;
     * computeOrientationType then returns -1.
     */
    private Point getDisplaySize() {
        if (this.activity == null) {
            return null;
        }
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        if (defaultDisplay == null) {
            return null;
        }
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    /**
     * Builds the landing-page menu bar and web view and adds both to rootLayout; it needs vastData
     * and rootLayout to be set. A missing or non-http, non-store URL is logged and makes this
     * return false without calling handleError, and onCreate then shows the loading view instead.
     * Loading the page is left to later layout passes.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    protected boolean setupLpView() {
        if (this.vastData == null) {
            return false;
        }
        String lpUrl = TimeParser.getLpUrl(this.vastData);
        this.lpUrl = lpUrl;
        // An empty URL and a bad scheme produce error codes 1206 and 1219. These are only logged
        // here, and the ad keeps playing without a page.
        if (TextUtils.isEmpty(lpUrl)) {
            VideoAdInfo videoAdInfoCreateError = this.createError(1206, "LP URL is null.");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError.toString());
            return false;
        }
        if (!this.isHttpUrl(this.lpUrl)) {
            VideoAdInfo videoAdInfoCreateError2 = this.createError(1219, "LP URL does not have a scheme of http, https or market.");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError2.toString());
            return false;
        }
        // The menu bar's ID is lpMenuBarId, which the web view and the progress bar below use as
        // their anchor.
        this.lpMenuBar = new ControlBarView(this.appContext);
        this.lpMenuBar.initLayout();
        this.lpMenuBar.initButtons();
        this.lpMenuBar.setLpMenuBarListener(new ControlBarView.ControlListener() {
            @Override // ad.view.controls.ControlBarView.ControlListener
            public void onForward() {
                // After each navigation step the forward button is re-enabled or disabled from the
                // web view's history, since goBack and goForward change it.
                if (InstantLpController.this.lpWebView != null && InstantLpController.this.lpWebView.canGoForward()) {
                    InstantLpController.this.lpWebView.goForward();
                    InstantLpController.this.lpMenuBar.setForwardEnabled(InstantLpController.this.lpWebView.canGoForward());
                }
            }

            @Override // ad.view.controls.ControlBarView.ControlListener
            public void onClose() {
                InstantLpController.closeActivity(InstantLpController.this);
                InstantLpController.this.trackEvent(14);
            }

            @Override // ad.view.controls.ControlBarView.ControlListener
            public void onReload() {
                if (InstantLpController.this.lpWebView == null) {
                    return;
                }
                // Clears the error flag before reloading so that onPageFinished can show the page
                // again if the reload succeeds.
                InstantLpController.this.hasLoadError = false;
                InstantLpController.this.lpWebView.stopLoading();
                InstantLpController.this.lpWebView.reload();
            }

            @Override // ad.view.controls.ControlBarView.ControlListener
            public void onBack() {
                if (InstantLpController.this.lpWebView == null) {
                    return;
                }
                // With no history to go back to, the back button closes the whole activity.
                if (!InstantLpController.this.lpWebView.canGoBack()) {
                    InstantLpController.closeActivity(InstantLpController.this);
                    return;
                }

                InstantLpController.this.lpWebView.goBack();
                InstantLpController.this.lpMenuBar.setForwardEnabled(InstantLpController.this.lpWebView.canGoForward());
            }
        });
        this.lpMenuBar.setId(lpMenuBarId);
        this.rootLayout.addView(this.lpMenuBar);
        this.lpWebView = new UrlWebView(this.appContext);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // BELOW webViewId puts the page under videoOverlayLayer, which carries that ID, and ABOVE
        // lpMenuBarId puts it over the menu bar, so it fills the space between the video and the
        // bar.
        layoutParams.addRule(RelativeLayout.BELOW, webViewId);
        layoutParams.addRule(RelativeLayout.ABOVE, lpMenuBarId);
        this.lpWebView.setLayoutParams(layoutParams);
        this.lpWebView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onLoadResource(WebView webView, String str) {
                super.onLoadResource(webView, str);
                // Resource loads can follow redirects and change history, so the forward button is
                // refreshed on each one.
                if (InstantLpController.this.lpMenuBar != null) {
                    InstantLpController.this.lpMenuBar.setForwardEnabled(InstantLpController.this.lpWebView.canGoForward());
                }
            }

            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                YJVideoAdActivity yJVideoAdActivity = InstantLpController.this.activity;
                // Outside portrait, the page stays hidden even once loaded, because only portrait
                // shows the landing page.
                if (yJVideoAdActivity != null && yJVideoAdActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    webView.setVisibility(View.GONE);
                }
                InstantLpController.this.isPageFinished = true;
                // isPageFinished is set before this return, so a landscape or multi-window load
                // still counts as done and later layout passes do not load the page again.
                if (InstantLpController.this.isMultiWindow() || InstantLpController.this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return;
                }
                // A load error reported during this load swaps in the retry view; on success the
                // page is shown and any earlier retry view is hidden.
                if (InstantLpController.this.hasLoadError) {
                    InstantLpController.this.createLoadingView();
                    InstantLpController.this.showLoadingView();
                } else {
                    if (InstantLpController.this.loadingView != null) {
                        InstantLpController.this.loadingView.setVisibility(View.GONE);
                    }
                    if (InstantLpController.this.lpWebView != null) {
                        InstantLpController.this.lpWebView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override // android.webkit.WebViewClient
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
            }

            // This older error callback marks every error it gets, while the request-based ones
            // below ignore subresource errors and mark only main-frame failures.
            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView webView, int errorCode, String str, String str2) {
                super.onReceivedError(webView, errorCode, str, str2);
                InstantLpController.this.hasLoadError = true;
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                InstantLpController.this.hasLoadError = true;
            }

            // super runs first, so the platform's default handling of the certificate error
            // applies, and the page is then marked as failed.
            @Override // android.webkit.WebViewClient
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                InstantLpController.this.hasLoadError = true;
            }

            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // UrlWebView decides, with the activity for context, whether a link stays in the
                // view or is handled elsewhere.
                return InstantLpController.this.lpWebView.shouldOverrideUrl(InstantLpController.this.activity, str);
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                InstantLpController.this.hasLoadError = true;
            }
        });
        this.lpWebView.setWebChromeClient(new WebChromeClient() {
            @Override // android.webkit.WebChromeClient
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Only updates while the progress bar is active. In multi-window or landscape the
                // value is still recorded but the bar is hidden, and at 100 it hides in portrait
                // too.
                if (InstantLpController.this.progressBar != null && InstantLpController.this.progressBar.isActive()) {
                    InstantLpController.this.progressBar.setProgress(progress);
                    if (InstantLpController.this.isMultiWindow() || InstantLpController.this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        InstantLpController.this.progressBar.setVisibility(View.GONE);
                        return;
                    }
                    if (progress == 100) {
                        InstantLpController.this.progressBar.setVisibility(View.GONE);
                    } else {
                        InstantLpController.this.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The web view is added after the menu bar, and the progress bar is added later in
        // onCreate, which sets the drawing order among these siblings.
        this.rootLayout.addView(this.lpWebView);
        return true;
    }

    /**
     * Creates the menu layer and all of its controls. createViews must run first, because
     * setupControls dereferences every view it builds.
     */
    protected void setupMenuLayer() {
        this.menuLayer = new RelativeLayout(this.activity);
        this.menuLayer.setId(0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.menuLayer.setLayoutParams(layoutParams);
        this.createViews();
        this.setupControls();
    }

    /**
     * Wires the menu controls and adds them to menuLayer. It needs videoViewData and lpLabel to be
     * set, which onCreate does before calling setupMenuLayer.
     */
    protected void setupControls() {
        this.playPauseButton.setOnPlayPauseClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Clicks are ignored between onPause and onResume, so a tap during a lifecycle
                // change cannot restart playback.
                if (InstantLpController.this.isPaused) {
                    return;
                }
                ViewData viewData;
                // Toggles from the button's own shown state rather than from the player, and
                // records the choice on the ViewData so that onResume respects it.
                if (InstantLpController.this.playPauseButton.getIsPlaying()) {
                    InstantLpController.this.pausePlayer(true);
                    viewData = InstantLpController.this.videoViewData;
                    if (viewData != null) {
                        viewData.setPaused(true);
                    }
                } else {
                    InstantLpController.this.playPlayer(true);
                    viewData = InstantLpController.this.videoViewData;
                    if (viewData != null) {
                        viewData.setPaused(false);
                    }
                }
                InstantLpController.this.scheduleHideMenu();
            }
        });
        this.playPauseButton.initLayout();
        this.menuLayer.addView(this.playPauseButton);
        // One replay listener serves both bars: restart from zero, hide the menu, and count a
        // replay.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                InstantLpController.this.restartVideo();
                InstantLpController.this.menuLayer.setVisibility(View.GONE);
                ViewableController viewableController = InstantLpController.this.eventTracker;
                if (viewableController != null) {
                    viewableController.trackReplay();
                }
            }
        };
        // The top bar, shown after the end in portrait, starts visible; the bottom bar, which also
        // carries the landing-page button, starts hidden.
        this.topBar.setupLayout(true, onClickListener, null, "", this.videoViewData.getVideoSize());
        this.bottomBar.setupLayout(true, true, onClickListener, this.endCardClickListener, this.lpLabel);
        this.topBar.initLayout();
        this.bottomBar.initLayout();
        this.topBar.setVisibility(View.VISIBLE);
        this.bottomBar.setVisibility(View.GONE);
        this.menuLayer.addView(this.topBar);
        this.menuLayer.addView(this.bottomBar);
        // The mute button or playerControlBar gets this ID, and the countdown view aligns to it in
        // either layout.
        int menuButtonId = IdGenerator.generateId();
        if (this.isDynamicLayout()) {
            this.playerControlBar.initContent();
            this.playerControlBar.initLayout();
            this.playerControlBar.setId(menuButtonId);
            this.menuLayer.addView(this.playerControlBar);
        } else {
            this.muteButton.setOnMuteClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // Toggles from the button's shown state and saves the choice in the
                    // process-wide MuteSettings, which onPause and onResume read back. The new
                    // state is then reported to the dispatcher.
                    if (InstantLpController.this.muteButton.getIsMute()) {
                        InstantLpController.this.unmuteAudio(true);
                        MuteSettings.setMuted(false);
                    } else {
                        InstantLpController.this.muteAudio(true);
                        MuteSettings.setMuted(true);
                    }
                    InstantLpController instantLpController = InstantLpController.this;
                    instantLpController.reportPlaybackState(MuteSettings.isMuted());
                }
            });
            this.muteButton.initLayout();
            this.muteButton.setId(menuButtonId);
            this.menuLayer.addView(this.muteButton);
        }
        this.countdownView.setAlignViewId(menuButtonId);
        int countdownId = IdGenerator.generateId();
        this.countdownView.setId(countdownId);
        this.menuLayer.addView(this.countdownView);
        // The menu close button finishes the activity without sending any tracking event of its
        // own.
        this.closeButton.setOnCloseClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                InstantLpController.closeActivity(InstantLpController.this);
            }
        });
        this.closeButton.initLayout();
        this.menuLayer.addView(this.closeButton);
    }

    /**
     * Reads the activity's multi-window flag, or false when there is no activity, so every layout
     * choice defaults to the single-window branch.
     */
    protected boolean isMultiWindow() {
        YJVideoAdActivity yJVideoAdActivity = this.activity;
        if (yJVideoAdActivity == null) {
            return false;
        }

        return yJVideoAdActivity.isInMultiWindowMode();
    }

    /**
     * Mutes the player and the button every time, but tracks only a real change from unmuted to
     * muted, when a tracker exists and the caller asks for tracking. Repeated calls therefore
     * never count twice.
     */
    protected void muteAudio(boolean shouldTrack) {
        if (this.player == null) {
            return;
        }
        boolean muted = this.player.isMuted();
        this.player.mute();
        MuteToggleButton muteToggleButton = this.muteButton;
        if (muteToggleButton != null) {
            muteToggleButton.setIsMute(true);
        }
        if (muted || this.eventTracker == null || !shouldTrack) {
            return;
        }
        this.eventTracker.trackMute();
        this.trackEvent(3);
    }

    /**
     * Shows the end screen after playback finishes: the thumbnail, the menu and the bar for the
     * current mode, with the play, replay, mini-player and spinner views hidden.
     */
    protected void updateViewsAfterFinish() {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Multi-window and landscape both use the bottom bar; only single-window portrait
                // uses the top bar, the same choice the layout methods make for an ended video.
                if (InstantLpController.this.isMultiWindow()) {
                    if (InstantLpController.this.topBar != null) {
                        InstantLpController.this.topBar.setVisibility(View.GONE);
                    }
                    if (InstantLpController.this.bottomBar != null) {
                        InstantLpController.this.bottomBar.setVisibility(View.VISIBLE);
                    }
                } else if (InstantLpController.this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (InstantLpController.this.topBar != null) {
                        InstantLpController.this.topBar.setVisibility(View.GONE);
                    }
                    if (InstantLpController.this.bottomBar != null) {
                        InstantLpController.this.bottomBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (InstantLpController.this.topBar != null) {
                        InstantLpController.this.topBar.setVisibility(View.VISIBLE);
                    }
                    if (InstantLpController.this.bottomBar != null) {
                        InstantLpController.this.bottomBar.setVisibility(View.GONE);
                    }
                }
                if (InstantLpController.this.playPauseButton != null) {
                    InstantLpController.this.playPauseButton.setVisibility(View.GONE);
                }
                if (InstantLpController.this.replayView != null) {
                    InstantLpController.this.replayView.setVisibility(View.GONE);
                }
                if (InstantLpController.this.thumbnailView != null) {
                    InstantLpController.this.thumbnailView.setVisibility(View.VISIBLE);
                }
                if (InstantLpController.this.menuLayer != null) {
                    InstantLpController.this.menuLayer.setVisibility(View.VISIBLE);
                }
                if (InstantLpController.this.miniPlayerView != null) {
                    InstantLpController.this.miniPlayerView.setVisibility(View.GONE);
                }
                InstantLpController.this.hideSpinner();
            }
        });
    }

    /**
     * Multi-window mode has its own layout set; every other case uses the normal portrait or
     * landscape layout.
     */
    protected void applyLayout(Configuration configuration) {
        if (this.isMultiWindow()) {
            this.applyMultiWindowLayout(configuration);
        } else {
            this.applyNormalLayout(configuration);
        }
    }

    /**
     * Pauses playback and switches to the paused UI, with the menu shown and the mini player
     * hidden. The player is only told to pause while the texture is available, but the UI and the
     * scheduled tasks change either way.
     */
    protected void pausePlayer(boolean shouldTrack) {
        if (this.player == null) {
            return;
        }
        boolean playWhenReady = this.player.isPlayWhenReady();
        TextureView textureView = this.textureView;
        if (textureView != null && textureView.isAvailable()) {
            this.player.pause();
        }

        PlayPauseView playPauseView = this.playPauseButton;
        if (playPauseView != null) {
            playPauseView.setIsPlaying(false);
        }
        View view = this.menuLayer;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        View view2 = this.miniPlayerView;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }

        // Stops the countdown and position tasks; playPlayer starts them again.
        this.cancelProgressTasks();
        this.cancelPositionTasks();
        // Pause is tracked only when the player was set to play; pausing a paused player sends
        // nothing. Example: two pause calls in a row send event 1 once.
        if (playWhenReady && shouldTrack) {
            this.trackEvent(1);
            ViewableController viewableController = this.eventTracker;
            if (viewableController != null) {
                viewableController.trackPause();
            }
        }
    }

    /**
     * Starts playback when both the player and an available texture exist, then always switches to
     * the playing UI and restarts the countdown and position tasks.
     */
    protected void playPlayer(boolean shouldTrack) {
        if (this.player != null) {
            TextureView textureView = this.textureView;
            if (textureView != null && textureView.isAvailable()) {
                boolean playWhenReady = this.player.isPlayWhenReady();
                this.player.play();
                // Resume is tracked only on a change from not-playing to playing, so calling this
                // while already playing sends nothing.
                if (!playWhenReady && shouldTrack) {
                    this.trackEvent(2);
                    ViewableController viewableController = this.eventTracker;
                    if (viewableController != null) {
                        viewableController.trackResume();
                    }
                }
            }
        }

        PlayPauseView playPauseView = this.playPauseButton;
        if (playPauseView != null) {
            playPauseView.setIsPlaying(true);
        }

        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (InstantLpController.this.topBar != null) {
                    InstantLpController.this.topBar.setVisibility(View.GONE);
                }
                if (InstantLpController.this.bottomBar != null) {
                    InstantLpController.this.bottomBar.setVisibility(View.GONE);
                }
                if (InstantLpController.this.playPauseButton != null) {
                    InstantLpController.this.playPauseButton.setVisibility(View.VISIBLE);
                }

                // The replay view, which carries the landing-page button, shows during landscape
                // playback in a single window and hides in portrait, where the page itself is
                // visible. In multi-window mode it is left as it is.
                if (InstantLpController.this.replayView != null && !InstantLpController.this.isMultiWindow()) {
                    if (InstantLpController.this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        InstantLpController.this.replayView.setVisibility(View.GONE);
                    } else {
                        InstantLpController.this.replayView.setVisibility(View.VISIBLE);
                    }
                }

                if (InstantLpController.this.thumbnailView != null) {
                    InstantLpController.this.thumbnailView.setVisibility(View.GONE);
                }
            }
        });
        this.scheduleProgressTracking();
        this.schedulePositionUpdate();
    }

    /**
     * Reuses the tracker stored on the ViewData when one exists, so tracking state survives the
     * activity being recreated; otherwise it builds one and stores it there. A player already past
     * position zero seeds the tracker with its progress.
     */
    protected void initPlayerObserver(VastData vast) {
        if (this.videoViewData.getPlayerObserver() == null) {
            this.eventTracker = this.createPlayerObserver(vast);
            this.videoViewData.setPlayerObserver(this.eventTracker);
        } else {
            this.eventTracker = this.videoViewData.getPlayerObserver();
        }

        if (this.player.getCurrentPosition() > 0) {
            try {
                // A NullPointerException while reading the progress ends the ad through
                // handleError with code 1200.
                this.eventTracker.setInitialProgress(this.player.getPlayedPercentage(this.videoViewData.getDuration()), this.player.getCurrentPosition());
            } catch (NullPointerException unused) {
                VideoAdInfo videoAdInfoCreateError = this.createError(1200, "Failed get Percentage Information.");
                Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError.toString());
                this.handleError(videoAdInfoCreateError);
            }
        }

        // Tells the tracker to wait for a start when the player is in state 1.
        if (this.player.getPlaybackState() == 1) {
            this.eventTracker.setWaitingForStart(true);
        }
    }

    /**
     * Seeks to zero and plays, counting a restart. The activity is detached as the player callback
     * during the seek and play, and reattached afterwards.
     */
    protected void restartVideo() {
        if (this.player == null) {
            return;
        }

        this.player.setCallback(null);
        this.player.seekTo(0);
        this.playPlayer(true);
        this.player.setCallback(this.activity);
        ViewableController viewableController = this.eventTracker;
        if (viewableController != null) {
            viewableController.trackRestart();
        }
        ViewGroup viewGroup = this.menuLayer;
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
        }

        // Hides the menu and, in single-window portrait, shows the mini player; in multi-window
        // mode the replay view is shown instead.
        if (!this.isMultiWindow() && this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            View view2 = this.miniPlayerView;
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
        }

        if (this.replayView != null && this.isMultiWindow()) {
            this.replayView.setVisibility(View.VISIBLE);
        }
    }

    // Takes audio focus only while other music is playing and hands it back right away.
    protected void requestAudioFocus() {
        // The audio manager is looked up once and cached; abandonAudioFocus reuses the same field.
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        }

        // Does nothing when no music is active or the music stream is at zero volume.
        if (this.audioManager.isMusicActive() && this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
            AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
            attributesBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
            attributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            AudioAttributes audioAttributes = attributesBuilder.build();
            AudioFocusRequest.Builder requestBuilder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
            requestBuilder.setAudioAttributes(audioAttributes);
            AudioFocusRequest focusRequest = requestBuilder.build();
            // Gives the focus back only when it was granted, passing the same request object.
            if (this.audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.abandonAudioFocus(focusRequest);
            }
        }
    }

    /**
     * Compares the video's width-to-height proportions with the display's: 0 when the video is
     * relatively wider, 1 otherwise, and -1 when the ViewData, window manager, video size or
     * display size is missing. Example: 1920x1080 video on a 1080x2340 display gives 1.778 >
     * 0.462, so 0; on 2340x1080 it gives 0.821 < 1.0, so 1.
     */
    protected int computeOrientationType() {
        if (this.videoViewData == null) {
            return -1;
        }
        YJVideoAdActivity yJVideoAdActivity = this.activity;
        if (yJVideoAdActivity == null || yJVideoAdActivity.getWindowManager() == null) {
            return -1;
        }
        VideoSize videoSize = this.videoViewData.getVideoSize();
        if (videoSize == null) {
            return -1;
        }
        int videoWidth = videoSize.getWidth();
        int videoHeight = videoSize.getHeight();
        Point point = this.getDisplaySize();
        if (point == null) {
            return -1;
        }
        return ((float) videoWidth) / ((float) point.x) > ((float) videoHeight) / ((float) point.y) ? 0 : 1;
    }

    /**
     * Takes the player's texture view, moves it into rootLayout and positions it for the current
     * mode. It returns false, which onResume treats as fatal, when there is no player or texture
     * view or the view cannot be detached from its old parent.
     */
    protected boolean setupTextureView() {
        PlayerController playerController = this.player;
        if (playerController == null) {
            return false;
        }
        VideoTextureView newTextureView = playerController.getTextureView();
        if (newTextureView == null || !newTextureView.detachFromParent()) {
            return false;
        }
        this.textureView = newTextureView;
        this.textureView.setVideoRatio(this.videoViewData.getVideoSize());
        // Sets this controller's surface listener, which counts frames and clears the spinner, and
        // removes any attachment listener left by the view's earlier host.
        this.textureView.setSurfaceTextureListener(this.surfaceListener);
        this.textureView.setAttachmentListener(null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.textureView.setLayoutParams(layoutParams);
        // Index 0 makes the video the first child, so every other view in rootLayout draws on top
        // of it.
        this.rootLayout.addView(this.textureView, 0);

        Configuration configuration = this.activity.getResources().getConfiguration();
        // Picks the same layout as applyMultiWindowLayout or applyNormalLayout for the current
        // mode, since those methods do not run again after the texture view is re-added.
        if (this.isMultiWindow()) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.applyWindowedLayout();
            } else {
                this.applyCenteredLayout();
            }
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.applyLandscapeLayout();
        } else {
            this.applyCenteredLayoutAlt();
        }
        return true;
    }

    /**
     * The spinner stays up until onThumbnailReady hides it, whatever the load result.
     */
    protected void loadThumbnail() {
        if (this.thumbnailView == null || this.videoViewData == null) {
            return;
        }
        this.showSpinner();
        this.thumbnailView.showThumbnail(this.videoViewData);
    }

    /**
     * Does nothing when the spinner has not been created yet, which is the case for thumbnail
     * loads started before onCreate builds it.
     */
    protected void showSpinner() {
        if (this.spinnerView == null) {
            return;
        }
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                InstantLpController.this.spinnerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The menu fades out 3000 after the last interaction; each call schedules another hide, and
     * hideMenuAnimated checks state when it runs.
     */
    protected void scheduleHideMenu() {
        SchedulerUtils.scheduleOnce(this.menuHideSchedulerId, new SchedulerUtils.DelayedTask() {
            @Override // jp.co.weltalin.android.videoads.util.SchedulerUtils.DelayedTask
            public void run() {
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        InstantLpController.this.hideMenuAnimated();
                    }
                });
            }
        }, 3000);
    }

    /**
     * Fades the menu out only while it is visible and the video is playing and not ended, so a
     * paused or finished video keeps its controls on screen.
     */
    protected void hideMenuAnimated() {
        if (this.menuLayer == null || this.menuLayer.getVisibility() == View.GONE || this.player == null || this.player.isEnded() || !this.player.isPlayWhenReady()) {
            return;
        }
        this.menuLayer.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(200L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                // The layer is hidden only when the fade ends, and only if the video has not ended
                // during the fade.
                if (InstantLpController.this.menuLayer != null && InstantLpController.this.player != null && !InstantLpController.this.player.isEnded()) {
                    InstantLpController.this.menuLayer.setVisibility(View.GONE);
                }
                // Only single-window portrait brings back the mini player when the menu hides, and
                // not once the video has ended.
                if (InstantLpController.this.isMultiWindow() || InstantLpController.this.activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    return;
                }
                if (InstantLpController.this.miniPlayerView == null || InstantLpController.this.player.isEnded()) {
                    return;
                }
                InstantLpController.this.miniPlayerView.setVisibility(View.VISIBLE);
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
                // Cancels the fade when it starts after the video has already ended.
                if (InstantLpController.this.player != null && InstantLpController.this.player.isEnded()) {
                    animation.cancel();
                }
            }
        });
        this.menuLayer.setAnimation(alphaAnimation);
    }

    /**
     * Starts the repeating countdown update once per run; a second call while it is scheduled does
     * nothing.
     */
    protected void scheduleProgressTracking() {
        if (SchedulerUtils.isScheduled(progressSchedulerId)) {
            return;
        }

        // Clears any pending retry first, so only one retry chain exists at a time.
        if (SchedulerUtils.isScheduled("MEDIA_UPDATE_RETRY_SCHEDULER_ID")) {
            SchedulerUtils.cancel("MEDIA_UPDATE_RETRY_SCHEDULER_ID");
        }

        // Without a player or a positive duration, the method calls itself again after 100 and
        // keeps retrying until both are available.
        if (this.player == null || this.videoViewData.getDuration() <= 0) {
            SchedulerUtils.scheduleOnce("MEDIA_UPDATE_RETRY_SCHEDULER_ID", new SchedulerUtils.DelayedTask() {
                @Override // jp.co.weltalin.android.videoads.util.SchedulerUtils.DelayedTask
                public void run() {
                    InstantLpController.this.scheduleProgressTracking();
                }
            }, 100);
            return;
        }

        // The period is the duration divided by 1000 with integer division, capped at 1000.
        // Example: 30000 gives 30, 1500000 gives 1000 after the cap, and 500 gives 0.
        int signals = this.videoViewData.getDuration() / 1000;
        if (signals > 1000) {
            signals = 1000;
        }
        SchedulerUtils.scheduleRepeating(progressSchedulerId, new SchedulerUtils.DelayedTask() {
            @Override // jp.co.weltalin.android.videoads.util.SchedulerUtils.DelayedTask
            public void run() {
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        InstantLpController.this.reportProgress();
                    }
                });
            }
        }, signals);
        // Removes a retry that may have been scheduled while this call ran.
        SchedulerUtils.cancel("MEDIA_UPDATE_RETRY_SCHEDULER_ID");
    }

    /**
     * Starts a repeating task that updates the player's position every 30, retrying after 100
     * while there is no player. pausePlayer stops it through cancelPositionTasks.
     */
    protected void schedulePositionUpdate() {
        if (SchedulerUtils.isScheduled("INSTANTLP_POSITION_UPDATE_SCHEDULER_ID")) {
            return;
        }
        if (this.player == null) {
            SchedulerUtils.scheduleOnce("INSTANTLP_POSITION_UPDATE_RETRY_SCHEDULER_ID", new SchedulerUtils.DelayedTask() {
                @Override // jp.co.weltalin.android.videoads.util.SchedulerUtils.DelayedTask
                public void run() {
                    InstantLpController.this.schedulePositionUpdate();
                }
            }, 100);
            return;
        }
        SchedulerUtils.scheduleRepeating("INSTANTLP_POSITION_UPDATE_SCHEDULER_ID", new SchedulerUtils.DelayedTask() {
            @Override // jp.co.weltalin.android.videoads.util.SchedulerUtils.DelayedTask
            public void run() {
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        if (InstantLpController.this.player != null) {
                            InstantLpController.this.player.updatePosition();
                        }
                    }
                });
            }
        }, 30);
        SchedulerUtils.cancel("INSTANTLP_POSITION_UPDATE_RETRY_SCHEDULER_ID");
    }

    /**
     * Requires a context, VAST data, a management ID, ViewData and a player, and returns false
     * otherwise, which onCreate treats as fatal. It stops any earlier observer before attaching a
     * new one.
     */
    protected boolean startPlayback(VastData vast) {
        if (this.appContext == null || vast == null || TextUtils.isEmpty(this.managementId) || this.videoViewData == null || this.player == null) {
            return false;
        }

        this.stopEventTracking();
        this.initPlayerObserver(vast);
        this.eventTracker.startProgressObserver(new SchedulerUtils.DelayedTask() {
            @Override // jp.co.weltalin.android.videoads.util.SchedulerUtils.DelayedTask
            public void run() {
                if (InstantLpController.this.eventTracker == null) {
                    return;
                }

                PlayerController player = InstantLpController.this.player;
                if (player == null) {
                    return;
                }

                // Feeds the tracker the played percentage, the position and the duration in every
                // state but -1; a NullPointerException while reading them ends the ad with code
                // 1200.
                if (player.getPlaybackState() != -1) {
                    try {
                        InstantLpController.this.eventTracker.updateProgress(
                                InstantLpController.this.player.getPlayedPercentage(InstantLpController.this.videoViewData.getDuration()),
                                InstantLpController.this.player.getCurrentPosition(),
                                InstantLpController.this.videoViewData.getDuration()
                        );
                    } catch (NullPointerException unused) {
                        VideoAdInfo videoAdInfoCreateError = InstantLpController.this.createError(1200, "Failed get Percentage Information.");
                        Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError.toString());
                        InstantLpController.this.handleError(videoAdInfoCreateError);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Any exception the player reports ends the ad: it is logged with code 1203 and the
     * exception's message, then passed to handleError.
     */
    @Override
    public void onError(Exception exObj) {
        VideoAdInfo videoAdInfoCreateError = this.createError(1203, "Problem occurs in Player. ExoPlaybackException=" + exObj.getMessage());
        Logger2.logException("YJVideoAdSDK", videoAdInfoCreateError.toString(), exObj);
        this.handleError(videoAdInfoCreateError);
    }

    /**
     * Cancels the countdown task and its retry; cancelling a key that is not scheduled has no
     * effect here either way.
     */
    protected void cancelProgressTasks() {
        SchedulerUtils.cancel(progressSchedulerId);
        SchedulerUtils.cancel("MEDIA_UPDATE_RETRY_SCHEDULER_ID");
    }

    @Override
    public void onBufferingProgress(int progress) {
    }

    /**
     * Cancels the position task and its retry, which schedulePositionUpdate also clears once it
     * succeeds.
     */
    protected void cancelPositionTasks() {
        SchedulerUtils.cancel("INSTANTLP_POSITION_UPDATE_SCHEDULER_ID");
        SchedulerUtils.cancel("INSTANTLP_POSITION_UPDATE_RETRY_SCHEDULER_ID");
    }

    /**
     * Hides the spinner, then logs any failure as a warning without stopping the ad. Status 5 logs
     * 1217 for a lost network; 0 and 1 log nothing; 2, 3 and 4 log 1206, 1218 and 1214; any other
     * status logs 1200.
     */
    @Override // ad.view.controls.ThumbnailImageView.ThumbnailCallback
    public void onThumbnailReady() {
        this.hideSpinner();
        int status = this.thumbnailView.getStatus();
        if (status == 5) {
            VideoAdInfo videoAdInfoCreateError = this.createError(1217, "Network disconnecting.");
            Logger2.logWarning("YJVideoAdSDK", videoAdInfoCreateError.toString());
            return;
        }

        if (status == 1) {
            return;
        }

        if (status == 0) {
            return;
        }

        VideoAdInfo videoAdInfoCreateError2 = status != 2 ? status != 3 ? status != 4 ? this.createError(1200, "Unexpected problem has occurred.") : this.createError(1214, "Failed get necessary inner data.") : this.createError(1218, "Failed get thumbnail Image.") : this.createError(1206, "Failed get thumbnail URL.");
        Logger2.logWarning("YJVideoAdSDK", videoAdInfoCreateError2.toString());
    }

    /**
     * Stops the tracker's progress observer; it is called before a new observer starts and on
     * error.
     */
    protected void stopEventTracking() {
        ViewableController viewableController = this.eventTracker;
        if (viewableController != null) {
            viewableController.stopProgressObserver();
        }
    }

    /**
     * Builds the whole screen. A missing intent, key name, management ID or ViewData stops early
     * through finishWithError, and missing VAST data, a missing player or a failed observer start
     * stops through handleError. On success the landing page loads later, once a layout pass shows
     * the web view.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = this.activity.getIntent();
        if (intent == null) {
            VideoAdInfo videoAdInfoCreateError = this.createError(1211, "Failed get Intent Data");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError.toString());
            this.finishWithError();
            return;
        }
        this.keyName = intent.getStringExtra("KEY_NAME");
        // The key name and the management ID are both required; a missing ad ID further down is
        // only logged as a warning, so createError may then carry an empty or null ad ID.
        if (TextUtils.isEmpty(this.keyName)) {
            VideoAdInfo videoAdInfoCreateError2 = this.createError(1212, "KeyName is not set, please start activity via startActivity method.");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError2.toString());
            this.finishWithError();
            return;
        }
        this.managementId = intent.getStringExtra("MANAGEMENT_ID");
        if (TextUtils.isEmpty(this.managementId)) {
            VideoAdInfo videoAdInfoCreateError3 = this.createError(1213, "managementId is not set, please start activity via startActivity method.");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError3.toString());
            this.finishWithError();
            return;
        }
        this.viewDataManager = VideoAdManager.getInstance();
        // The ViewData is looked up by management ID in the shared VideoAdManager; it carries the
        // player, the VAST data, the tracking and the pause state between screens.
        this.videoViewData = this.viewDataManager.getViewData(this.managementId);
        if (this.videoViewData == null) {
            VideoAdInfo videoAdInfoCreateError4 = this.createError(1214, "YJVideoViewData is null.");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError4.toString());
            this.finishWithError();
            return;
        }
        // Clears any paused flag left from earlier, so onResume starts playback unless something
        // pauses it again.
        this.videoViewData.setPaused(false);
        this.adId = intent.getStringExtra("AD_ID");
        if (TextUtils.isEmpty(this.adId)) {
            VideoAdInfo videoAdInfoCreateError5 = this.createError(1201, "AdId is not set, please start activity via startActivity method.");
            Logger2.logWarning("YJVideoAdSDK", videoAdInfoCreateError5.toString());
        }
        // Window features must be requested before any content is set, so this comes before
        // setContentView further down.
        this.activity.requestWindowFeature(1);
        this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.vastData = this.videoViewData.getVastData();
        if (this.vastData == null) {
            VideoAdInfo videoAdInfoCreateError6 = this.createError(1204, "VastData is null.");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError6.toString());
            this.handleError(videoAdInfoCreateError6);
            return;
        }
        // The ad text is taken from the VAST data only when the ViewData has none.
        if (TextUtils.isEmpty(this.videoViewData.getAdText())) {
            this.videoViewData.setAdText(TimeParser.getAdText(this.vastData));
        }

        this.rootLayout = new RelativeLayout(this.appContext);
        this.rootLayout.setBackgroundColor(Color.BLACK);

        // The overlay gets webViewId before setupLpView runs, so the web view's BELOW rule can
        // resolve against it.
        this.videoOverlayLayer = new AspectRatioLayout(this.appContext, true);
        this.videoOverlayLayer.setId(webViewId);
        this.videoOverlayLayer.setSizeCalculator(this.videoViewData.getVideoSize());

        this.thumbnailView = new ThumbnailImageView(this.appContext);
        this.thumbnailView.setCallback(this);
        // Starts the thumbnail load before the spinner exists, so showSpinner does nothing on this
        // first call.
        this.loadThumbnail();
        this.videoOverlayLayer.addView(this.thumbnailView);
        this.rootLayout.addView(this.videoOverlayLayer);

        // When the landing page cannot be set up, a retry view shows in its place; its retry click
        // calls loadResolvedUrl on a web view that was never built.
        if (!this.setupLpView()) {
            this.createLoadingView();
            this.loadingView.setVisibility(View.VISIBLE);
        }

        // The progress bar is anchored to the menu bar's ID whether or not setupLpView created the
        // menu bar.
        this.progressBar = new ProgressBarView(this.appContext);
        this.progressBar.setAnchorViewId(lpMenuBarId);
        this.progressBar.initLayout();
        this.rootLayout.addView(this.progressBar);
        this.player = this.videoViewData.getPlayer();
        if (this.player == null) {
            VideoAdInfo videoAdInfoCreateError7 = this.createError(1202, "Player is null onCreate.");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError7.toString());
            this.handleError(videoAdInfoCreateError7);
            return;
        }

        // The activity receives player callbacks; pause and restart paths detach it for a moment
        // and set it again.
        this.player.setCallback(this.activity);
        if (!this.startPlayback(this.vastData)) {
            VideoAdInfo videoAdInfoCreateError8 = this.createError(1205, "Failed to start a playerObserver.");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError8.toString());
            this.handleError(videoAdInfoCreateError8);
            return;
        }
        // The landing-page label falls back to a string resource. It must be set before
        // setupMenuLayer, because the bottom bar and the replay view show it.
        this.lpLabel = TimeParser.getLpLabel(this.vastData);
        if (TextUtils.isEmpty(this.lpLabel)) {
            this.lpLabel = this.activity.getResources().getText(R.string.k).toString();
        }
        this.setupMenuLayer();
        // Tapping the video toggles the menu: a visible menu fades out, and a hidden one appears
        // in place of the mini player and is scheduled to hide again.
        this.videoOverlayLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InstantLpController.this.menuLayer.getVisibility() == View.VISIBLE) {
                    InstantLpController.this.hideMenuAnimated();
                } else {
                    if (InstantLpController.this.menuLayer != null) {
                        InstantLpController.this.menuLayer.setVisibility(View.VISIBLE);
                    }
                    if (InstantLpController.this.miniPlayerView != null) {
                        InstantLpController.this.miniPlayerView.setVisibility(View.GONE);
                    }
                    InstantLpController.this.scheduleHideMenu();
                }
            }
        });
        // The menu starts hidden and is placed under the parent that matches the current mode.
        this.menuLayer.setVisibility(View.GONE);
        this.attachMenuLayer(this.isMultiWindow());
        this.replayView = new AdButtonLayout(this.activity);
        this.replayView.setup(this.endCardClickListener, this.lpLabel);
        this.replayView.initLayout();
        this.rootLayout.addView(this.replayView);
        this.replayView.setVisibility(View.GONE);
        // Only the dynamic layout gets a mini player, pinned to the bottom-right of the video; in
        // the fixed layout it stays null and every use checks for that.
        if (this.isDynamicLayout()) {
            this.miniPlayerView = new ExpandableSkipView(this.appContext);
            this.miniPlayerView.setup(bottomViewId, false);
            this.miniPlayerView.initLayout();
            ViewGroup.LayoutParams layoutParams = this.miniPlayerView.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.miniPlayerView.setLayoutParams(layoutParams2);
            this.videoOverlayLayer.addView(this.miniPlayerView);
        }
        // Added to the overlay after the thumbnail and the mini player, so the spinner draws on
        // top of them.
        this.spinnerView = new SpinnerView(this.activity);
        this.spinnerView.initLayout();
        this.spinnerView.setVisibility(View.GONE);
        this.videoOverlayLayer.addView(this.spinnerView);
        this.activity.setContentView(this.rootLayout);

        // From Android 13 registerReceiver takes an export flag, and this path passes
        // RECEIVER_EXPORTED; earlier versions use the overload without one. onDestroy unregisters
        // the receiver from the same application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.appContext.registerReceiver(this.noisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"), Context.RECEIVER_EXPORTED);
        } else {
            this.appContext.registerReceiver(this.noisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
        }

        // The countdown uses its compact layout only when the dynamic layout runs in multi-window
        // mode.
        if (this.countdownView != null) {
            if (this.isMultiWindow() && this.isDynamicLayout()) {
                this.countdownView.useCompactLayout();
            } else {
                this.countdownView.useDefaultLayout();
            }
        }

        this.updateOrientationType();
        this.applyLayout(this.activity.getResources().getConfiguration());
        // Loads the page now only when it is not loaded yet and the first layout left the web view
        // visible, which happens in single-window portrait; otherwise a later layout pass loads
        // it.
        if (!this.isPageFinished && this.lpWebView != null && this.lpWebView.getVisibility() == View.VISIBLE) {
            this.lpWebView.loadResolvedUrl(this.lpUrl);
        }
        // Back in fullscreen cases (multi-window or landscape) closes the activity; in portrait it
        // steps back through the page history and closes once there is none.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (checkFullscreen(InstantLpController.this)) {
                    InstantLpController.closeActivity(InstantLpController.this);
                    return;
                }

                if (lpWebView == null || !lpWebView.canGoBack()) {
                    InstantLpController.closeActivity(InstantLpController.this);
                    return;
                }
                lpWebView.goBack();
            }
        };
        activity.getOnBackPressedDispatcher().addCallback(backPressedCallback);
    }

    /**
     * Single-window landscape layout; it centers the texture view and the overlay with the same
     * rules as applyCenteredLayout.
     */
    protected void applyCenteredLayoutAlt() {
        if (this.textureView == null || this.videoOverlayLayer == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParamsA = (RelativeLayout.LayoutParams) this.textureView.getLayoutParams();
        layoutParamsA.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParamsA.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.textureView.setLayoutParams(layoutParamsA);

        int orientationType = this.computeOrientationType();
        this.textureView.setFullscreenOrientationType(orientationType);

        RelativeLayout.LayoutParams layoutParamsB = (RelativeLayout.LayoutParams) this.videoOverlayLayer.getLayoutParams();
        layoutParamsB.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParamsB.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.videoOverlayLayer.setLayoutParams(layoutParamsB);
    }

    /**
     * Repeats the rotation handling for a multi-window change: orientation type, full layout, menu
     * parent, countdown style, mute button layout and a page load if one is pending. The texture
     * view is not re-added on this path.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        updateOrientationType();
        applyLayout(this.activity.getResources().getConfiguration());
        detachMenuLayer(isInMultiWindowMode);

        if (this.countdownView != null) {
            if (isInMultiWindowMode && isDynamicLayout()) {
                this.countdownView.useCompactLayout();
            } else {
                this.countdownView.useDefaultLayout();
            }
        }

        if (this.muteButton != null) {
            this.muteButton.initLayout();
        }

        // Loads the page when it has not finished yet and leaving multi-window mode has just made
        // the web view visible.
        if (!this.isPageFinished && this.lpWebView.getVisibility() == View.VISIBLE) {
            this.lpWebView.loadResolvedUrl(this.lpUrl);
        }
    }

    /**
     * Pins the texture view and the overlay to the top of the parent, used for single-window
     * portrait, where the landing page fills the space below the video.
     */
    protected void applyLandscapeLayout() {
        if (this.textureView == null || this.videoOverlayLayer == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParamsA = (RelativeLayout.LayoutParams) this.textureView.getLayoutParams();
        layoutParamsA.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        layoutParamsA.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.textureView.setLayoutParams(layoutParamsA);
        int orientationType = this.computeOrientationType();
        this.textureView.setFullscreenOrientationType(orientationType);

        RelativeLayout.LayoutParams layoutParamsB = (RelativeLayout.LayoutParams) this.videoOverlayLayer.getLayoutParams();
        layoutParamsB.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        layoutParamsB.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.videoOverlayLayer.setLayoutParams(layoutParamsB);
    }

    /**
     * Unmutes the player and the button every time, but tracks only a real change from muted, when
     * a tracker exists and tracking is requested.
     */
    protected void unmuteAudio(boolean shouldTrack) {
        if (this.player == null) {
            return;
        }

        boolean isMuted = this.player.isMuted();
        this.player.unmute();
        if (this.muteButton != null) {
            this.muteButton.setIsMute(false);
        }

        if (isMuted && this.eventTracker != null && shouldTrack) {
            this.eventTracker.trackUnmute();
            this.trackEvent(4);
        }
    }

    /**
     * Gives up audio focus through the request-based call when a request is given, and otherwise
     * through the older listener-based call with a listener that does nothing. A failure is only
     * logged at debug level with code 1216.
     */
    protected void abandonAudioFocus(AudioFocusRequest focusRequest) {
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        }

        if (focusRequest != null) {
            if (this.audioManager.abandonAudioFocusRequest(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                VideoAdInfo videoAdInfoCreateError = this.createError(1216, "Failed to abandon audio focus.");
                Logger2.logDebug("YJVideoAdSDK", videoAdInfoCreateError.toString());
            }
        } else if (this.audioManager.abandonAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override // android.media.AudioManager.OnAudioFocusChangeListener
            public void onAudioFocusChange(int focusChange) {
            }
        }) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            VideoAdInfo videoAdInfoCreateError2 = this.createError(1216, "Failed to abandon audio focus.");
            Logger2.logDebug("YJVideoAdSDK", videoAdInfoCreateError2.toString());
        }
    }

    /**
     * Pushes the position, the duration and an ended flag (player state 4) to the countdown view;
     * it needs both the player and the countdown view.
     */
    protected void reportProgress() {
        if (this.player == null || this.countdownView == null) {
            return;
        }

        long position = this.player.getCurrentPosition();
        long duration = this.videoViewData.getDuration();
        boolean playbackEnded = this.player.getPlaybackState() == 4;
        this.countdownView.updateProgress(position, duration, playbackEnded);
    }

    /**
     * Sends an event with no message.
     */
    protected void trackEvent(int eventCode) {
        this.sendEventWithMessage(eventCode, null);
    }

    protected void showLoadingView() {
        if (this.lpWebView != null) {
            this.lpWebView.setVisibility(View.GONE);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every dispatcher call here returns silently when the context, management ID, ViewData or
     * dispatcher is missing. Early onCreate failures therefore send nothing, because the
     * management ID is still empty.
     */
    protected void sendEventWithMessage(int eventCode, String message) {
        if (this.appContext == null || TextUtils.isEmpty(this.managementId) || this.videoViewData == null) {
            return;
        }
        AdActionDispatcher dispatcher = this.videoViewData.getEventDispatcher();
        if (dispatcher == null) {
            return;
        }
        dispatcher.sendEvent(this.appContext, eventCode, message);
    }

    /**
     * Errors are sent as event 8, with the VideoAdInfo as the payload.
     */
    protected void reportError(VideoAdInfo error) {
        if (this.appContext == null || TextUtils.isEmpty(this.managementId) || this.videoViewData == null) {
            return;
        }

        AdActionDispatcher dispatcher = this.videoViewData.getEventDispatcher();
        if (dispatcher == null) {
            return;
        }

        dispatcher.sendError(this.appContext, 8, error);
    }

    /**
     * The mute state is sent as event 13 with a boolean payload.
     */
    protected void reportPlaybackState(boolean isMuted) {
        if (this.appContext == null || TextUtils.isEmpty(this.managementId) || this.videoViewData == null) {
            return;
        }

        AdActionDispatcher dispatcher = this.videoViewData.getEventDispatcher();
        if (dispatcher == null) {
            return;
        }

        dispatcher.sendStateEvent(this.appContext, 13, isMuted);
    }

    /**
     * Skipped while the activity is finishing. Otherwise it reruns the orientation type, the
     * layout and the menu placement, refreshes some layouts on Android 10 and later, resumes a
     * pending page load, and re-adds the texture view.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        if (this.activity != null && this.activity.isFinishing()) {
            return;
        }

        this.updateOrientationType();
        this.applyLayout(configuration);
        // The menu layer is moved after the layout pass, so it lands in the parent for the new
        // orientation: the root layout in landscape, the overlay in portrait.
        this.detachMenuLayer(this.isMultiWindow());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (this.lpMenuBar != null) {
                this.lpMenuBar.updateLayout();
            }
            this.thumbnailView.updateLayout();
        }

        // Rotating into portrait shows the web view, which triggers the first load if the page has
        // not finished yet.
        if (!this.isPageFinished && this.lpWebView != null && this.lpWebView.getVisibility() == View.VISIBLE) {
            this.lpWebView.loadResolvedUrl(this.lpUrl);
        }

        // setupTextureView runs through MainThreadRunner and checks again for finishing, since the
        // activity may start to finish before the runnable runs.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                setupTextureView();
            }
        });
    }

    /**
     * Stops the scheduled tasks, clears the display flags, releases the ViewData and the thumbnail
     * image, and unregisters the noisy-audio receiver.
     */
    @Override
    public void onDestroy() {
        cancelProgressTasks();
        cancelPositionTasks();

        if (this.videoViewData != null) {
            this.videoViewData.setPortraitDisplayed(false);
            this.videoViewData.setLandscapeDisplayed(false);
            this.videoViewData.release();
        }

        if (this.thumbnailView != null) {
            this.thumbnailView.setImageBitmap(null);
            this.thumbnailView.setImageDrawable(null);
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, as when onCreate stopped before registering it; that case is logged as a
        // warning.
        try {
            // The receiver was registered on the application context.
            this.appContext.unregisterReceiver(this.noisyReceiver);
        } catch (IllegalArgumentException e) {
            VideoAdInfo videoAdInfoCreateError = this.createError(1215, "Tried to unregister invalid broadcastReceiver.  IllegalArgumentException=" + e.getMessage());
            Logger2.logWarning("YJVideoAdSDK", videoAdInfoCreateError.toString());
        }
    }

    /**
     * Marks the screen paused and mutes the player, with tracking only when the activity is
     * finishing. MuteSettings is left unchanged, so onResume restores the user's choice. On finish
     * it tracks the close and hands measurement back to the inline ad view; otherwise a playing
     * video is paused.
     */
    @Override
    public void onPause() {
        this.isPaused = true;
        this.lastPauseTimeMillis = System.currentTimeMillis();
        if (this.activity == null || this.player == null) {
            return;
        }

        // Skipped when the user has already muted, so no extra mute event is tracked.
        if (!MuteSettings.isMuted()) {
            if (this.activity == null || !this.activity.isFinishing()) {
                this.muteAudio(false);
            } else {
                this.muteAudio(true);
            }
        }

        this.lastPauseTimeMillis = System.currentTimeMillis();
        // On finish, the close is tracked with event 6, and the measurement session drops this
        // screen's obstructions and restarts on the inline ad view with that view's own
        // obstructions.
        if (this.activity.isFinishing()) {
            ViewableController viewableController = this.eventTracker;
            if (viewableController != null) {
                viewableController.trackClose();
            }
            this.trackEvent(6);
            if (this.videoViewData != null) {
                NativeAdData nativeAdData = this.videoViewData.getNativeAdData();
                if (nativeAdData != null && nativeAdData.getOmsdkSession() != null) {
                    if (!OmSdkHelper.removeFriendlyObstructions(nativeAdData.getOmsdkSession())) {
                        Logger2.logFailure("Failed to remove the friendly obstruction registered in YJVideoAdInstantLp.");
                    }
                    if (!OmSdkHelper.restartSession(nativeAdData.getOmsdkSession(), nativeAdData.getView(), nativeAdData.getFriendlyObstructions())) {
                        Logger2.logFailure("Failed to resume OM SDK while jump back to Inline VideoAdView.");
                    }
                }
            }
        }

        // A video that is not playing, or an activity that is finishing, needs no pause here.
        if (!this.player.isPlayWhenReady() || this.activity.isFinishing()) {
            return;
        }

        // The activity is detached as the callback during the pause, and the ViewData is marked
        // paused so that onResume keeps the video paused.
        this.player.setCallback(null);
        this.pausePlayer(true);
        if (this.videoViewData != null) {
            this.videoViewData.setPaused(true);
        }
        this.player.setCallback(this.activity);
    }

    /**
     * States 0 and 2 show the spinner, state 3 hides it and refreshes the countdown, and state 4
     * pauses the player and shows the end screen with event 7. Every state, handled here or not,
     * is also passed on to the tracker.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case 0:
            case 2:
                showSpinner();
                break;
            // The pause runs with the activity detached as the callback, and the callback is
            // restored afterwards.
            case 4:
                if (this.player != null && this.activity != null) {
                    this.player.setCallback(null);
                    this.player.pause();
                    this.player.setCallback(this.activity);
                }
                this.updateViewsAfterFinish();
                this.trackEvent(7);
                break;
            case 3:
                this.hideSpinner();
                this.reportProgress();
                break;
        }

        if (this.eventTracker != null) {
            this.eventTracker.onPlaybackStateChanged(playbackState);
        }
    }

    /**
     * Clears the paused flag, checks the ViewData and re-attaches the texture view, then does the
     * rest through MainThreadRunner. An invalid ViewData or a failed texture setup ends the ad
     * through handleError.
     */
    @Override
    public void onResume() {
        this.isPaused = false;
        if (this.activity == null || this.activity.isFinishing() || this.videoViewData == null) {
            return;
        }

        if (this.videoViewData != null && !this.videoViewData.isValid()) {
            VideoAdInfo videoAdInfoCreateError = this.createError(1210, "Failed onResume because isValid is false.");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError.toString());
            this.handleError(videoAdInfoCreateError);
            return;
        }

        if (!this.setupTextureView()) {
            VideoAdInfo videoAdInfoCreateError2 = this.createError(1207, "Failed to setup a textureView.");
            Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError2.toString());
            this.handleError(videoAdInfoCreateError2);
            return;
        }

        // Rechecks the player and the texture view, applies the saved mute choice without
        // tracking, may rebuild the player, loads the media if needed, decides between play, pause
        // and restart, and restarts measurement on this screen.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (InstantLpController.this.videoViewData == null) {
                    return;
                }

                if (InstantLpController.this.player == null) {
                    VideoAdInfo videoAdInfoCreateError3 = InstantLpController.this.createError(1202, "Player is null onResume.");
                    Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError3.toString());
                    InstantLpController.this.handleError(videoAdInfoCreateError3);
                    return;
                }

                if (InstantLpController.this.textureView == null) {
                    VideoAdInfo videoAdInfoCreateError4 = InstantLpController.this.createError(1208, "TextureView is null.");
                    Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError4.toString());
                    InstantLpController.this.handleError(videoAdInfoCreateError4);
                    return;
                }

                if (MuteSettings.isMuted()) {
                    InstantLpController.this.muteAudio(false);
                } else {
                    InstantLpController.this.unmuteAudio(false);
                }

                // Recreate the player when resumed more than 30 minutes after the last pause.
                PlayerController player;
                if (InstantLpController.this.lastPauseTimeMillis != -1
                        && !TextUtils.isEmpty(InstantLpController.this.videoViewData.getMediaUrl())
                        && InstantLpController.this.player.getMediaUri() != null
                        && InstantLpController.this.player.getTextureView() != null) {
                    long currentTimeMillis = System.currentTimeMillis() - InstantLpController.this.lastPauseTimeMillis;
                    // The threshold is 1800000 ms, which is 30 minutes. Example: a pause at time T
                    // and a resume at T + 1860000 ms gives 1860000 > 1800000, so the player is
                    // released and rebuilt at the same position.
                    if (currentTimeMillis > 1800000) {
                        int position = InstantLpController.this.player.getCurrentPosition();
                        InstantLpController.this.player.release();

                        player = InstantLpController.this.createPlayer();
                        player.setCallback(InstantLpController.this.activity);
                        player.setMediaUrl(InstantLpController.this.player.getMediaUri().toString());
                        player.setTextureView(InstantLpController.this.player.getTextureView());
                        InstantLpController.this.player = player;
                        player.seekTo(position);
                        // The new player is stored on the ViewData too, so other screens sharing
                        // it see the replacement.
                        InstantLpController.this.videoViewData.setPlayer(player);
                    }
                }

                player = InstantLpController.this.player;
                // In player state 1, media is loaded here; this needs a network connection and a
                // surface on the ViewData, and either missing ends the ad.
                if (player.getPlaybackState() == 1) {
                    if (!NetworkUtils.isNetworkAvailable(InstantLpController.this.appContext)) {

                        VideoAdInfo videoAdInfoCreateError5 = InstantLpController.this.createError(1217, "Network connection is not available.");
                        Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError5.toString());
                        InstantLpController.this.handleError(videoAdInfoCreateError5);
                        return;
                    }

                    if (InstantLpController.this.videoViewData.getSurface() == null) {
                        VideoAdInfo videoAdInfoCreateError6 = InstantLpController.this.createError(1209, "Surface is null");
                        Logger2.logError("YJVideoAdSDK", videoAdInfoCreateError6.toString());
                        InstantLpController.this.handleError(videoAdInfoCreateError6);
                        return;
                    }

                    InstantLpController.this.showSpinner();
                    InstantLpController.this.player.loadMedia();
                    InstantLpController.this.player.setSurface(InstantLpController.this.videoViewData.getSurface());
                    InstantLpController.this.videoViewData.setPlayStartTime(System.currentTimeMillis());
                    // Seeks to the saved resume position unless the ViewData asks to skip the seek
                    // once; the skip flag is cleared as it is used, so only one seek is skipped.
                    int resumePosition = InstantLpController.this.videoViewData.getResumePosition();
                    if (resumePosition != 0) {
                        if (InstantLpController.this.videoViewData.shouldSkipSeek()) {
                            InstantLpController.this.videoViewData.setShouldSkipSeek(false);
                        } else {
                            InstantLpController.this.player.seekTo(resumePosition);
                        }
                    }
                }

                // Plays when nothing is paused or ended; playPlayer tracks only if the ViewData
                // asks for it.
                if (InstantLpController.this.videoViewData.isPaused() || InstantLpController.this.player.isEnded() || InstantLpController.this.isPaused) {
                    // A video that has ended with no pause since creation and no pending pause is
                    // restarted; isPaused can only be true here if onPause ran after onResume
                    // posted this runnable.
                    if (InstantLpController.this.lastPauseTimeMillis != -1 || !InstantLpController.this.player.isEnded() || InstantLpController.this.isPaused) {
                        // When onPause has already come back, the video is paused again,
                        // restarting it first if it had ended, and the countdown is refreshed.
                        // Other paused or ended cases are left as they are.
                        if (InstantLpController.this.isPaused) {
                            if (InstantLpController.this.player.isEnded()) {
                                InstantLpController.this.restartVideo();
                            }
                            InstantLpController.this.player.setCallback(null);
                            InstantLpController.this.pausePlayer(true);
                            InstantLpController.this.player.setCallback(InstantLpController.this.activity);
                            InstantLpController.this.videoViewData.setPaused(true);
                            InstantLpController.this.reportProgress();
                        }
                    } else {
                        InstantLpController.this.restartVideo();
                    }
                } else {
                    InstantLpController.this.playPlayer(InstantLpController.this.videoViewData.shouldTrackPlay());
                }

                // Restarts measurement on this screen's texture view with the overlay and menu
                // obstructions; a failure is only logged.
                if (InstantLpController.this.videoViewData.getNativeAdData() != null && InstantLpController.this.videoViewData.getNativeAdData().getOmsdkSession() != null) {
                    OmSdkSession session = InstantLpController.this.videoViewData.getNativeAdData().getOmsdkSession();
                    if (!OmSdkHelper.restartSession(session, InstantLpController.this.textureView, InstantLpController.getObstructions(InstantLpController.this))) {
                        Logger2.logFailure("Failed to restart OM SDK at YJVideoAdInstantLpDesign.");
                    }
                }
            }
        });
    }

    /**
     * Losing focus pauses the video and shows the menu; gaining focus runs the audio focus grab
     * and release.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.player == null) {
            return;
        }

        if (this.activity == null || !this.activity.isFinishing()) {
            if (!hasFocus) {
                // A playing video pauses now. An ended one pauses after 100 ms on a Handler for
                // the current thread's looper, and a paused one is just marked paused.
                if (this.player.isPlayWhenReady()) {

                    this.pausePlayer(true);
                } else if (this.player.isEnded()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InstantLpController.this.pausePlayer(true);
                        }
                    }, 100);
                }

                if (this.videoViewData != null) {
                    this.videoViewData.setPaused(true);
                }


                if (this.menuLayer != null) {
                    this.menuLayer.setVisibility(View.VISIBLE);
                }
                if (this.miniPlayerView != null) {
                    this.miniPlayerView.setVisibility(View.GONE);
                }
            } else {
                this.requestAudioFocus();
            }
        }
    }

    /**
     * Creates the menu controls. Only one of playerControlBar and muteButton is built, depending
     * on isDynamicLayout, and the other stays null.
     */
    protected void createViews() {
        this.countdownView = new ProgressControlLayout(this.activity);
        this.closeButton = new AdIconLayout(this.activity);
        this.playPauseButton = new PlayPauseView(this.activity);
        this.topBar = new ControlBarLayout(this.activity);

        this.bottomBar = new PlayerControlsLayout(this.activity);
        if (this.isDynamicLayout()) {
            this.playerControlBar = new IconTextView(this.activity);
        } else {
            this.muteButton = new MuteToggleButton(this.activity);
        }
    }

    /**
     * A new tracker carries the VAST data, the management ID, the viewability info and the
     * tracking config from the ViewData.
     */
    protected ViewableController createPlayerObserver(VastData vast) {
        ViewableController eventTracker = new ViewableController(this.appContext, vast, this.managementId, this.videoViewData.getViewabilityInfo(this.appContext));

        eventTracker.setTrackingConfig(this.videoViewData.getTrackingConfig());
        return eventTracker;
    }

    /**
     * Builds a fresh player for the ViewData's media URL; it is used only when onResume rebuilds
     * an expired player.
     */
    protected PlayerController createPlayer() throws IllegalArgumentException {
        String mediaUrl = this.videoViewData.getMediaUrl();
        return new PlayerController(this.appContext, mediaUrl);
    }

    /**
     * Every error is tagged with the current ad ID and key name, whichever have been read so far.
     */
    protected VideoAdInfo createError(int code, String message) {
        return new VideoAdInfo(this.adId, this.keyName, code, message);
    }

    /**
     * The dynamic layout is the opposite of the ViewData's fixed-layout flag, and false when there
     * is no ViewData.
     */
    protected boolean isDynamicLayout() {
        ViewData viewData = this.videoViewData;
        if (viewData == null) {
            return false;
        }
        return !viewData.isFixedLayout();
    }

    /**
     * Does nothing when the spinner has not been created.
     */
    protected void hideSpinner() {
        if (this.spinnerView == null) {
            return;
        }

        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InstantLpController.this.spinnerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Ends through handleError with code 0 and an empty message; the activity is not finished
     * here, so the error screen with its close button is shown instead.
     */
    protected void finishWithError() {
        this.handleError(this.createError(0, ""));
    }

    /**
     * Handle error.
     */
    protected void handleError(VideoAdInfo e) {
        // Marks the ad unplayable, tells the measurement session about a video error, stops the
        // player and all scheduled tasks, then replaces the content with an error header and a
        // close button inside the overlay, and reports the error when one is given.
        if (this.videoViewData != null) {
            this.videoViewData.setPlayable(false);
            NativeAdData nativeAdData = this.videoViewData.getNativeAdData();
            if (nativeAdData != null && nativeAdData.getOmsdkSession() != null) {
                OmSdkHelper.notifyVideoError(nativeAdData.getOmsdkSession(), "Fail to play the video.");
                Logger2.logInfo("Viewable Controller videoError called.");
            }
        }
        if (this.player != null) {
            this.player.stop();
        }
        cancelProgressTasks();
        stopEventTracking();
        cancelPositionTasks();
        AdHeaderView adHeaderView = new AdHeaderView(this.activity);
        adHeaderView.applyLayout(1);
        adHeaderView.centerInParent();
        // rootLayout and videoOverlayLayer are created here when an early onCreate failure left
        // them unset.
        if (this.rootLayout == null) {
            this.rootLayout = new RelativeLayout(this.appContext);
            this.rootLayout.setBackgroundColor(Color.BLACK);
        }
        if (this.closeButton == null) {
            this.closeButton = new AdIconLayout(this.activity);
            this.closeButton.setOnCloseClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    InstantLpController.closeActivity(InstantLpController.this);
                }
            });
            this.closeButton.initLayout();
        } else {
            // An existing close button is detached from its old parent first, because a view can
            // have only one parent before it is added again below.
            final ViewParent parent = this.closeButton.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(this.closeButton);
            }
        }
        if (this.videoOverlayLayer == null) {
            this.videoOverlayLayer = new AspectRatioLayout(this.appContext, true);
            this.videoOverlayLayer.setId(webViewId);
            this.rootLayout.addView(this.videoOverlayLayer);
        } else {
            // Clearing the overlay drops the thumbnail, the spinner, the mini player and a menu
            // layer held inside it.
            this.videoOverlayLayer.removeAllViews();
        }


        final RelativeLayout relativeLayout = new RelativeLayout(this.appContext);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(this.closeButton);
        relativeLayout.addView(adHeaderView);
        this.videoOverlayLayer.addView(relativeLayout);
        this.activity.setContentView(this.rootLayout);
        // reportError still returns early when the management ID or the ViewData is missing.
        if (e != null) {
            this.reportError(e);
        }
    }

    /**
     * Builds the retry view once; later calls keep the existing one. A retry click hides it,
     * clears the error flag and loads the landing-page URL again.
     */
    protected void createLoadingView() {
        if (this.loadingView != null) {
            return;
        }

        this.loadingView = new ActionMessageView(this.appContext);
        // The view is placed relative to webViewId, the overlay's ID, so it fills the area the web
        // view would use.
        this.loadingView.setup(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                InstantLpController.this.loadingView.setVisibility(View.GONE);
                InstantLpController.this.hasLoadError = false;
                InstantLpController.this.lpWebView.loadResolvedUrl(InstantLpController.this.lpUrl);
            }
        }, webViewId);
        this.loadingView.initLayout();
        this.rootLayout.addView(this.loadingView);
    }
}
