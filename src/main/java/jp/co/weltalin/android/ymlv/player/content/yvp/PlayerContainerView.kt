/*
 * Wraps one YvpPlayerView2 as a BasePlayerView and ControllerHost, forwarding host calls to it.
 * When no controller is set, it returns false, null or default info instead. setPlayerController
 * stores the controller and adds it as a child. getController detaches it so the caller can place
 * it elsewhere, and dismiss adds it back. Leaving the window calls stop, which reaches the current
 * controller through the same forwarding.
 */
package jp.co.weltalin.android.ymlv.player.content.yvp

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.VisibleForTesting
import player.view.BasePlayerView
import app.player.ControllerHost
import app.player.PlayerControllerView
import ads.callback.NativeAdEventListener
import app.ad.event.PlaybackEvent
import app.ad.event.VideoData

@SuppressLint("ViewConstructor")
internal open class PlayerContainerView(context: Context, data: VideoData) : BasePlayerView(context, data),
    ControllerHost {
    /**
     * Null until setPlayerController runs; until then every forwarding method does nothing or
     * returns its fallback.
     */
    private var playerController: YvpPlayerView2? = null

    /**
     * Puts the controller back into this container after getController handed it out; does nothing
     * when no controller is set.
     */
    override fun dismiss() {
        val userInfo = playerController
        if (userInfo == null) {
            return
        }
        // Clearing children first means the controller is not added to this container twice.
        if (childCount > 0) {
            removeAllViews()
        }
        // The flag is the inverse of isErrorShown: true after a normal return, false when an error
        // is showing.
        userInfo.setStoppedByFullScreen(!isErrorShown())
        addView(userInfo)
    }

    override fun setViewportRatios(
        viewInRatio: Float,
        viewOutRatio: Float,
        topOffsetPx: Int,
        rightOffsetPx: Int,
        bottomOffsetPx: Int,
        leftOffsetPx: Int
    ) {
        val userInfo = playerController
        userInfo?.onVisibilityChanged(viewInRatio, viewOutRatio, topOffsetPx, rightOffsetPx, bottomOffsetPx, leftOffsetPx)
    }

    override fun isReady(): Boolean {
        val userInfo = playerController
        return userInfo?.isPlayerReady() ?: false
    }

    override fun isVisibleEnough(appearRatio: Float): Boolean {
        val userInfo = playerController
        return userInfo?.isVisibleRatio(appearRatio) ?: false
    }

    override fun play() {
        val userInfo = playerController
        userInfo?.play()
    }

    override fun pause() {
        val userInfo = playerController
        userInfo?.refreshControlView()
    }

    override fun stop() {
        val userInfo = playerController
        userInfo?.showThumbnail()
    }

    override fun getAspectRatio(): BasePlayerView.AspectRatio? {
        val userInfo = playerController ?: return null
        return userInfo.aspectRatio
    }

    /**
     * Removes all children, the controller included, before returning it, because Android refuses
     * to add a view that still has a parent. With no controller it returns null and leaves the
     * children alone.
     */
    override fun getController(): PlayerControllerView? {
        val userInfo = playerController ?: return null
        if (childCount > 0) {
            removeAllViews()
        }
        return userInfo
    }

    internal fun getPlayerController(): YvpPlayerView2? {
        return playerController
    }

    override fun getPlayerViewInfo(): PlaybackEvent {
        val userInfo = playerController
        // Falls back to defaultPlayerViewInfoData when no controller is set, so callers never
        // receive null.
        return userInfo?.playerViewInfo ?: defaultPlayerViewInfoData
    }

    override fun mute() {
        val userInfo = playerController
        userInfo?.mute()
    }

    override fun unmute() {
        val userInfo = playerController
        userInfo?.stopPlayback()
    }

    /**
     * Swaps controllers: children are cleared, the previous controller is reset after it is
     * already detached, and then the new one is stored. A null argument leaves no controller
     * child.
     */
    internal fun setPlayerController(playerController: YvpPlayerView2?) {
        if (childCount > 0) {
            removeAllViews()
        }
        if (this.playerController != null) {
            this.playerController!!.reset()
        }
        this.playerController = playerController
        if (playerController != null) {
            addView(playerController)
        }
    }

    /**
     * Open, so subclasses can change the answer dismiss uses for the full-screen stop flag.
     */
    open fun isErrorShown(): Boolean {
        return playerController?.isErrorShown ?: false
    }

    open fun isThumbnailHidden(): Boolean {
        val userInfo = playerController ?: return false
        return !userInfo.isThumbnailShown
    }

    fun setScreenName(screenName: String?) {
        playerController?.setScreenName(screenName)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs after the base class detach handling.
        stop()
    }

    override fun setOnPlayerViewListener(listener: NativeAdEventListener?) {
        playerController?.setOnPlayerViewListener(listener)
    }
}
