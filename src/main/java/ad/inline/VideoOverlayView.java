/*
 * Inline video ad view that adds its own controls and overlays on top of the layout built by
 * InlineVideoAd, with two arrangements chosen by adType. When adType is 5, a PlayPauseView becomes
 * the control view and a tap on the controls toggles playback. For other types, a hint text, an
 * IconBarView and an end-card overlay are added, and a tap on the controls briefly swaps them for
 * the hint. The base class drives the flow through the overridden hooks: setup hooks build views,
 * onSetupComplete attaches the controls and widens their touch area, and the show...StateAsync
 * hooks switch overlays on the UI thread. A playback error replaces the root view's contents with
 * a header view and releases the player.
 */
package ad.inline;

import viewable.tracking.ViewableController;

import ad.view.controls.AdHeaderView;
import ad.view.controls.AutoHideLabel;

import videoads.view.AutoHideOverlay;
import videoads.view.IconBarView;
import videoads.view.PlayPauseView;

import app.ad.data.NativeAdData;
import app.videoads.wrapper.VideoAdInfo;
import app.videoads.wrapper.VideoAdView;

import playback.ViewData;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

public class VideoOverlayView extends InlineVideoAd {
    /**
     * Created once by addSkipButton, which gives it a generated id and lays out the player
     * container against that id.
     */
    private IconBarView skipButton;
    /**
     * End-card overlay built by setupSkipButton only when adType is not 5, so it stays null
     * otherwise and each use checks it first.
     */
    private AutoHideOverlay endCardView2;
    /**
     * Created only when adType is 5 and then also held as controlView; pausePlayerIfPlaying and
     * playPlayer keep its playing flag in step with the player.
     */
    private PlayPauseView playerView2;
    /**
     * Bar at the bottom of rootView that stays hidden except during the 1500 ms after onHintClick.
     */
    private TextView hintView;

    public VideoOverlayView(VideoAdView videoAdView, boolean autoPlay, @Nullable NativeAdData nativeAdData) {
        super(videoAdView, autoPlay, nativeAdData);
    }

    /**
     * The null check means repeated setup calls add only one button and one click listener.
     */
    private void addSkipButton() {
        if (this.skipButton != null) {
            return;
        }
        this.skipButton = new IconBarView(this.context);
        int identifier = IdGenerator.generateId();
        this.skipButton.setId(identifier);
        this.controlsLayout.addView(this.skipButton);
        // Lays out the player container against this button right away; onSetupComplete calls
        // layoutPlayerContainer again afterwards.
        layoutPlayerContainer(identifier);
        // In this arrangement a tap on the controls shows the hint instead of toggling playback.
        this.controlsLayout.setOnClickListener(l -> {
            onHintClick(l);
        });
    }

