/*
 * Drives one inline VAST video ad inside a host view. The host calls the constructor, then
 * attachToContext to build the overlay, thumbnail, end-card and duration views, then loadAd.
 * loadAd validates the ids and registers a ViewData under the management id, then parses the VAST
 * XML, picks an MP4 media file and posts setupPlayer to the main thread. That ViewData is shared
 * through ViewDataManager and holds the player, tracker, dispatcher and surface, so a fullscreen
 * activity and a later onResume can pick them up again. From then on, player callbacks and
 * onViewableChanged switch the view among playing, paused, thumbnail and end states, while
 * scheduler tasks keyed by the management id refresh progress and the remaining-time label.
 */
package ad.inline;

import media.player.PlayerCallback;
import media.player.PlayerController;

import viewable.tracking.ViewableController;

import ad.vast.TimeParser;
import ad.vast.VastData;
import ad.vast.VastParser;

import ad.view.controls.ActionLinkView;
import ad.view.controls.AdHeaderView;
import ad.view.controls.AutoHideLabel;
import ad.view.controls.ExpandableSkipView;
import ad.view.controls.LoadingLayout;
import ad.view.controls.PlayerControlsLayout;
import ad.view.controls.ThumbnailImageView;
import ad.view.controls.TruncatedTextView;
import ad.view.controls.VideoTextureView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ads.OmMeasurement;
import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.activity.YJVideoAdActivity;
import jp.co.weltalin.android.videoads.util.IdGenerator;
import jp.co.weltalin.android.videoads.util.NetworkUtils;
import jp.co.weltalin.android.videoads.util.SchedulerUtils;
import jp.co.weltalin.android.videoads.util.VideoAdsDefaults;
import jp.co.weltalin.android.videoads.util.VideoRatio;
import jp.co.weltalin.android.videoads.util.ViewableSession;

import app.runtime.BitrateLimit;
import app.runtime.MainThreadRunner;
import app.runtime.Position;
import app.runtime.SdkLogger;

import app.setup.AdSdkSetup;
import app.measurement.OmSdkHelper;
import ad.type.AdTypeConverter;

import app.videoads.manager.SessionHelper;
import app.videoads.manager.ViewData;
import app.videoads.manager.ViewDataManager;
import app.videoads.wrapper.AdActionListener;
import app.videoads.wrapper.VideoAdInfo;
import app.videoads.wrapper.VideoAdManager;
import app.videoads.wrapper.VideoAdView;
import app.ad.action.AdActionDispatcher;
import app.ad.data.NativeAdData;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Receives the video surface as the TextureView listener and hands it to the player; as the
 * thumbnail callback it logs how the thumbnail load ended.
 */
public class InlineVideoAd implements TextureView.SurfaceTextureListener, ThumbnailImageView.Callback {

    /**
     * Outcome of loadAd: onError can come from any validation step, from resolveVideoUrl or from a
     * failed prepare, and onSuccess only arrives once prepareAndPlay reports success through
     * PrepareCallbackAdapter.
     */
    public interface LoadListener {
        void onSuccess();
        void onError(VideoAdInfo error);
    }

    /**
     * Generated once for the whole class, so every instance uses the same id for its duration
     * label; layoutPlayerContainer and the skip view both anchor to it.
     */
    protected static final int durationViewId = IdGenerator.generateId();
    /**
     * Read only in onViewableChanged, where the replay label animates for ad type 5 while playing
     * and at least 0.99 of the view is visible.
     */
    protected final float visibilityThreshold = 0.99f;

    protected Context context = null;
    protected Resources resources = null;
    /**
     * appId, managementId and keyName keep these defaults until loadAd replaces them.
     */
    protected String appId = VideoAdsDefaults.DEFAULT_VALUE;
    protected String managementId = VideoAdsDefaults.DEFAULT_VALUE;
    protected String keyName = VideoAdsDefaults.DEFAULT_VALUE;
    protected AdActionListener eventListener = null;
    protected ViewableSession viewableSession = null;
    protected ViewData viewData = null;
    protected PlayerController player = null;
    protected VideoTextureView playerView = null;
    protected VastData vastData = null;
    protected String adId = null;
    /**
     * Stays -1 unless the constructor or loadAd supplies a transition code. The value 5 changes
     * behaviour throughout: clicks open the landing page instead of fullscreen, no skip or
     * indicator control is added, the replay label is used and the end card has no close button.
     */
    protected int adType = -1;
    protected ViewGroup container = null;
    protected ThumbnailImageView thumbnailView = null;
    protected TextView durationView = null;
    protected ViewGroup controlView = null;
    protected ConstraintLayout controlsLayout = null;
    protected RelativeLayout centerLayout = null;
    protected ActionLinkView progressLayout = null;
    protected TruncatedTextView skipLayout = null;
    protected RelativeLayout thumbnailLayout = null;
    protected RelativeLayout overlayLayout = null;
    protected RelativeLayout pauseLayout = null;
    protected View loadingIndicator = null;
    /**
     * Set by the show methods: showEndState writes 0, showPausedState 1, showPlayingState 2 and
     * showThumbnailState 3.
     */
    protected int displayState = -1;
    /**
     * Counts frames delivered to onSurfaceTextureUpdated and stops growing at Long.MAX_VALUE, so
     * it never wraps to a negative value.
     */
    protected long elapsedTicks = 0L;
    protected String landingUrl = "";
    protected String videoUrl = "";
    protected String adTitle = "";
    protected ViewableController viewTracker = null;
    protected Bitmap thumbnailBitmap = null;
    protected VideoRatio videoRatio;
    /**
     * Cleared when setupDuration cannot format a duration. updateDurationText sets it again once
     * it has non-empty text, and the show methods only reveal the label while it is true.
     */
    protected boolean durationVisible = true;
    /**
     * loadAd fills these four ids by appending the management id, so the scheduler tasks of
     * different ads never share an id.
     */
    protected String durationUpdateTaskId = "";
    protected String durationRetryTaskId = "";
    protected String positionUpdateTaskId = "";
    protected String positionRetryTaskId = "";
    /**
     * Last text written to the duration label; updateDurationText writes it again unchanged while
     * the duration is negative.
     */
    private String durationText = "";

    protected ExpandableSkipView pauseView = null;
    protected AutoHideLabel replayView = null;
    protected PlayerControlsLayout endCardView = null;

    protected boolean allowFullscreen;

    /**
     * The surface and its texture are owned here; they are released either in releaseSurface or
     * when onSurfaceTextureAvailable replaces them.
     */
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    protected VideoAdView rootView;
    protected ViewDataManager sessionManager;

    protected PlayerCallback playerListener = new PlayerCallback() {
        @Override
        public void onPlayerError(Exception exception) {
            // Any player failure becomes error 1102, and handleError then replaces the ad with the
            // error header.
            String text = "ExoPlayer is failed. ExoPlaybackException=" + exception.getMessage();
            VideoAdInfo error = createError(1102, text);

            SdkLogger.exception("YJVideoAdSDK", error.toString(), exception);
            handleError(error);
        }

        @Override
        public void onPlaybackParametersError(int playbackParametersError) {
            // nothing to do
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // The loading overlay is visible exactly while the state is 0 or 2 and hidden in every
            // other state.
            if (state != 2 && state != 0) {
                hideOverlayAsync();
            }

            if (state == 0 || state == 2) {
                showOverlayAsync();

                // If the indicator layer is already on screen, setPauseOverlay(true) stops its
                // animation while the overlay takes over.
                if (pauseLayout != null && pauseLayout.getVisibility() == View.VISIBLE) {
                    setPauseOverlay(true);
                }
            }
            else if (state == 4) {
                // The callback is detached while pausing, so any state change the pause raises is
                // not fed back into this listener, and it is attached again afterwards.
                PlayerController primary = player;
                if (primary != null && playerListener != null) {
                    primary.setCallback(null);
                    pausePlayerIfPlaying();
                    primary.setCallback(playerListener);
                }

                // After state 4 the thumbnail or end card is shown and event 7 goes to the
                // dispatcher.
                showThumbnailStateAsync();
                notifyEvent(7);
            }
            else if (state == 3) {
                // In state 3 a player that should play uses the playing-state mapping; otherwise
                // the view is refreshed only if ViewData does not record a pause.
                if (player.isPlayWhenReady()) {
                    updatePlayingState();
                } else if ( !isPaused()) {
                    updateVideoState();
                }
            }

            // The tracker is forwarded every state after the view has been updated; the local copy
            // keeps the null check and the call on the same object.
            ViewableController tracker = viewTracker;
            if (tracker != null) {
                tracker.onPlaybackStateChanged(state);
            }
        }
    };

    /**
     * A video view that is attached to a window again restarts the position task, the tracker and
     * the duration task through refreshTracking.
     */
    protected VideoTextureView.AttachmentListener attachmentListener = new VideoTextureView.AttachmentListener() {
        @Override
        public void onAttachedToWindow() {
            refreshTracking();
        }

        @Override
        public void onDetachedFromWindow() {
            // noop.
        }
    };

