/*
 * Lays out and switches the views of a full-screen video ad screen by filling in the hooks of
 * VideoAdFullscreenController. onCreateViews builds contentLayout, which holds the video texture
 * and the play, close, skip and learn-more views. The banner and end card go straight into
 * rootLayout, and contentLayout refers to them through bannerViewId and endCardViewId. Most
 * methods set visibility from shared state: orientation, multi-window mode, whether the player has
 * ended, and endCardShown. In portrait, the texture's first layout pass checks its width; if it is
 * narrow, showEndCard swaps the banner and end card for the learn-more view and re-runs
 * onPostCreate, and onLayoutSettled later adds bottomOffset to a bottom margin.
 */
package app.videoads.instantlp;

import ad.view.controls.AdCaptionLayout;
import ad.view.controls.AdImageTextLayout;
import ad.view.controls.AdSkipLayout;
import ad.view.controls.VideoTextureView;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.activity.YJVideoAdActivity;

import util.DimensionUtils;
import util.MainThreadRunner;

public class PlayerViewFragment extends VideoAdFullscreenController {

    /**
     * Holds the texture and overlay controls; onCreateViews must create it before any hook that
     * adds views to it.
     */
    protected RelativeLayout contentLayout;
    /**
     * Extra bottom margin in pixels, computed by onLayoutSettled; -1 means not yet known, so
     * onPostCreate leaves it out.
     */
    private int bottomOffset = -1;

    public PlayerViewFragment(YJVideoAdActivity activity) {
        super(activity);
    }

    /**
     * Shared click action of the close and skip views: stops and resets playback, hides the
     * controls overlay and reports a replay only when an event reporter is set.
     */
    private void onControlsClick(View v) {
        stopPlaybackAndReset();
        controlsLayout.setVisibility(View.GONE);
        if (eventReporter != null) eventReporter.trackReplay();
    }