    private void addHintText() {
        if (this.hintView != null) {
            return;
        }
        this.hintView = new TextView(this.context);
        this.hintView.setTextColor(Color.WHITE);
        this.hintView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        this.hintView.setText(R.string.video_hint);
        // setFallbackLineSpacing exists only from API 28 (P), so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.hintView.setFallbackLineSpacing(false);
        }
        this.hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen.video_hint_text_size));
        this.hintView.setBackgroundColor(this.resources.getColor(R.color.video_hint_background));
        int padding = this.resources.getDimensionPixelSize(R.dimen.video_hint_padding);
        this.hintView.setPadding(0, padding, 0, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.rootView.addView(this.hintView, params);
        // Added hidden; being clickable, the visible hint takes taps itself instead of letting
        // them reach views beneath it.
        this.hintView.setVisibility(View.GONE);
        this.hintView.setClickable(true);
    }

    private void addPlayPauseButton() {
        if (this.playerView2 != null) {
            return;
        }
        this.playerView2 = new PlayPauseView(this.context);
        // This becomes the controlView that onSetupComplete attaches to controlsLayout.
        this.controlView = this.playerView2;
        this.controlsLayout.setOnClickListener(l -> {
            togglePlayback(l);
        });
    }

    private void postTouchAreaUpdate() {
        // Posted so the hit rect is read after the container has been laid out; read earlier, it
        // could still be empty.
        this.container.post(() -> {
            expandTouchTarget();
        });
    }

    /**
     * Undoes onHintClick: the hint is hidden and the controls are visible and clickable again.
     */
    private void hideHint() {
        this.hintView.setVisibility(View.GONE);
        this.controlsLayout.setVisibility(View.VISIBLE);
        this.controlsLayout.setClickable(true);
    }

    // Shows the hint in place of the controls for a short time.
    private void onHintClick(View v) {
        // The controls are hidden and made unclickable while the hint is up; hideHint restores
        // them 1500 ms later on the main looper.
        this.controlsLayout.setVisibility(View.GONE);
        this.hintView.setVisibility(View.VISIBLE);
        this.controlsLayout.setClickable(false);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            hideHint();
        }, 1500);
    }

    /**
     * Reads the playing flag from playerView2, which exists only when adType is 5, the only case
     * where this listener is installed.
     */
    private void togglePlayback(View v) {
        // Pausing also mutes, and playing unmutes. The viewData flags are set before playback is
        // paused or started.
        if (this.playerView2.getIsPlaying()) {
            this.viewData.setMuted(true);
            this.viewData.setPlaying(false);
            pauseAd();
        } else {
            this.viewData.setMuted(false);
            this.viewData.setPlaying(true);
            startAd();
        }
    }

    /**
     * Grows the controls' tap area leftward and upward by two dimension resources, keeping the
     * right and bottom edges. Example: a hit rect of (100, 50, 200, 90) with expansions of 20 and
     * 10 becomes (80, 40, 200, 90), and touches on the container inside it are forwarded to
     * controlsLayout.
     */
    private void expandTouchTarget() {
        Resources resources = this.context.getResources();
        Rect rect = new Rect();
        this.controlsLayout.getHitRect(rect);
        rect.left -= resources.getDimensionPixelSize(R.dimen.touch_area_expand_left);
        rect.top -= resources.getDimensionPixelSize(R.dimen.touch_area_expand_top);
        this.container.setTouchDelegate(new TouchDelegate(rect, this.controlsLayout));
    }

    /**
     * Click tracking is sent only when isCloseTrackable() is true and a viewTracker is present.
     */
    private void onCloseClick(View view) {
        if (isCloseTrackable()) {
            ViewableController viewableController = this.viewTracker;
            if (viewableController != null) {
                viewableController.trackClickTracking();
            }
        }
    }

    /**
     * Runs on the UI thread via handleError: clears the root view, shows a centered AdHeaderView
     * in its place, then releases the player.
     */
    private void onVideoError() {
        ViewGroup viewGroup = this.rootView;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        AdHeaderView adHeaderView = new AdHeaderView(this.context);
        adHeaderView.applyLayout(2);
        adHeaderView.centerInParent();
        if (viewGroup != null) {
            viewGroup.addView(adHeaderView);
        }
        releaseAll();
        ViewData viewData = this.viewData;
        if (viewData != null) {
            NativeAdData nativeAdData = viewData.getNativeAdData();
            // The error goes to the OM SDK session only when the native ad data, its session and
            // the context are all present.
            if (!(nativeAdData == null || nativeAdData.getOmsdkSession() == null || this.context == null)) {
                omsdk.OmSdkHelper.reportError(nativeAdData.getOmsdkSession(), "Fail to play the video.");
                logging.Logger.log("Viewable Controller videoError called.");
            }
        }
    }

    /**
     * A tap on the end-card image is handled the same way as the base class close action.
     */
    private void onEndCardClick(View v) {
        super.onCloseClicked(v);
    }

    /**
     * Used for the paused state: any end card is hidden first, and when adType is 5 the center
     * layout is hidden as well.
     */
    private void showOverlayControls() {
        AutoHideOverlay autoHideOverlay = this.endCardView2;
        if (autoHideOverlay != null) {
            autoHideOverlay.hide();
        }
        this.controlsLayout.setVisibility(View.VISIBLE);
        this.controlsLayout.setClickable(true);
        if (this.adType == 5) {
            this.centerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the thumbnail state: the end card and controls are hidden and the controls stop
     * taking taps; when adType is 5 the thumbnail layout is hidden too.
     */
    private void hideOverlayControls() {
        AutoHideOverlay autoHideOverlay = this.endCardView2;
        if (autoHideOverlay != null) {
            autoHideOverlay.hide();
        }
        this.controlsLayout.setVisibility(View.GONE);
        this.controlsLayout.setClickable(false);
        if (this.adType == 5) {
            this.thumbnailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the playing state, so that an end card left over from an earlier completion
     * disappears.
     */
    private void resetEndCard() {
        AutoHideOverlay autoHideOverlay = this.endCardView2;
        if (autoHideOverlay != null) {
            autoHideOverlay.hide();
        }
    }

    private void onPlayComplete() {
        // Every view touched below is checked by isViewReady, so a half-built layout is left
        // alone.
        if (!isViewReady()) {
            return;
        }
        updateEndState();
        // This check runs before displayState is reset to 0 below. The end card appears only if
        // the state was non-zero on entry, adType is not 5 and the overlay exists; a call that
        // finds displayState already 0 does not show it.
        if (!(this.displayState == 0 || this.adType == 5 || this.endCardView2 == null)) {
            this.endCardView2.show();
        }
        this.thumbnailView.setVisibility(View.GONE);
        // The duration view is made visible only when durationVisible is set; otherwise it keeps
        // its current visibility.
        if (this.durationVisible) {
            this.durationView.setVisibility(View.VISIBLE);
        }
        this.thumbnailLayout.setVisibility(View.GONE);
        this.centerLayout.setVisibility(View.GONE);
        this.displayState = 0;
        this.controlsLayout.setVisibility(View.VISIBLE);
        this.controlsLayout.setClickable(true);
    }

    /**
     * Removes the base class's replay label from the new layout and clears the field.
     */
    @Override // ad.inline.InlineVideoAd
    protected RelativeLayout createLayout() {
        RelativeLayout relativeLayout = super.createLayout();
        AutoHideLabel autoHideLabel = this.replayView;
        if (autoHideLabel != null) {
            relativeLayout.removeView(autoHideLabel);
            this.replayView = null;
        }
        return relativeLayout;
    }

    /**
     * Builds a wrap-content container centered in its parent; the replay icon is added only when
     * adType is not 5, so for type 5 the container stays empty.
     */
    @Override // ad.inline.InlineVideoAd
    protected RelativeLayout createReplayLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) relativeLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        if (this.adType != 5) {
            ImageView imageView = new ImageView(this.context);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setImageResource(R.drawable.replay_icon);
            relativeLayout.addView(imageView);
        }
        return relativeLayout;
    }

    /**
     * Only adType 5 gets the control background drawable on top of the base control layout.
     */
    @Override // ad.inline.InlineVideoAd
    protected ConstraintLayout createControlLayout() {
        ConstraintLayout constraintLayout = super.createControlLayout();
        if (this.adType == 5) {
            constraintLayout.setBackgroundResource(R.drawable.control_background);
        }
        return constraintLayout;
    }

    /**
     * When adType is 5, the PlayPauseView flag is set to false after a pause; togglePlayback reads
     * this flag on the next tap.
     */
    @Override // ad.inline.InlineVideoAd
    protected void pausePlayerIfPlaying() {
        super.pausePlayerIfPlaying();
        if (this.adType == 5) {
            this.playerView2.setIsPlaying(false);
        }
    }

    /**
     * The container, thumbnail view, duration view and footer layout are required for every type.
     * adType 5 also needs playerView2, and the other types also need the thumbnail, progress and
     * skip layouts.
     */
    @Override // ad.inline.InlineVideoAd
    protected boolean isViewReady() {
        if (this.container == null) {
            return false;
        }
        if (this.thumbnailView == null) {
            return false;
        }
        if (this.durationView == null) {
            return false;
        }
        if (this.adType == 5) {
            if (this.playerView2 == null) {
                return false;
            }
        } else if (this.thumbnailLayout == null) {
            return false;
        } else {
            if (this.progressLayout == null) {
                return false;
            }
            if (this.skipLayout == null) {
                return false;
            }
        }
        return this.footerLayout != null;
    }

    /**
     * Only the view rebuild in onVideoError is handed to runOnUiThread; the reset, the viewable
     * flag and the error event run on the calling thread. The error event is sent only for a
     * non-null videoAdInfo.
     */
    @Override // ad.inline.InlineVideoAd
    protected void handleError(VideoAdInfo videoAdInfo) {
        runOnUiThread(() -> {
            onVideoError();
        });
        resetAll();
        ViewData viewData = this.viewData;
        if (viewData != null) {
            viewData.setViewable(false);
        }
        if (videoAdInfo != null) {
            sendErrorEvent(videoAdInfo);
        }
    }

    /**
     * Hands the header controller the base close handler, onCloseClick (which adds click tracking)
     * and the header container.
     */
    @Override // ad.inline.InlineVideoAd
    protected void setupHeader() {
        this.headerController.setup(true, false, this::onCloseClicked, view -> {
            onCloseClick(view);
        }, this.headerContainer);
    }

    /**
     * Builds the centered end-card overlay and adds it to rootView, only when adType is not 5.
     */
    @Override // ad.inline.InlineVideoAd
    protected void setupSkipButton() {
        if (this.adType != 5) {
            this.endCardView2 = new AutoHideOverlay(this.context);
            this.endCardView2.addImage(l -> {
                onEndCardClick(l);
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.endCardView2.setLayoutParams(params);
            this.rootView.addView(this.endCardView2);
        }
    }

    /**
     * Does nothing without viewData; for types other than 5 it also stops when the ad has already
     * ended, so no hint or button is added. A fresh id goes to controlView only if it is not yet
     * attached; if it already has a parent, its existing id is reused as the layout anchor. The
     * touch-area update is then posted.
     */
    @Override // ad.inline.InlineVideoAd
    protected void onSetupComplete() {
        if (this.viewData != null) {
            int identifier = IdGenerator.generateId();
            if (this.adType != 5) {
                if (this.viewData.isEnded()) {
                    return;
                }
                addHintText();
                addSkipButton();
            } else {
                addPlayPauseButton();
            }
            if (!(this.controlsLayout == null || this.controlView == null || this.controlView.getParent() != null)) {
                this.controlsLayout.addView(this.controlView);
                this.controlView.setId(identifier);
            } else if (this.controlView != null && this.controlView.getParent() != null) {
                identifier = this.controlView.getId();
            }
            layoutPlayerContainer(identifier);
            postTouchAreaUpdate();
        }
    }

    /**
     * These state hooks run the base behaviour first, then post their extra overlay change to the
     * UI thread.
     */
    @Override // ad.inline.InlineVideoAd
    protected void showPausedStateAsync() {
        super.showPausedStateAsync();
        runOnUiThread(() -> {
            showOverlayControls();
        });
    }

    @Override // ad.inline.InlineVideoAd
    protected void showThumbnailStateAsync() {
        super.showThumbnailStateAsync();
        runOnUiThread(() -> {
            hideOverlayControls();
        });
    }

    @Override // ad.inline.InlineVideoAd
    protected void showPlayingStateAsync() {
        super.showPlayingStateAsync();
        runOnUiThread(() -> {
            resetEndCard();
        });
    }

    /**
     * Unlike the other state hooks, this one does not call the base method; the end state comes
     * entirely from onPlayComplete.
     */
    @Override // ad.inline.InlineVideoAd
    protected void showEndStateAsync() {
        runOnUiThread(() -> {
            onPlayComplete();
        });
    }

    /**
     * When adType is 5, the PlayPauseView flag is set to playing after the base starts playback.
     */
    @Override // ad.inline.InlineVideoAd
    protected void playPlayer() {
        super.playPlayer();
        if (this.adType == 5) {
            this.playerView2.setIsPlaying(true);
        }
    }
}