    /**
     * Only records its arguments; context and resources stay null until attachToContext, so no
     * view can be built before that call.
     */
    public InlineVideoAd(VideoAdView view, boolean allowFullscreen, @Nullable NativeAdData nativeAd) {
        rootView = view;
        sessionManager = ViewDataManager.getInstance();
        videoRatio = new VideoRatio();
        this.allowFullscreen = allowFullscreen;

        if (nativeAd != null) {
            adType = nativeAd.getTransitionCode();
        }
    }

    /**
     * Runs from the repeating duration task and posts the label refresh, because it touches a
     * TextView.
     */
    private void updateLayoutAsync() {
        MainThreadRunner.post(this::updateDurationText);
    }

    private void updatePlayerProgress() {
        if (player != null) {
            player.updateProgress();
        }
    }

    /**
     * Posted every 30 by the repeating task that schedulePositionUpdate installs.
     */
    private void postUpdatePlayerProgress() {
        MainThreadRunner.post(() -> updatePlayerProgress());
    }

    /**
     * Installed as the tracker's progress listener in startTracker. It forwards percent, position
     * and duration, but skips state -1. A NullPointerException while reading these values becomes
     * error 1100 and goes through handleError, which tears the ad down.
     */
    private void reportPercentage() {
        if (viewTracker == null) {
            return;
        }

        PlayerController primary = player;
        if (primary != null && primary.getPlaybackState() != -1) {
            try {
                viewTracker.onProgress(primary.getProgressPercent(viewData.getDuration()), primary.getCurrentPosition(), this.getDuration());
            } catch (NullPointerException exception) {
                VideoAdInfo error = createError(1100, "Failed get Percentage Information.");

                SdkLogger.error("YJVideoAdSDK", error.toString());
                handleError(error);
            }
        }
    }

    /**
     * States 0, 1, 2 and -1 count as idle; with no player or no ViewData the answer is false
     * rather than true.
     */
    private boolean isIdleState() {
        PlayerController primary = player;
        if (primary == null || viewData == null) {
            return false;
        }

        int state = primary.getPlaybackState();
        return (1 == state || 2 == state
                || state == 0 || -1 == state);
    }

    /**
     * Like the other view helpers, it does nothing until isViewReady finds every view built by
     * attachToContext and setupPlayer.
     */
    private void hideOverlay() {
        if ( ! isViewReady()) {
            return;
        }

        overlayLayout.setVisibility(View.GONE);
    }

    private void hidePauseLayer() {
        if ( ! isViewReady()) {
            return;
        }

        // The indicator animation is stopped through setPauseOverlay before the layer is hidden,
        // so it does not keep running out of sight.
        setPauseOverlay(false);
        pauseLayout.setVisibility(View.GONE);
    }

    /**
     * A click on the end card counts for the tracker only when openLandingPage actually dispatched
     * the landing URL.
     */
    private void onEndCardClicked(View view) {
        boolean result = openLandingPage();

        if (result && viewTracker != null) {
            viewTracker.onClick();
        }
    }

    /**
     * The indicator animation is stopped whatever showPause says; showPause only decides whether
     * the layer is made visible. The cast needs the indicator background from createPlayButton to
     * be an AnimationDrawable, or it throws ClassCastException.
     */
    private void updatePauseOverlay(boolean showPause) {
        if ( ! isViewReady()) {
            return;
        }

        if (showPause) {
            pauseLayout.setVisibility(View.VISIBLE);
        }

        ((AnimationDrawable) loadingIndicator.getBackground()).stop();
    }

    /**
     * Same rule as the end card: a click is reported only if the landing page request was sent.
     */
    private void onSkipClicked(View view) {
        boolean result = openLandingPage();

        if (result && viewTracker != null) {
            viewTracker.onClick();
        }
    }

    /**
     * Runs on the main thread, posted by applyVastXml. The child-count checks make skip setup and
     * progress binding happen once, even if this method runs again on the same views.
     */
    private void setupPlayer(boolean autoPlay, LoadListener loadListener) {
        if (skipLayout == null) {
            skipLayout = new TruncatedTextView(context);
        }

        if (progressLayout == null) {
            progressLayout = new ActionLinkView(context);
        }

        adTitle = TimeParser.getAdTitle(vastData);
        // With no title in the VAST data, a string resource is used instead, so adTitle is never
        // empty here; isPlayable depends on that.
        if (TextUtils.isEmpty(adTitle)) {
            adTitle = resources.getText(R.string.k).toString();
        }

        if (skipLayout.getChildCount() == 0) {
            skipLayout.setup(v -> onSkipClicked(v), adTitle);
        }
        if (progressLayout.getChildCount() == 0) {
            progressLayout.bind(rootView);
        }

        // Order matters: setupSkipButton and setupEndCard need controlsLayout and endCardView from
        // attachToContext plus the adTitle computed above, and the player is prepared only after
        // every view exists.
        bindViewData();
        updateDurationAsync();
        setupSkipButton();
        onSetupComplete();
        setupEndCard();

        // Only ad type 5 uses the replay label, so for any other type it is hidden before playback
        // starts.
        if (adType != 5 && replayView != null) {
            replayView.setVisibility(View.GONE);
        }

        // PrepareCallbackAdapter turns the prepare outcome into the caller's LoadListener calls.
        prepareAndPlay(autoPlay, new PrepareCallbackAdapter(this, loadListener));
    }

    /**
     * A chain of checks that stops at the first failure. A null parse gives error 1104 and a
     * missing landing URL gives 1106; both go to handleError and the listener. For an empty video
     * URL, resolveVideoUrl has already told the listener, and reportEmptyError only tears the ad
     * down with a code-0 error.
     */
    private void applyVastXml(String xml, LoadListener loadListener, boolean autoPlay) {
        VastData vast = parseVast(xml);
        vastData = vast;

        if (vast == null) {
            VideoAdInfo error = createError(1104, "Failed parse VAST XML.");

            SdkLogger.error("YJVideoAdSDK", error.toString());
            handleError(error);

            if (loadListener != null) {
                loadListener.onError(error);
            }
            return;
        }

        // The VAST data must be stored on ViewData first, because resolveVideoUrl and the duration
        // lookup below read it from there.
        viewData.setVastData(vast);

        landingUrl = TimeParser.getLandingUrl(vastData);

        if (TextUtils.isEmpty(landingUrl)) {
            VideoAdInfo error = createError(1106, "Landing Page URL is null.");

            SdkLogger.error("YJVideoAdSDK", error.toString());
            handleError(error);

            if (loadListener != null) {
                loadListener.onError(error);
            }
            return;
        }

        videoUrl = resolveVideoUrl(loadListener);
        if (TextUtils.isEmpty(videoUrl)) {
            reportEmptyError();
            return;
        }

        VastData currentVast = viewData.getVastData();
        viewData.setDuration(TimeParser.getDuration(currentVast));
        viewData.setThumbnailUrl(TimeParser.getThumbnailUrl(vastData));
        videoRatio.setWidth(TimeParser.getVideoWidth(vastData));
        videoRatio.setHeight(TimeParser.getVideoHeight(vastData));
        viewData.setVideoRatio(videoRatio);
        // The ad counts as skippable whenever the VAST skip offset is nonzero.
        viewData.setSkippable(TimeParser.getSkipOffset(vastData) != 0);

        // Everything up to here only reads data; setupPlayer builds views, so it is posted to the
        // main thread.
        MainThreadRunner.post( () -> setupPlayer(autoPlay, loadListener) );
    }

    /**
     * Sets the label from the first Duration text in the VAST data that is not purely digits. If
     * that text cannot be formatted, the label is hidden instead. Failures here only dispatch an
     * error event and do not call handleError, so ViewData stays valid.
     */
    private void setupDuration() {
        if (viewData == null) {
            return;
        }

        VastData vast = viewData.getVastData();
        if (vast == null) {
            VideoAdInfo error = createError(1105, "VastData is null on setupDuration.");

            SdkLogger.error("YJVideoAdSDK", error.toString());
            sendErrorEvent(error);
            return;
        }

        // For example, Duration texts "30" and "00:00:30": "30" is skipped as digits only, and
        // "00:00:30" is passed to formatDuration.
        List<String> mediaTiming = vast.getTexts(vast.getRootNode(), "Duration");
        if (mediaTiming == null || mediaTiming.isEmpty()) {
            VideoAdInfo error = createError(1106, "Duration is null.");

            SdkLogger.error("YJVideoAdSDK", error.toString());
            sendErrorEvent(error);
            return;
        }

        for (String timing : mediaTiming) {
            if (TextUtils.isDigitsOnly(timing)) {
                continue;
            }

            String text = TimeParser.formatDuration(timing);
            if (TextUtils.isEmpty(text)) {
                durationView.setVisibility(View.GONE);
                durationVisible = false;
                break;
            }

            durationText = text;
            durationView.setText(text);
            break;
        }
    }