    /**
     * Shows the thumbnail and controls overlay and hides the play control and description;
     * landscape offers skip, portrait offers close plus learn-more once the end card is shown. It
     * reaches the main thread through requestLayoutUpdate.
     */
    private void updateViewsForOrientation() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (closeControlView != null) closeControlView.setVisibility(View.GONE);
            if (skipControlView != null) skipControlView.setVisibility(View.VISIBLE);
        } else {
            if (closeControlView != null) closeControlView.setVisibility(View.VISIBLE);
            if (skipControlView != null) skipControlView.setVisibility(View.GONE);
            if (endCardShown && learnMoreView != null) learnMoreView.setVisibility(View.VISIBLE);
        }

        if (playControlView != null) playControlView.setVisibility(View.GONE);
        if (descriptionView != null) descriptionView.setVisibility(View.GONE);
        if (thumbnailView != null) thumbnailView.setVisibility(View.VISIBLE);
        if (controlsLayout != null) controlsLayout.setVisibility(View.VISIBLE);

        scheduleHideLoading();
    }

    /**
     * Sizes and positions contentLayout for the current orientation and end-card state.
     * Once bottomOffset is known, it is added to the bottom margin in end-card mode.
     */
    @Override
    protected void onPostCreate() {
        RelativeLayout.LayoutParams lp;

        // Each branch builds fresh params, so a margin added earlier by onLayoutSettled is
        // replaced and comes back only through bottomOffset.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (endCardShown) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The bottom margin starts as Y plus Q; once bottomOffset is known it grows by it,
                // e.g. 100 + 163 = 263 px, otherwise it stays 100.
                int bottomMeta = (int) context.getResources().getDimension(R.dimen.Y)
                               + (int) context.getResources().getDimension(R.dimen.Q);
                int top = (int) context.getResources().getDimension(R.dimen.o);
                int bottom = bottomOffset != -1 ? bottomMeta + bottomOffset : bottomMeta;
                lp.setMargins(0, top, 0, bottom);
            } else {
                // Height 0 with ABOVE and BELOW stretches contentLayout over the space between
                // banner and end card, so both must be in rootLayout under those ids.
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 0);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ABOVE, endCardViewId);
                lp.addRule(RelativeLayout.BELOW, bannerViewId);
            }
        } else {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        contentLayout.setLayoutParams(lp);
    }

    /**
     * Computes bottomOffset and adds it to the bottom margin of contentLayout
     * in end-card mode, otherwise to that of the end card view.
     */
    @Override
    protected void onLayoutSettled() {
        // E.g. status bar 63 px plus c0 of 100 px gives 163; the value is kept so a later
        // onPostCreate includes it.
        int statusH   = layoutMetrics.getStatusBarHeight();
        int metaHtDp  = (int) context.getResources().getDimension(R.dimen.c0);
        bottomOffset  = statusH + metaHtDp;

        // The offset is added on top of the current margin, so a second call adds it again; it
        // goes under contentLayout in end-card mode, otherwise under the end card.
        if (endCardShown) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin + bottomOffset);
            contentLayout.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) endCardView.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin + bottomOffset);
            endCardView.setLayoutParams(lp);
        }
    }

    // --- Base class hook implementations ---

    @Override
    protected void addPlayerContainer() {
        contentLayout.addView(playerContainer);
    }

    @Override
    protected void addPlayerControls() {
        contentLayout.addView(playControlView);
    }

    @Override
    protected void requestLayoutUpdate() {
        // Posted to the main thread because Android views may only be changed there.
        MainThreadRunner.runOnMainThread(this::updateViewsForOrientation);
    }

    /**
     * Playing state: close, skip and thumbnail hidden, and the play control shown only if the
     * controls overlay already is.
     */
    @Override
    protected void applyPlaybackVisibility() {
        if (closeControlView != null) closeControlView.setVisibility(View.GONE);
        if (skipControlView != null) skipControlView.setVisibility(View.GONE);
        if (playControlView != null && controlsLayout.getVisibility() == View.VISIBLE)
            playControlView.setVisibility(View.VISIBLE);
        // Info bar and description are cleared first so the branches show at most one extra view:
        // the description in multi-window, otherwise the info bar in landscape or learn-more in
        // portrait with an end card.
        if (infoBarView != null) infoBarView.setVisibility(View.GONE);
        if (descriptionView != null) descriptionView.setVisibility(View.GONE);

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isMultiWindowMode()) {
                if (descriptionView != null) descriptionView.setVisibility(View.VISIBLE);
            } else {
                if (endCardShown && learnMoreView != null) {
                    learnMoreView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (isMultiWindowMode()) {
                if (descriptionView != null) descriptionView.setVisibility(View.VISIBLE);
            } else {
                if (infoBarView != null) infoBarView.setVisibility(View.VISIBLE);
            }
        }

        if (thumbnailView != null) thumbnailView.setVisibility(View.GONE);
    }

    /**
     * Re-applies visibility and the window fullscreen flag for newConfig, treating an ended video
     * apart from a playing one in each orientation.
     */
    @Override
    protected void applyOrientationLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (activity.getWindow() != null)
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (player != null && player.isEnded()) {
                if (infoBarView != null) infoBarView.setVisibility(View.GONE);
                if (descriptionView != null) descriptionView.setVisibility(View.GONE);
                if (endCardShown && learnMoreView != null) learnMoreView.setVisibility(View.VISIBLE);
                if (playControlView != null) playControlView.setVisibility(View.GONE);
                if (closeControlView != null) closeControlView.setVisibility(View.VISIBLE);
                if (skipControlView != null) skipControlView.setVisibility(View.GONE);
                if (controlsLayout != null) controlsLayout.setVisibility(View.VISIBLE);
            } else {
                if (infoBarView != null) infoBarView.setVisibility(View.GONE);
                if (endCardShown && learnMoreView != null) learnMoreView.setVisibility(View.VISIBLE);
                // The description is hidden, then shown again only in multi-window mode.
                if (descriptionView != null) descriptionView.setVisibility(View.GONE);
                if (isMultiWindowMode()) {
                    if (descriptionView != null) descriptionView.setVisibility(View.VISIBLE);
                }
                if (closeControlView != null) closeControlView.setVisibility(View.GONE);
                if (skipControlView != null) skipControlView.setVisibility(View.GONE);
            }

            // Banner and end card appear only in portrait without multi-window and before the end
            // card is shown; the toggle is started here and stopped in landscape.
            if (bannerView != null) {
                if (isMultiWindowMode() || endCardShown) bannerView.setVisibility(View.GONE);
                else bannerView.setVisibility(View.VISIBLE);
            }
            if (endCardView != null) {
                if (isMultiWindowMode() || endCardShown) endCardView.setVisibility(View.GONE);
                else endCardView.setVisibility(View.VISIBLE);
            }
            if (toggleView != null) {
                if (isMultiWindowMode()) toggleView.setVisibility(View.GONE);
                else {
                    toggleView.setVisibility(View.VISIBLE);
                    toggleView.startToggle();
                }
            }
            if (muteButton != null) muteButton.setVisibility(View.VISIBLE);
            if (replayButton != null) {
                if (isMultiWindowMode()) replayButton.setVisibility(View.GONE);
                else replayButton.setVisibility(View.VISIBLE);
            }
            if (playbackControlView != null) {
                if (isMultiWindowMode()) playbackControlView.setVisibility(View.GONE);
                else playbackControlView.setVisibility(View.VISIBLE);
            }

            if (viewData != null) {
                viewData.setPortrait(true);
                viewData.setLandscape(false);
            }
        } else {
            // Landscape goes fullscreen, but multi-window clears the flag again at the end of this
            // method.
            if (activity.getWindow() != null)
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (player != null && player.isEnded()) {
                if (infoBarView != null) infoBarView.setVisibility(View.VISIBLE);
                if (descriptionView != null) descriptionView.setVisibility(View.GONE);
                if (learnMoreView != null) learnMoreView.setVisibility(View.GONE);
                if (playControlView != null) playControlView.setVisibility(View.GONE);
                if (closeControlView != null) closeControlView.setVisibility(View.GONE);
                if (skipControlView != null) skipControlView.setVisibility(View.VISIBLE);
                if (controlsLayout != null) controlsLayout.setVisibility(View.VISIBLE);
            } else {
                if (infoBarView != null) infoBarView.setVisibility(View.GONE);
                if (descriptionView != null) descriptionView.setVisibility(View.GONE);
                if (learnMoreView != null) learnMoreView.setVisibility(View.GONE);
                if (isMultiWindowMode()) {
                    if (descriptionView != null) descriptionView.setVisibility(View.VISIBLE);
                } else {
                    if (infoBarView != null) infoBarView.setVisibility(View.VISIBLE);
                }
                if (closeControlView != null) closeControlView.setVisibility(View.GONE);
                if (skipControlView != null) skipControlView.setVisibility(View.GONE);
            }

            if (toggleView != null) {
                if (isMultiWindowMode()) toggleView.setVisibility(View.GONE);
                else {
                    toggleView.setVisibility(View.VISIBLE);
                    toggleView.stopToggle();
                }
            }
            if (muteButton != null) muteButton.setVisibility(View.VISIBLE);
            if (replayButton != null) {
                if (isMultiWindowMode()) replayButton.setVisibility(View.GONE);
                else replayButton.setVisibility(View.VISIBLE);
            }

            if (viewData != null) {
                viewData.setPortrait(false);
                viewData.setLandscape(true);
            }

            // Banner, end card and playback control view are always hidden in landscape.
            if (bannerView != null) bannerView.setVisibility(View.GONE);
            if (endCardView != null) endCardView.setVisibility(View.GONE);
            if (playbackControlView != null) playbackControlView.setVisibility(View.GONE);
        }

        // The thumbnail shows only once the video has ended, in either orientation.
        if (player != null && player.isEnded()) {
            if (thumbnailView != null) thumbnailView.setVisibility(View.VISIBLE);
        } else {
            if (thumbnailView != null) thumbnailView.setVisibility(View.GONE);
        }

        if (replayButton != null) replayButton.updateLabelVisibility();

        // Runs last so multi-window always ends without the fullscreen flag, overriding the
        // landscape branch.
        if (isMultiWindowMode() && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void createEndCard() {
        // endCardViewId is the id that contentLayout's portrait ABOVE rule refers to.
        endCardView = new AdCaptionLayout(activity);
        endCardView.bindAction(adDescription, clickListener, containerViewId);
        endCardView.layoutBottom();
        endCardView.setId(endCardViewId);
        rootLayout.addView(endCardView);
    }

    @Override
    protected void onCreateViews() {
        // Params are set before adding; index 0 draws contentLayout beneath every other child of
        // rootLayout.
        contentLayout = new RelativeLayout(context);
        onPostCreate();
        rootLayout.addView(contentLayout, 0);
    }

    @Override
    protected void createLearnMoreView() {
        // Starts hidden; showEndCard and the orientation hooks make it visible.
        learnMoreView = new AdSkipLayout(activity);
        learnMoreView.setupButton(clickListener, adDescription);
        learnMoreView.applyTextStyle();
        learnMoreView.setVisibility(View.GONE);
        contentLayout.addView(learnMoreView);
    }

    @Override
    protected void createBanner() {
        bannerView = new AdImageTextLayout(activity);
        bannerView.setContent(adTitle, advertiser, iconWidth, iconHeight, containerViewId);
        bannerView.layoutTop();
        // bannerViewId is the id that contentLayout's portrait BELOW rule refers to.
        bannerView.setId(bannerViewId);
        rootLayout.addView(bannerView);
    }

    @Override
    protected boolean setupTextureView() {
        // Returns false with nothing changed when there is no player, no texture, or detaching it
        // fails; textureView is replaced only on success.
        if (player == null) return false;
        VideoTextureView texture = player.getAdTracker();
        if (texture == null) return false;
        if (!texture.detachFromParent()) return false;

        textureView = texture;
        textureView.setSurfaceTextureListener(surfaceListener);
        textureView.setAttachmentListener(null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(lp);
        // Index 0 keeps the texture beneath the controls in contentLayout.
        contentLayout.addView(textureView, 0);

        int orientation = computeFullscreenOrientation();
        textureView.setFullscreenOrientationType(orientation);

        // Until layoutReady, waits for a portrait layout pass; landscape passes return early and
        // leave the listener registered. The first portrait pass removes it and may show the end
        // card.
        if (!layoutReady) {
            textureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) return;
                    textureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (PlayerViewFragment.this.shouldShowEndCard()) showEndCard();
                }
            });
        }
        return true;
    }

    @Override
    protected boolean shouldShowEndCard() {
        // Side effect: marks layout as ready, so later setupTextureView calls add no listener. The
        // texture counts as too narrow below the value DimensionUtils.dpToPx returns for 230.
        layoutReady = true;
        return textureView.getWidth() < DimensionUtils.dpToPx(context, 230);
    }

    @Override
    protected void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
        if (playControlView != null && player != null && !player.isEnded())
            playControlView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showEndCard() {
        // Set first, because onPostCreate reads it to switch from the banner-to-end-card stretch
        // to wrap-content with margins.
        endCardShown = true;
        bannerView.setVisibility(View.GONE);
        endCardView.setVisibility(View.GONE);
        learnMoreView.setVisibility(View.VISIBLE);
        onPostCreate();
    }

    @Override
    protected void fadeOutControls() {
        if (controlsLayout == null || playControlView == null) return;
        if (controlsLayout.getVisibility() == View.GONE) return;
        // Fades only a visible overlay while the video plays: not ended and play-when-ready set.
        if (player == null || player.isEnded() || !player.isPlayWhenReady()) return;

        controlsLayout.clearAnimation();
        playControlView.clearAnimation();
        // One 200 ms fade from opaque to clear is shared by both views and plays on their next
        // draw.
        Animation anim = new AlphaAnimation(1.f, 0.f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                if (player != null && player.isEnded()) animation.cancel();
            }
            @Override public void onAnimationEnd(Animation animation) {
                // Hides the views only if the video is still playing; the alpha animation alone
                // leaves them visible again once it finishes.
                if (controlsLayout != null && player != null && !player.isEnded()) hideControls();
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        controlsLayout.setAnimation(anim);
        playControlView.setAnimation(anim);
    }

    @Override
    protected void hideControls() {
        // controlsLayout must be non-null here; the play control is optional.
        controlsLayout.setVisibility(View.GONE);
        if (playControlView != null) playControlView.setVisibility(View.GONE);
    }

    @Override
    protected void createCloseControls() {
        // closeControlView, skipControlView and viewData must already exist; both controls share
        // one action.
        View.OnClickListener cAction = this::onControlsClick;
        closeControlView.bindClose(false, cAction, clickListener, adDescription, viewData.getLabel());
        skipControlView.bindSkip(true, false, cAction, clickListener, adDescription);
        closeControlView.layoutViews();
        skipControlView.applyStyle();
        // Starts in the portrait arrangement: close shown, skip hidden.
        closeControlView.setVisibility(View.VISIBLE);
        skipControlView.setVisibility(View.GONE);
        contentLayout.addView(closeControlView);
        contentLayout.addView(skipControlView);
    }
}