    /**
     * Replaces every child of the host with a header of type 0. releaseAll then frees the player,
     * surface and session entry. Last, the measurement session attached to the native ad data, if
     * any, is told that the video failed.
     */
    private void showErrorScreen() {
        if (rootView != null) {
            rootView.removeAllViews();
        }

        AdHeaderView header = new AdHeaderView(context);
        header.setType(0);
        header.build();

        rootView.addView(header);
        releaseAll();

        if (viewData == null) {
            return;
        }

        NativeAdData nativeAdData = viewData.getNativeAdData();
        if (nativeAdData == null) {
            return;
        }

        if (nativeAdData.getViewableSession() != null && context != null) {
            OmSdkHelper.notifyVideoError(nativeAdData.getViewableSession(), "Fail to play the video.");
            SdkLogger.debug("Viewable Controller videoError called.");
        }
    }

    private void showOverlay() {
        if ( ! isViewReady()) {
            return;
        }

        overlayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns at once while the player should be playing. Otherwise it hides the thumbnail and the
     * end-card layout and shows the centre icon. For ad type 5 it shows the replay label with its
     * animation stopped.
     */
    private void showPausedState() {
        if (isPlaying()) {
            return;
        }

        if ( ! isViewReady()) {
            return;
        }

        hidePauseLayerAsync();
        thumbnailView.setVisibility(View.GONE);

        if (durationVisible) {
            durationView.setVisibility(View.VISIBLE);
        }

        thumbnailLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);

        if (replayView != null && adType == 5) {
            replayView.setVisibility(View.VISIBLE);
            replayView.stop();
        }

        displayState = 1;
    }

    /**
     * If no thumbnail drawable exists yet, it fills a missing thumbnail URL from the VAST data and
     * reloads the image, with the loading overlay showing. It then shows the end-card layout over
     * the video and hides the centre icon.
     */
    private void showThumbnailState() {
        if ( ! isViewReady()) {
            return;
        }

        hidePauseLayerAsync();

        if (thumbnailView.getDrawable() == null) {
            if (TextUtils.isEmpty(viewData.getThumbnailUrl())) {
                viewData.setThumbnailUrl(TimeParser.getThumbnailUrl(vastData));
            }

            showOverlayAsync();
            thumbnailView.setupThumbnailImage(viewData);
        }

        thumbnailView.setVisibility(View.VISIBLE);

        if (durationVisible) {
            durationView.setVisibility(View.VISIBLE);
        }

        thumbnailLayout.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.GONE);

        displayState = 3;
    }

    /**
     * Shows the indicator layer and starts its animation; the same AnimationDrawable requirement
     * as updatePauseOverlay applies.
     */
    private void startPauseAnimation() {
        if ( ! isViewReady()) {
            return;
        }

        pauseLayout.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingIndicator.getBackground()).start();
    }

    /**
     * The thumbnail stays visible over the video while the end-card layout is hidden and the
     * centre icon shown.
     */
    private void showPlayingState() {
        if ( ! isViewReady()) {
            return;
        }

        hidePauseLayerAsync();
        thumbnailView.setVisibility(View.VISIBLE);

        if (durationVisible) {
            durationView.setVisibility(View.VISIBLE);
        }

        thumbnailLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);

        displayState = 2;
    }

    /**
     * updateEndState either stops the indicator (states 2 and 0) or starts its animation. Then the
     * thumbnail, end-card layout and centre icon are all hidden, leaving only the video and the
     * duration controls.
     */
    private void showEndState() {
        if ( ! isViewReady()) {
            return;
        }

        updateEndState();
        thumbnailView.setVisibility(View.GONE);

        if (durationVisible) {
            durationView.setVisibility(View.VISIBLE);
        }

        thumbnailLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);

        displayState = 0;
    }

    /**
     * Children are stacked in the order they are added, each drawing over the one before:
     * thumbnail, dark layer, end-card layout, centre icon, bottom-right controls with the duration
     * label, and replay label. The video view is later inserted at index 0 of the host, beneath
     * this whole container.
     */
    protected RelativeLayout createLayout() {

        RelativeLayout root = new RelativeLayout(context);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(params);
            // Clicks on the container are handed to the host view's own click listener.
            root.setOnClickListener(rootView);
        }

        thumbnailView = new ThumbnailImageView(context, allowFullscreen);
        {
            thumbnailView.setCallback(this);
            root.addView(thumbnailView);
        }

        View blackLayer = new RelativeLayout(context);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            blackLayer.setLayoutParams(params);
            blackLayer.setBackground(resources.getDrawable(R.drawable.I));
            root.addView(blackLayer);
        }

        thumbnailLayout = createEndCardLayout();
        {
            root.addView(thumbnailLayout);
        }

        centerLayout = createReplayLayout();
        {
            root.addView(centerLayout);
        }

        controlsLayout = createControlLayout();
        {
            durationView = createDurationView();
            durationView.setId(durationViewId);
            controlsLayout.addView(durationView);

            root.addView(controlsLayout);
        }

        replayView = new AutoHideLabel(context);
        {
            root.addView(replayView);
        }

        return root;
    }

    /**
     * Remaining time is duration minus position plus 1000, capped at the duration. For example,
     * with duration 30000 and position 12500 the label gets 18500. At position 0 the value would
     * be 31000, so the duration 30000 is shown instead. An ended player shows 0, and a negative
     * duration leaves the last text in place.
     */
    protected void updateDurationText() {
        PlayerController primary = player;
        if (primary == null || durationView == null) {
            return;
        }

        long currentPosition = primary.getCurrentPosition();
        long duration = getDuration();
        if (player.isEnded()) {
            durationText = TimeParser.formatTime(0L);
        }
        else if (duration < 0) {
            // noop.
        }
        else {
            long remaining = duration - currentPosition + 1000;
            if (remaining >= duration) {
                durationText = TimeParser.formatTime(duration);
            }
            else {
                durationText = TimeParser.formatTime(remaining);
            }
        }

        durationView.setText(durationText);

        // Brings the label back once valid text exists, even if setupDuration had hidden it.
        if ( ! durationVisible && ! TextUtils.isEmpty(durationText)) {
            durationView.setVisibility(View.VISIBLE);
            durationVisible = true;
        }
    }

    /**
     * Becomes overlayLayout, the loading overlay toggled by showOverlay and hideOverlay.
     */
    protected RelativeLayout createProgressView() {
        LoadingLayout layout = new LoadingLayout(context);

        layout.build();
        return layout;
    }

    /**
     * A centred icon inside a centred wrapper; it becomes centerLayout, shown in the paused and
     * playing states.
     */
    protected RelativeLayout createReplayLayout() {
        RelativeLayout layout = new RelativeLayout(context);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.setLayoutParams(params);
        }

        ImageView imageView = new ImageView(context);
        {
            int size = (int) resources.getDimension(R.dimen.R0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.n);

            layout.addView(imageView);
        }

        return layout;
    }

    /**
     * A full-size layout holding the end-card controls; it becomes thumbnailLayout, and
     * setupEndCard wires its buttons later.
     */
    protected RelativeLayout createEndCardLayout() {
        RelativeLayout layout = new RelativeLayout(context);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
            layout.setBackgroundColor(resources.getColor(R.color.b));
        }

        endCardView = new PlayerControlsLayout(context);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(endCardView, params);
        }

        return layout;
    }

    /**
     * Becomes loadingIndicator in setupSkipButton. Its background drawable is later cast to
     * AnimationDrawable to start and stop the animation.
     */
    protected View createPlayButton() {
        View view = new View(context);
        {
            view.setBackgroundResource(R.drawable.L);

            int width = (int) resources.getDimension(R.dimen.T0);
            int height = (int) resources.getDimension(R.dimen.S0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            params.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(params);
        }

        return view;
    }

    /**
     * A mute is reported (tracker onMute and event 3) only when the player was unmuted before and
     * notify is true. prepareAndPlay passes false, so the initial mute of every new player is
     * never reported.
     */
    protected void mutePlayer(boolean notify) {

        if (player == null) {
            return;
        }

        boolean previousState = player.isMuted();

        player.mute();

        if (!previousState && viewTracker != null && notify) {
            viewTracker.onMute();
            notifyEvent(3);
        }
    }

    /**
     * A height of 0 under ConstraintLayout means match constraints; layoutPlayerContainer ties its
     * top and bottom to the duration label, so it takes the label's height.
     */
    protected RelativeLayout createDurationContainer() {
        RelativeLayout container = new RelativeLayout(context);
        {
            container.setBackgroundColor(resources.getColor(R.color.k));

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);

            container.setPadding(resources.getDimensionPixelSize(R.dimen.J0), 0, 0, 0);
            container.setLayoutParams(params);
        }

        return container;
    }

    /**
     * The tracker hears of a close only once the player has ended, but event 10 is dispatched on
     * every click.
     */
    public void onCloseClicked(View view) {
        ViewableController tracker = viewTracker;

        PlayerController primary = player;
        if (tracker != null && primary != null && primary.isEnded()) {
            tracker.onClose();
        }

        notifyEvent(10);
    }

    /**
     * Pins the control row to the bottom-right corner of the container.
     */
    protected ConstraintLayout createControlLayout() {
        final ConstraintLayout layout = new ConstraintLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * Returns false without a player, ViewData or landing URL. Otherwise it dispatches event 11
     * with the URL, reports a video click for measurement and pauses playback. Callers count a
     * tracker click only when this returns true.
     */
    protected boolean openLandingPage() {
        if (player == null || viewData == null || TextUtils.isEmpty(landingUrl)) {
            return false;
        }

        sendEvent(11, landingUrl);
        OmMeasurement.sendVideoClickEvent(viewData.getNativeAdData());

        pausePlayerIfPlaying();

        return true;
    }

    /**
     * The view shares the videoRatio object that applyVastXml fills from the VAST width and
     * height. This class receives its surface callbacks.
     */
    protected VideoTextureView createVideoView() {
        VideoTextureView textureView = new VideoTextureView(context);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textureView.setLayoutParams(params);
            textureView.setAttachmentListener(attachmentListener);
            textureView.setSurfaceTextureListener(this);
            textureView.setVideoRatio(videoRatio);
        }

        return textureView;
    }

    /**
     * Only stops the scheduled tasks and the tracker; the player and its surface stay alive.
     */
    public void resetPlayer() {
        if (player == null || playerView == null || rootView == null) {
            return;
        }

        resetAll();
    }

    /**
     * The tracker gets the VAST data, the management id, the tracker config and the tracking info
     * from ViewData.
     */
    protected ViewableController createTracker() {
        ViewableController tracker = new ViewableController(context, viewData.getVastData(), managementId, viewData.getTrackerConfig(context));

        tracker.setTrackingInfo(viewData.getTrackingInfo());
        return tracker;
    }

    /**
     * Used when control returns to the inline view, for example after fullscreen. It clears the
     * fullscreen flags, takes the player back from ViewData, re-adds the video view at the bottom
     * and refreshes the label. An invalid ViewData is turned into error 1107.
     */
    public void onResume() {
        if ( ! isValid()) {
            VideoAdInfo error = createError(1107, "Failed onResume because isValid is false.");

            SdkLogger.error("YJVideoAdSDK", error.toString());
            handleError(error);
            return;
        }

        if (player == null || playerView == null || rootView == null) {
            return;
        }

        if (viewData != null) {
            viewData.endFullscreen();
            viewData.setFullscreen(false);
            viewData.setReturnedFromFullscreen(false);
        }

        refreshTracking();
        restorePlayer();

        attachPlayerView();
        updateVideoState();

        updateDurationText();
    }

    /**
     * A thrown IllegalArgumentException is caught in prepareAndPlay and reported through its
     * listener.
     */
    protected PlayerController createPlayer() throws IllegalArgumentException {
        return new PlayerController(context, viewData.getUserAgent());
    }

    /**
     * For ad type 5 a successful landing-page open counts as the click. If that open fails or
     * there is no tracker, the fullscreen activity is tried instead.
     */
    protected boolean tryFullscreen(Activity activity) {
        if (adType == 5) {
            boolean actionResult = openLandingPage();

            if (actionResult && viewTracker != null) {
                viewTracker.onClick();
                return true;
            }
        }

        return launchFullscreenActivity(activity);
    }

    /**
     * Called when the visible share reaches the upper threshold. It marks the ad viewable, then
     * keeps an ended or completed ad paused, and otherwise starts playback unless ViewData records
     * a user pause.
     */
    protected void onVisibleEnough() {
        if (player == null) {
            return;
        }

        if (viewData != null) {
            viewData.setViewable(true);
        }

        if (player.isEnded() || viewData.isCompleted()) {
            pauseAd();
        }
        else {
            if (viewData == null || !viewData.isUserPaused()) {
                startAd();
            } else {
                pauseAd();
            }
        }

        updatePlayingState();
    }

    /**
     * Returns null when there is no context, when the XML is empty, or when parsing throws;
     * applyVastXml turns that null into error 1104. Parse failures are only logged here.
     */
    protected VastData parseVast(String xml) {
        VastData data = null;

        if (context == null || TextUtils.isEmpty(xml)) {
            return data;
        }

        try {
            data = VastParser.parse(context, xml);
        }
        catch (IOException e) {
            e.printStackTrace();
            String text = "Failed to convert Vast Xml to Vast Data. IOException=" + e.getMessage();
            VideoAdInfo error = createError(1104, text);

            SdkLogger.exception("YJVideoAdSDK", error.toString(), e);
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
            String text = "Failed to convert Vast Xml to Vast Data. XMLPullParserException=" + e.getMessage();
            VideoAdInfo error = createError(1104, text);

            SdkLogger.exception("YJVideoAdSDK", error.toString(), e);
        }

        return data;
    }

    /**
     * Called when the visible share falls to the lower threshold: it clears the viewable flag,
     * pauses and redraws the state.
     */
    protected void onViewableDrop() {
        if (player == null) {
            return;
        }

        {
            if (viewData != null) {
                viewData.setViewable(false);
            }

            pauseAd();
            updateVideoState();
        }
    }

    /**
     * Does nothing unless isPlayable holds. Event 1 and the tracker pause are sent only when
     * playback was running before the call, so repeated pauses report once.
     */
    public void pauseAd() {
        if ( ! isPlayable()) {
            return;
        }

        boolean wasPlaying = isPlaying();
        pausePlayerIfPlaying();

        if ( ! isPaused()) {
            updateVideoState();
        }

        if (wasPlaying) {
            notifyEvent(1);
            if (viewTracker != null && !isPaused() && !isFinished()) {
                viewTracker.onPause();
            }
        }
    }

    /**
     * Runs the task synchronously on the main thread; from any other thread it is posted, so it
     * finishes after the caller returns.
     */
    protected void runOnUiThread(UiTask task) {
        if (MainThreadRunner.isMainThread(context)) {
            task.run();
            return;
        }

        MainThreadRunner.post(() -> task.run());
    }

    /**
     * Besides play-when-ready, pausing needs a video view and a tracker. Before startTracker has
     * attached a tracker, this call does nothing.
     */
    protected void pausePlayerIfPlaying() {
        PlayerController primary = player;
        if (primary != null && playerView != null && viewTracker != null && primary.isPlayWhenReady()) {
            player.pause();
        }
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Both the indicator and its layer must exist, which only happens with the animated-indicator
     * variant of setupSkipButton.
     */
    protected void setPauseOverlay(boolean showPause) {
        if (loadingIndicator != null && pauseLayout != null) {
            runOnUiThread(() -> updatePauseOverlay(showPause));
        }
    }

    /**
     * Returns -1 without ViewData; otherwise the duration stored from the VAST data, which
     * releaseAll resets to -1.
     */
    public int getDuration() {
        if (viewData == null) {
            return -1;
        }

        return viewData.getDuration();
    }

    /**
     * Checks run in this order: key name (1109), management id (1110), ad unit id (1115), VAST XML
     * (1103). Each failure reports before returning, and the listener, if given, gets the same
     * error.
     */
    public void loadAd(String appId, String keyName, NativeAdData data, boolean autoPlay, boolean clearOthers, LoadListener loadListener) {
        this.appId = appId;
        this.keyName = keyName;
        if (TextUtils.isEmpty(keyName)) {
            VideoAdInfo error = createError(1109, "Key Name is Null.");

            SdkLogger.error("YJVideoAdSDK", error.toString());
            reportEmptyError();

            if (loadListener != null) {
                loadListener.onError(error);
            }
            return;
        }

        managementId = VideoAdManager.buildManagementId(appId, keyName);
        if (TextUtils.isEmpty(managementId)) {
            VideoAdInfo error = createError(1110, "Management ID is Null.");

            SdkLogger.error("YJVideoAdSDK", error.toString());
            reportEmptyError();

            if (loadListener != null) {
                loadListener.onError(error);
            }
            return;
        }

        // The task ids are derived here, before the later checks, so they exist even if loading
        // stops further on.
        durationUpdateTaskId = "INLINE_DURATION_UPDATE_SCHEDULER_ID" + managementId;
        durationRetryTaskId = "INLINE_DURATION_UPDATE_RETRY_SCHEDULER_ID" + managementId;
        positionUpdateTaskId = "INLINE_POSITION_UPDATE_SCHEDULER_ID" + managementId;
        positionRetryTaskId = "INLINE_POSITION_UPDATE_RETRY_SCHEDULER_ID" + managementId;

        String adUnitId = data.getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            VideoAdInfo error = createError(1115, "AdUnitId is Null.");

            SdkLogger.error("YJVideoAdSDK", error.toString());
            reportEmptyError();

            if (loadListener != null) {
                loadListener.onError(error);
            }
            return;
        }

        AdSdkSetup.initialize(context, adUnitId, managementId);

        // ViewData is reused per management id, so another InlineVideoAd or the fullscreen
        // activity with the same id sees the same player, tracker and flags.
        viewData = sessionManager.get(managementId);
        if (viewData == null) {
            viewData = new ViewData();
            sessionManager.put(managementId, viewData);
        }
        viewData.setKeyName(this.keyName);
        viewData.setAppId(appId);
        viewData.setManagementId(managementId);

        this.adId = data.getAdId();
        adType = data.getTransitionCode();
        viewData.setNativeAdData(data);
        viewData.setCreatedAt(System.currentTimeMillis());
        viewData.setAdView(rootView);
        viewData.setInlineAd(this);

        // Every stored session, including the one just registered, is handed to
        // SessionHelper.clear.
        if (clearOthers) {
            SessionHelper.clear(sessionManager.getAll());
        }

        Position.init(this.context);
        String userAgent = Position.buildUserAgent("6.11.0", "YJVideoAd-ANDROID");
        // createPlayer passes this user agent to the player, and isPlayable refuses to play
        // without it.
        viewData.setUserAgent(userAgent);

        String xml = data.getVastXml();
        if (TextUtils.isEmpty(xml)) {
            VideoAdInfo error = createError(1103, "Failed get Vast XML.");

            SdkLogger.error("YJVideoAdSDK", error.toString());
            handleError(error);

            if (loadListener != null) {
                loadListener.onError(error);
            }
            return;
        }

        applyAdData(data);
        // Ad info is copied straight away; parsing the VAST and choosing the media file are handed
        // to MainThreadRunner.execute.
        MainThreadRunner.execute( () -> applyVastXml(xml, loadListener, autoPlay) );
    }

    public String getKeyName() {
        return keyName;
    }

    /**
     * A tracker already stored in ViewData is reused, so inline and fullscreen playback report to
     * one tracker. If playback has already advanced, the tracker is seeded with the current
     * percent and position. A NullPointerException there becomes error 1100.
     */
    protected void attachTracker() {
        if (viewData.getTracker() == null) {
            viewTracker = createTracker();
            viewData.setTracker(viewTracker);
        }
        else {
            viewTracker = viewData.getTracker();
        }

        if (player.getCurrentPosition() > 0) {
            try {
                viewTracker.setProgress(player.getProgressPercent(viewData.getDuration()), player.getCurrentPosition());
            } catch (NullPointerException exception) {
                VideoAdInfo error = createError(1100, "Failed get Percentage Information.");
                SdkLogger.error("YJVideoAdSDK", error.toString());
                handleError(error);
            }
        }

        if (viewData != null && viewData.getObstructions() != null) {
            viewTracker.setObstructions(viewData.getObstructions());
        }
    }

    public String getManagementId() {
        return managementId;
    }

    /**
     * Adopts the player held in ViewData. It returns true only when that player's state is neither
     * 1 nor -1 and a video view exists. The player field is overwritten even when the result is
     * false, possibly with null.
     */
    protected boolean restorePlayer() {
        if (viewData == null) {
            return false;
        }

        player = viewData.getPlayer();
        if (player == null) {
            return false;
        }
        else if (player.getPlaybackState() == 1 || player.getPlaybackState() == -1) {
            return false;
        }

        if (playerView == null) {
            return false;
        }

        player.setCallback(playerListener);

        AdActionDispatcher dispatcher = viewData.getActionDispatcher();
        if (dispatcher != null) {
            // A listener registered through setEventListener on another instance is picked up from
            // the shared dispatcher.
            eventListener = dispatcher.getListener();
        }

        refreshTracking();
        return true;
    }

    /**
     * Returns -1 without a player.
     */
    public int getPlayerPosition() {
        if (player == null) {
            return -1;
        }

        return player.getCurrentPosition();
    }

    /**
     * Full teardown: the player is released and cleared, the tasks and tracker stopped, the
     * surface freed, and the thumbnail dropped. The session entry for this management id is then
     * removed from the manager.
     */
    public void releaseAll() {
        PlayerController primary = this.player;
        if (primary != null) {
            primary.release();
        }

        player = null;

        resetAll();
        releaseSurface();

        if (thumbnailView != null) {
            thumbnailView.setImageBitmap(null);
        }

        if (viewData != null) {
            viewData.setThumbnail(null);
            viewData.setPlayer(null);
            viewData.setDuration(-1);
        }

        thumbnailBitmap = null;

        sessionManager.remove(managementId);
    }

    /**
     * Without a ratio object it falls back to 16:9 (about 1.778) in landscape and 9:16 (0.5625) in
     * portrait.
     */
    public double getVideoRatio(boolean landscape) {
        if (videoRatio == null) {
            return landscape ? 16d / 9d : 9d / 16d;
        }

        return videoRatio.getRatio(landscape);
    }

    /**
     * The view is detached before its surface and texture are released, and each field is nulled
     * so a second call skips it.
     */
    protected void releaseSurface() {
        if (playerView != null) {
            playerView.detach();
            playerView = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Returns the default value and tells the listener when ViewData has no VAST data or no usable
     * URL is found. Otherwise it returns the chosen MP4 URL and records its bitrate on ViewData.
     */
    protected String resolveVideoUrl(LoadListener loadListener) {
        VastData vast = null;
        if (viewData != null) {
            vast = viewData.getVastData();
        }

        if (vast == null) {
            String text = "no vast data found on getVideoUri";
            VideoAdInfo error = createError(1105, text);

            SdkLogger.error("YJVideoAdSDK", error.toString());
            if (loadListener != null) {
                loadListener.onError(error);
            }
            return VideoAdsDefaults.DEFAULT_VALUE;
        }

        List<VastData.TrackingEntry> media = vast.getElements(vast.getRootNode(), "MediaFile", "video/mp4");

        String url = "";
        if (media != null && !media.isEmpty()) {
            // sorted by bitrate, highest first: take the first http(s) file within the limit, else the last one
            Collections.sort(media, new BitrateComparator() );

            // For example, with bitrates 2000, 1200 and 600, a limit of 1500 and all URLs http,
            // the loop takes the 1200 entry.
            int bestBps = BitrateLimit.getMaxBitrate();
            int mediaBps = 0;

            for (int index = 0; index < media.size(); index++) {
                VastData.TrackingEntry listItem = media.get(index);

                Map<String, String> vastMediaAttributes = listItem.getAttributes();
                if (vastMediaAttributes == null) {
                    continue;
                }

                try {
                    String bitrate = vastMediaAttributes.get("bitrate");
                    // A missing or non-numeric bitrate makes Integer.valueOf throw
                    // NumberFormatException, which is caught below, so that entry is skipped.
                    mediaBps = Integer.valueOf(bitrate);
                    if (mediaBps > bestBps) {
                        continue;
                    }

                    String value = listItem.getValue();
                    if (!URLUtil.isHttpUrl(value) && !URLUtil.isHttpsUrl(value)) {
                        continue;
                    }

                    url = value;
                    setBitrate(bitrate);

                    break;
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The fallback takes the last, lowest-rate entry whatever its bitrate or scheme; its
            // bitrate is recorded only for a network URL, and the check below still rejects a URL
            // that is not one.
            if ("".equals(url)) {
                VastData.TrackingEntry listItem = media.get(media.size() - 1);

                if (listItem != null) {
                    url = listItem.getValue();
                    if (URLUtil.isNetworkUrl(url)) {
                        String bitrate = listItem.getAttributes().get("bitrate");
                        setBitrate(bitrate);
                    }
                }
            }
        }

        // Also catches a fallback value that is empty or not a network URL; the error code is
        // 1106.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            VideoAdInfo error = createError(1106, "Failed to set videoUrl");

            SdkLogger.error("YJVideoAdSDK", error.toString());
            if (loadListener != null) {
                loadListener.onError(error);
            }
            return VideoAdsDefaults.DEFAULT_VALUE;
        }

        return url;
    }

    protected void applyAdData(NativeAdData adData) {
        viewData.setAdInfo(adData.getAdInfo());
    }

    /**
     * Builds a new session for the host view on each call and returns its current ratio.
     */
    public float getViewableRatio() {
        viewableSession = new ViewableSession("viewable" + managementId, rootView);
        return viewableSession.getViewableRatio();
    }

    /**
     * Pins the duration label to the top-end corner, centres the control vertically on it and
     * places the control just before it. Cloning first keeps the existing constraints of the other
     * children.
     */
    protected void layoutPlayerContainer(int controlViewId) {
        ConstraintSet set = new ConstraintSet();
        set.clone(controlsLayout);
        {
            set.connect(durationViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(durationViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            set.connect(controlViewId, ConstraintSet.TOP, durationViewId, ConstraintSet.TOP);
            set.connect(controlViewId, ConstraintSet.BOTTOM, durationViewId, ConstraintSet.BOTTOM);
            set.connect(controlViewId, ConstraintSet.END, durationViewId, ConstraintSet.START);
        }
        set.applyTo(controlsLayout);
    }

    /**
     * Same as getViewableRatio, but measured against the rectangle the caller passes in; the
     * session is kept for onViewableChanged.
     */
    public float updateViewableRatio(int rectLeft, int rectTop, int width, int height) {
        float ratio;
        viewableSession = new ViewableSession("viewable" + managementId, rootView);

        viewableSession.setLeft(rectLeft);
        viewableSession.setTop(rectTop);
        viewableSession.setWidth(width);
        viewableSession.setHeight(height);

        ratio = viewableSession.getViewableRatio();
        return ratio;
    }

    /**
     * The dispatcher is stored only once a management id exists, that is after loadAd has set one.
     * Earlier, only the field is set, and sendEvent finds no dispatcher in ViewData.
     */
    public void setEventListener(AdActionListener listener) {
        this.eventListener = listener;

        if (!TextUtils.isEmpty(managementId)) {
            AdActionDispatcher dispatcher = new AdActionDispatcher(listener);
            viewData.setActionDispatcher(dispatcher);
        }
    }

    /**
     * Every error carries the current app id and key name, which keep their default values before
     * loadAd.
     */
    protected VideoAdInfo createError(int code, String text) {
        return new VideoAdInfo(appId, keyName, code, text);
    }

    protected void setBitrate(String bitRate) {
        viewData.setBitrate(bitRate);
    }

    /**
     * Requires the views from attachToContext plus the skip and progress views that setupPlayer
     * creates, so it is false until setupPlayer has run.
     */
    protected boolean isViewReady() {
        if (container == null) {
            return false;
        }
        else if (thumbnailView == null) {
            return false;
        }
        else if (durationView == null) {
            return false;
        }
        else if (progressLayout == null) {
            return false;
        }
        else if (skipLayout == null) {
            return false;
        }
        else if (thumbnailLayout == null) {
            return false;
        }
        else if (overlayLayout == null) {
            return false;
        }

        return true;
    }

    /**
     * Skipped when a player exists but the duration is not yet positive; with no player at all,
     * setup still runs.
     */
    protected void updateDurationAsync() {
        if (durationView == null || (player != null && getDuration() <= 0)) {
            return;
        }

        runOnUiThread(() -> setupDuration() );
    }

    protected void hideOverlayAsync() {
        runOnUiThread(() -> hideOverlay() );
    }

    /**
     * Tears the ad down through handleError with code 0 and empty text.
     */
    protected void reportEmptyError() {
        handleError(createError(0, ""));
    }

    protected void hidePauseLayerAsync() {
        if (pauseLayout == null) {
            return;
        }

        runOnUiThread(() -> hidePauseLayer() );
    }

    /**
     * The error screen is posted, the tasks are stopped at once, and ViewData is marked invalid.
     * From then on isValid and isPlayable return false until a new ViewData is used.
     */
    protected void handleError(VideoAdInfo error) {
        runOnUiThread(() -> showErrorScreen() );
        resetAll();

        if (viewData != null) {
            viewData.setValid(false);
        }

        if (error != null) {
            sendErrorEvent(error);
        }
    }

    /**
     * The close button is left out for ad type 5; the other flag is always true here.
     */
    protected void setupEndCard() {
        boolean showClose = adType != 5;
        endCardView.setup(showClose, true, this::onCloseClicked, view -> onEndCardClicked(view), adTitle);
    }

    protected void onSetupComplete() {
        // nothing to do.
    }

    /**
     * Two paths. If restorePlayer adopts a live stored player, only the view is attached again.
     * Otherwise a new player replaces any other live stored one, is saved in ViewData and gets the
     * video URL. With autoPlay it is prepared and sought to the saved position, but only while the
     * network is up. A new video view then goes in at index 0.
     */
    protected void prepareAndPlay(boolean autoPlay, PrepareListener listener) {
        boolean result = restorePlayer();
        if (result) {
            attachPlayerView();
            updateVideoState();

            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        showPlayingStateAsync();
        if (viewData == null) {
            if (listener != null) {
                listener.onError("YJVideoAdViewData is null.");
            }
            return;
        }

        try {
            player = createPlayer();
        }
        catch (IllegalArgumentException e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }

            e.printStackTrace();
            return;
        }

        PlayerController stored = viewData.getPlayer();
        // The old stored player is released only if it is a different object and its state is
        // neither 1 nor -1.
        if (stored != null && stored != player && stored.getPlaybackState() != 1 && stored.getPlaybackState() != -1) {
            stored.release();
        }

        viewData.setPlayer(player);
        player.setCallback(playerListener);
        player.setVideoUrl(videoUrl);

        if (autoPlay) {
            if ( ! NetworkUtils.isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onError("Network connection is not available.");
                }
                return;
            }

            if (durationView != null) {
                // Fixes the label at its current pixel width, so later text changes do not resize
                // it.
                durationView.setWidth(durationView.getWidth());
            }

            player.prepare();

            int position = viewData.getSeekPosition();
            // 0 and -1 both mean there is no saved position; releaseAndReset stores one when a
            // started player is released.
            if (position != 0 && position != -1) {
                player.seekTo(position);
            }

            viewData.setCompleted(false);
        }

        mutePlayer(false);

        // A video view that is still attached is freed first, so the new view is the only one in
        // the host.
        if (isPlayerViewAttached()) {
            releaseSurface();
        }

        playerView = createVideoView();
        rootView.addView(playerView, 0);
        player.setVideoView(playerView);

        refreshTracking();
        // Without autoPlay the player stays unprepared; startAd later sees state 1 or -1 and calls
        // this method again with autoPlay.
        if (autoPlay) {
            playPlayer();
        }
        else {
            updateVideoState();
        }

        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Only logs: status 5 returns at once, 0 and 1 are silent, and other values map to warning
     * codes 1106, 1111, 1113 or 1100. Playback is never stopped here.
     */
    @Override
    public void onThumbnailLoaded() {
        hideOverlayAsync();

        switch (thumbnailView.getStatus()) {
        case 5:
            SdkLogger.warn("YJVideoAdSDK", createError(1114, "Network disconnecting.").toString());
            return;
        case 0:
        case 1:
            break;
        case 2:
            SdkLogger.warn("YJVideoAdSDK", createError(1106, "Failed get thumbnail URL.").toString());
            break;
        case 3:
            SdkLogger.warn("YJVideoAdSDK", createError(1111, "Failed get thumbnail Image.").toString());
            break;
        case 4:
            SdkLogger.warn("YJVideoAdSDK", createError(1113, "Failed get necessary inner data.").toString());
            break;
        default:
            SdkLogger.warn("YJVideoAdSDK", createError(1100, "Unexpected problem has occurred.").toString());
        }
    }

    public boolean isFinished() {
        return viewData != null && viewData.isFinished();
    }

    /**
     * Shows the loading overlay while the thumbnail loads; onThumbnailLoaded hides it.
     */
    protected void bindViewData() {
        if (thumbnailView == null || viewData == null) {
            return;
        }

        showOverlayAsync();
        thumbnailView.loadThumbnail(viewData);
    }

    public boolean isPaused() {
        return viewData != null && viewData.isPaused();
    }

    /**
     * Must run before loadAd's setupPlayer, since every view is built here from the given context.
     * The container and then the loading overlay are added, so the overlay draws above the
     * container.
     */
    public void attachToContext(Context current) {
        context = current;
        resources = rootView.getResources();

        rootView.setOnClickListener(rootView);
        rootView.setBackgroundColor(Color.BLACK);

        container = createLayout();
        rootView.addView((RelativeLayout) container);

        overlayLayout = createProgressView();
        rootView.addView(overlayLayout);

        rootView.setAddStatesFromChildren(true);
    }

    /**
     * Reports muted when there is no player.
     */
    public boolean isMuted() {
        return player == null || player.isMuted();
    }

    /**
     * Adds one control next to the duration label, except for ad type 5. Animated-indicator mode
     * builds the indicator inside a container; otherwise an expandable skip view anchored to the
     * label is used. The early returns keep a second call from adding a duplicate. Each added
     * control gets a freshly generated id.
     */
    protected void setupSkipButton() {
        if (viewData == null) {
            return;
        }

        if (adType == 5) {
            return;
        }

        int controlViewId = IdGenerator.generateId();
        if (viewData.useAnimatedIndicator()) {
            if (loadingIndicator != null) {
                return;
            }

            loadingIndicator = createPlayButton();
            {
                hidePauseLayerAsync();
                pauseLayout = createDurationContainer();
                pauseLayout.addView(loadingIndicator);
            }

            controlView = pauseLayout;
        }
        else {
            if (pauseView != null) {
                return;
            }

            pauseView = new ExpandableSkipView(context);
            pauseView.setAnchorId(durationViewId);
            pauseView.initialize();

            controlView = pauseView;
        }

        controlsLayout.addView(controlView);
        controlView.setId(controlViewId);

        layoutPlayerContainer(controlViewId);
    }

    /**
     * A view counts as attached when it has any parent.
     */
    protected boolean isPlayerViewAttached() {
        VideoTextureView videoView = playerView;
        if (videoView == null) {
            return false;
        }

        return (ViewGroup) videoView.getParent() != null;
    }

    protected void showOverlayAsync() {
        runOnUiThread(() -> showOverlay());
    }

    /**
     * Reflects play-when-ready, so it is also true while the player is still buffering toward
     * playback.
     */
    public boolean isPlaying() {
        return player != null && player.isPlayWhenReady();
    }

    protected void showPausedStateAsync() {
        runOnUiThread(() -> showPausedState() );
    }

    /**
     * True once a player exists whose state is neither 1 nor -1.
     */
    public boolean isStarted() {
        PlayerController primary = player;

        if (primary != null && primary.getPlaybackState() != 1 && player.getPlaybackState() != -1) {
            return true;
        }

        return false;
    }

    /**
     * The replay label is stopped straight away on the calling thread, while the view change
     * itself may be posted.
     */
    protected void showThumbnailStateAsync() {
        runOnUiThread(() -> showThumbnailState() );

        if (adType == 5 && replayView != null) {
            replayView.stop();
            replayView.setVisibility(View.GONE);
        }
    }

    /**
     * Each precondition for touching the player is checked in turn; the three URL and title
     * strings must be non-empty, and ViewData must still be valid.
     */
    protected boolean isPlayable() {
        if (context == null) {
            return false;
        }
        else if (appId == null) {
            return false;
        }
        else if (managementId == null) {
            return false;
        }
        else if (player == null) {
            return false;
        }
        else if (player.getExoPlayer() == null) {
            return false;
        }
        else if (player.getMediaSource() == null) {
            return false;
        }
        else if (playerView == null) {
            return false;
        }
        else if (viewData == null) {
            return false;
        }
        else if (!viewData.isValid()) {
            return false;
        }
        else if (viewData.getVastData() == null) {
            return false;
        }
        else if (TextUtils.isEmpty(viewData.getUserAgent())) {
            return false;
        }
        else if (TextUtils.isEmpty(adTitle)) {
            return false;
        }
        else if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        else if (TextUtils.isEmpty(landingUrl)) {
            return false;
        }

        return true;
    }

    /**
     * In states 2 and 0 the indicator animation is stopped; otherwise, when the indicator exists,
     * its layer is shown and animated.
     */
    protected void updateEndState() {

        PlayerController primary = player;
        if (primary != null && (primary.getPlaybackState() == 2 || player.getPlaybackState() == 0)) {
            setPauseOverlay(true);
            return;
        }

        if (loadingIndicator == null || pauseLayout == null) {
            return;
        }

        runOnUiThread(() -> startPauseAnimation() );
    }

    public boolean isValid() {
        return viewData != null && viewData.isValid();
    }

    /**
     * The choice: an idle player at position 0 that has not completed shows the playing layout.
     * One that has neither ended nor completed shows the paused layout. Anything else shows the
     * thumbnail and end card.
     */
    protected void updateVideoState() {

        if (player == null || viewData == null) {
            return;
        }

        if (isIdleState() && player.getCurrentPosition() == 0 && !viewData.isCompleted()) {
            showPlayingStateAsync();
            return;
        }

        if (!player.isEnded() && !viewData.isCompleted()) {
            showPausedStateAsync();
        }
        else {
            showThumbnailStateAsync();
        }
    }

    public boolean isLoaded() {
        return viewData != null && viewData.isLoaded();
    }

    /**
     * Ignored until a player exists and the video view is attached. If the view already holds a
     * texture and the player has a surface, the existing pair is kept. Otherwise the old pair is
     * released and the new texture is wrapped. The new surface is stored in ViewData and given to
     * the player unless its state is 1.
     */
    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        if (player == null || !isPlayerViewAttached()) {
            return;
        }

        if (playerView.getHoldingSurfaceTexture() != null && player.getSurface() != null) {
            return;
        }

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }
        if (surface != null) {
            surface.release();
        }

        this.surfaceTexture = surfaceTexture;
        surface = new Surface(this.surfaceTexture);

        if (viewData != null) {
            viewData.setSurface(surface);
        }

        playerView.setHoldingSurfaceTexture(this.surfaceTexture);
        if (player.getPlaybackState() != 1) {
            player.setSurface(surface);
        }

        refreshTracking();
    }

    /**
     * Returning false leaves the texture unreleased by the TextureView; this class releases it in
     * releaseSurface or onSurfaceTextureAvailable.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        pausePlayerIfPlaying();
        resetAll();

        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
        // nothing to do.
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
        // Saturating increment; once the counter reaches Long.MAX_VALUE it stays there.
        if (elapsedTicks < Long.MAX_VALUE) {
            elapsedTicks++;
        }

        // Once the overlay is gone, later frames skip the state refresh; only frames arriving
        // while the overlay shows, outside states 2 and 0, hide it and redraw.
        if (overlayLayout != null && overlayLayout.getVisibility() == View.GONE) {
            return;
        }

        PlayerController primary = player;
        if (primary != null && primary.getPlaybackState() != 2 && player.getPlaybackState() != 0) {
            hideOverlayAsync();

            if (isPlaying()) {
                updatePlayingState();
            }
            else {
                updateVideoState();
            }
        }
    }

    /**
     * Like updateVideoState for the idle and ended cases. While playback is still in progress, it
     * shows the paused layout only after a user pause and otherwise the end-state layout with the
     * indicator.
     */
    protected void updatePlayingState() {

        if (player == null || viewData == null) {
            return;
        }

        if (isIdleState() && player.getCurrentPosition() == 0 && !viewData.isCompleted()) {
            showPlayingStateAsync();
            return;
        }

        if (player.isEnded() || viewData.isCompleted()) {
            showThumbnailStateAsync();
        }
        else {
            if (viewData.isUserPaused()) {
                showPausedStateAsync();
            }
            else {
                showEndStateAsync();
            }
        }
    }

    protected void showPlayingStateAsync() {
        runOnUiThread(() -> showPlayingState() );
    }

    protected void showEndStateAsync() {
        runOnUiThread(() -> showEndState() );
    }

    /**
     * An unprepared player (state 1 or -1) is prepared first, and play happens in the success
     * callback. Event 2 and the tracker start are sent only when playback was not running at
     * entry, so repeated calls report once.
     */
    public void startAd() {
        boolean playing = isPlaying();
        boolean step2 = !playing;

        if (isPlayable() && (player.getPlaybackState() == 1 || player.getPlaybackState() == -1)) {
            prepareAndPlay(true, new PrepareListener() {
                @Override
                public void onError(String message) {
                    String text = "Failed setup player on start. Message = " + message;
                    VideoAdInfo error = createError(1101, text);

                    SdkLogger.error("YJVideoAdSDK", error.toString());
                    handleError(error);
                }

                @Override
                public void onSuccess() {
                    playPlayer();
                    updatePlayingState();

                    if (step2) {
                        notifyEvent(2);
                        if (viewTracker != null && !isPaused() && !isFinished()) {
                            viewTracker.onStart();
                        }
                    }
                }
            });
         }
        else if (isPlayable()) {
            playPlayer();
            updatePlayingState();

            if (!playing) {
                notifyEvent(2);
                if (viewTracker != null && !isPaused() && !isFinished()) {
                    viewTracker.onStart();
                }
            }
        }
    }

    /**
     * Retries itself every 100 until the player should be playing with a positive duration, then
     * repeats updateLayoutAsync. The interval is the duration divided by 1000, capped at 1000; for
     * example, 30000 gives 30 and 2000000 gives 1000.
     */
    protected void scheduleDurationUpdate() {
        if (SchedulerUtils.isScheduled(durationUpdateTaskId)) {
            return;
        }

        if (SchedulerUtils.isScheduled(durationRetryTaskId)) {
            SchedulerUtils.cancel(durationRetryTaskId);
        }

        if ( ! isPlaying() || getDuration() <= 0) {
            SchedulerUtils.schedule(durationRetryTaskId, this::scheduleDurationUpdate, 100);
            return;
        }

        int interval = (getDuration() / 1000);
        if (interval > 1000) {
            interval = 1000;
        }

        SchedulerUtils.scheduleRepeating(durationUpdateTaskId, () -> updateLayoutAsync(), interval);
        SchedulerUtils.cancel(durationRetryTaskId);
    }

    /**
     * Orders entries by numeric bitrate, highest first; for example, 600 against 2000 returns
     * 1400, so 2000 comes first. A null entry or a missing or non-numeric bitrate ends the
     * comparison with -1 when it is the first argument and 1 when it is the second, which orders
     * that entry first.
     */
    protected class BitrateComparator implements Comparator<VastData.TrackingEntry> {

        @Override
        public int compare(VastData.TrackingEntry entry1, VastData.TrackingEntry entry2) {
            VastData.TrackingEntry[] entry = {entry1,entry2};
            int[] rate = {0,0};
            int resultIndex = -1;

            for (int index = 0; index < 2; ++index) {
                resultIndex = index == 0 ? -1 : 1;

                if (entry[index] == null) {
                    return resultIndex;
                }

                String bitrate = entry[index].getAttributes().get("bitrate");
                if (TextUtils.isEmpty(bitrate)) {
                    return resultIndex;
                }

                try {
                    rate[index] = Integer.valueOf(bitrate);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return resultIndex;
                }
            }

            return -(rate[0] - rate[1]);
        }
    }

    /**
     * Like pausing, play needs a video view and a tracker and is skipped when play-when-ready is
     * already set.
     */
    protected void playPlayer() {
        PlayerController primary = player;
        if (primary != null && playerView != null && viewTracker != null && !primary.isPlayWhenReady()) {
            player.play();
        }
    }

    /**
     * Order: the position task first, then the tracker is restarted, then the duration task; each
     * scheduler step returns early if its task is already running.
     */
    protected void refreshTracking() {
        schedulePositionUpdate();
        startTracker();
        scheduleDurationUpdate();
    }

    /**
     * Repeats the progress update every 30 once a player exists; until then it retries every 100
     * and cancels that retry when the repeat is installed.
     */
    protected void schedulePositionUpdate() {
        if (SchedulerUtils.isScheduled(positionUpdateTaskId)) {
            return;
        }

        if (player == null) {
            SchedulerUtils.schedule(positionRetryTaskId, this::schedulePositionUpdate, 100);
        }
        else {
            SchedulerUtils.scheduleRepeating(positionUpdateTaskId, () -> postUpdatePlayerProgress(), 30);
            SchedulerUtils.cancel(positionRetryTaskId);
        }
    }

    /**
     * Returns whether the landing page or the fullscreen activity was opened.
     */
    public boolean openFullscreen(Activity activity) {
        return tryFullscreen(activity);
    }

    /**
     * Needs a context, a management id, ViewData and a player. The current tracker is stopped
     * before one is attached again, and reportPercentage is then wired as its progress listener.
     */
    protected boolean startTracker() {
        if (context == null || TextUtils.isEmpty(managementId) || viewData == null || player == null) {
            return false;
        }

        stopTracker();
        attachTracker();
        viewTracker.setProgressListener(() -> reportPercentage());
        return true;
    }

    /**
     * The view is detached first because it may still hold a parent, and addView refuses a child
     * that already has one. Listeners are set again before it is added beneath all other children.
     */
    protected void attachPlayerView() {
        if (isPlayerViewAttached()) {
            playerView.detach();
        }

        playerView.setFullscreenOrientationType(-1);
        playerView.setSurfaceTextureListener(this);
        playerView.setAttachmentListener(attachmentListener);

        rootView.addView(playerView, 0);
    }

    protected boolean launchFullscreenActivity(Activity activity) {
        boolean changed = false;
        try {
            if ( ! isPlayable()) {
                return false;
            }
            else if (surface == null || surfaceTexture == null) {
                return false;
            }

            // States 1 to 4 go ahead as they are; -1 is set up without autoPlay first, and any
            // other state aborts.
            int state = player.getPlaybackState();
            if (state != 1 && state != 3 && state != 2 && state != 4) {
                if (state != -1) {
                    return false;
                }
                prepareAndPlay(false, null);
            }

            if (viewTracker != null) {
                viewTracker.onFullscreen();
            }
            notifyEvent(5);

            if (viewData != null) {
                viewData.startFullscreen();
                viewData.setViewable(true);
                viewData.setFullscreen(true);
            }

            // The user-paused flag records whether playback was stopped before the inline player
            // is paused, so the fullscreen side can tell.
            viewData.setUserPaused( ! player.isPlayWhenReady());
            if ( !player.isEnded()) {
                pausePlayerIfPlaying();
            }

            NativeAdData adData = viewData.getNativeAdData();
            if (adData != null && adData.getViewableSession() != null && context != null) {
                OmSdkHelper.pause(adData.getViewableSession(), context);
                SdkLogger.debug("Viewable Controller pause called.");
            }
            else {
                SdkLogger.debug("Viewable Controller pause skipped due to null YJNativeAdData or null Viewable Session ornull context.");
            }

            int adTransitionCode = AdTypeConverter.convert(adType);
            // Without a ratio object, a landscape ratio of 16:9 is sent to the activity.
            double ratio = videoRatio != null ? videoRatio.getRatio(true) : (16d / 9d);

            changed = YJVideoAdActivity.launch(activity, appId, managementId, keyName, adTransitionCode, ratio);
            // If the activity did not start, the fullscreen flags are undone and inline tracking
            // and playback resume.
            if (!changed) {
                if (viewData != null) {
                    viewData.endFullscreen();
                    viewData.setFullscreen(false);
                }

                refreshTracking();
                playPlayer();
            }
        }
        catch (ActivityNotFoundException e) {
            String text = "Failed to open YJVideoAdSdkActivity. Please check your AndroidManifest.xml. ActivityNotFoundException=" + e.getMessage();
            VideoAdInfo error = createError(1108, text);

            SdkLogger.exception("YJVideoAdSDK", error.toString(), e);
            sendErrorEvent(error);

            if (viewData != null) {
                viewData.endFullscreen();
                viewData.setFullscreen(false);
            }

            refreshTracking();
            playPlayer();
        }

        return changed;
    }

    protected void notifyEvent(int event) {
        sendEvent(event, null);
    }

    /**
     * After the tasks are cancelled, the label is refreshed once more, so it keeps the last
     * remaining time.
     */
    protected void cancelDurationUpdate() {
        SchedulerUtils.cancel(durationUpdateTaskId);
        SchedulerUtils.cancel(durationRetryTaskId);
        updateDurationText();
    }

    /**
     * Drops the event silently when there is no context, management id, ViewData or dispatcher.
     * The URL argument is non-null only for event 11.
     */
    protected void sendEvent(int event, String landingUrl) {
        if (context == null || TextUtils.isEmpty(managementId)) {
            return;
        }

        if (viewData == null) {
            return;
        }

        AdActionDispatcher dispatcher = viewData.getActionDispatcher();
        if (dispatcher == null) {
            return;
        }

        dispatcher.dispatch(context, event, landingUrl);
    }

    /**
     * Stops the scheduled work and the tracker but leaves the player and surface alone.
     */
    protected void resetAll() {
        cancelScheduled();
        stopTracker();
        cancelDurationUpdate();
    }

    /**
     * Errors travel as event 8 through the same dispatcher and are dropped under the same
     * conditions as sendEvent.
     */
    protected void sendErrorEvent(VideoAdInfo error) {
        if (context == null || TextUtils.isEmpty(managementId)) {
            return;
        }

        if (viewData == null) {
            return;
        }

        AdActionDispatcher dispatcher = viewData.getActionDispatcher();
        if (dispatcher == null) {
            return;
        }

        dispatcher.dispatchError(context, 8, error);
    }

    protected void cancelScheduled() {
        SchedulerUtils.cancel(positionUpdateTaskId);
        SchedulerUtils.cancel(positionRetryTaskId);
    }

    /**
     * A ratio at or above dropThreshold counts as visible, and one at or below resumeThreshold
     * counts as a drop. Between the two nothing changes, so with thresholds 0.5 and 0.2 a ratio of
     * 0.3 keeps the current state. A non-playable ad only has its tasks stopped.
     */
    public void onViewableChanged(float dropThreshold, float resumeThreshold, int rectLeft, int rectTop, int width, int height) {

        if ( !isPlayable()) {
            resetAll();
            return;
        }

        float ratio = updateViewableRatio(rectLeft, rectTop, width, height);
        if (Float.compare(ratio, dropThreshold) >= 0) {
            onVisibleEnough();
        }
        else if (Float.compare(ratio, resumeThreshold) <= 0) {
            onViewableDrop();
        }

        // The replay label animates only for ad type 5, while playing and with at least
        // visibilityThreshold of the view visible; otherwise it is stopped.
        if (adType != 5 || replayView == null) {
            return;
        }

        if (isPlaying() && viewableSession != null && viewableSession.getViewableRatio() >= visibilityThreshold) {
            replayView.start();
            return;
        }

        replayView.stop();
    }

    /**
     * The tracker is left running when ViewData marks the ad finished or paused.
     */
    protected void stopTracker() {
        if (viewTracker == null) {
            return;
        }

        if ( ! viewData.isFinished() && !viewData.isPaused()) {
            viewTracker.stop();
        }
    }

    /**
     * A centred white label whose text starts empty until setupDuration or updateDurationText
     * fills it.
     */
    protected TextView createDurationView() {
        TextView durationView = new TextView(context);
        {
            durationView.setMinimumHeight((int) resources.getDimension(R.dimen.I0));
            durationView.setBackgroundColor(resources.getColor(R.color.k));
            durationView.setText("");
            durationView.setTextSize(resources.getInteger(R.integer.h));
            durationView.setTextColor(Color.WHITE);
            durationView.setGravity(Gravity.CENTER);

            int horizontal = resources.getDimensionPixelSize(R.dimen.J0);
            int vertical = resources.getDimensionPixelSize(R.dimen.K0);

            durationView.setPadding(horizontal, vertical, horizontal, vertical);
        }

        return durationView;
    }

    /**
     * Keeps enough state to resume later. A started player's position is saved for prepareAndPlay
     * to seek to, and an ended player marks ViewData completed. After release the player field and
     * ViewData still hold the released object; the thumbnail image is dropped.
     */
    public void releaseAndReset() {
        if (player != null) {
            if (viewData != null) {
                if (player.getPlaybackState() != -1 && player.getPlaybackState() != 1) {
                    viewData.setSeekPosition(getPlayerPosition());
                }
                if (player.isEnded()) {
                    viewData.setCompleted(true);
                }
            }

            player.release();
        }

        resetAll();

        if (thumbnailView != null) {
            thumbnailView.setImageBitmap(null);
            thumbnailView.setImageDrawable(null);
        }

        if (viewData != null) {
            viewData.setThumbnail(null);
        }

        thumbnailBitmap = null;
    }

    /**
     * Internal outcome of prepareAndPlay; errors arrive as plain messages rather than error
     * objects.
     */
    protected interface PrepareListener {

        void onSuccess();

        void onError(String error);
    }

    /**
     * A task for runOnUiThread; it runs either straight away or after being posted.
     */
    protected interface UiTask {
        void run();
    }
}
