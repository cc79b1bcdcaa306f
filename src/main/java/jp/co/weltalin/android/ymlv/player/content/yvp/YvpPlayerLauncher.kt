/*
 * Chooses how to deliver a player view for a VideoData: it can hand over a ready view from
 * PlayerPool, build one directly, or fetch through PlayerLoader and build it once the loader
 * reports ready. Pooled PlayerContainerView instances are looked up by the data, and each one
 * keeps a lazily created YvpPlayerController that attaches either the main player view or an error
 * view. Callers hear back through up to three listeners: a view callback gets the detached
 * container, a request listener gets the data, and a LoadListener gets success or an ErrorEvent.
 */
package jp.co.weltalin.android.ymlv.player.content.yvp

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import app.player.callback.PlayerListener
import app.ad.event.ErrorEvent
import app.ad.event.VideoData
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.player.YvpPlayer
import jp.co.weltalin.android.yvp.player.params.YvpPlayerParams
import jp.co.weltalin.android.yvp.videoinfo.params.YvpRequestParams
import ads.callback.PlayerViewCallback
import ads.callback.RequestListener
import loader.PlayerLoader
import app.player.pool.PlayerPool

open class YvpPlayerLauncher(private val context: Context) {
    private var loader = PlayerLoader(context)

    interface LoadListener {
        fun onSuccess()
        fun onError(errorData: ErrorEvent)
    }

    /**
     * Steps are tried in order: a ready pooled view wins, then non-live data is set up with no
     * YvpPlayer, and everything else goes to the loader. For example, a refresh-only call, or live
     * data with a view callback but no ready pooled view, both reach loader.load.
     */
    private fun load(data: VideoData, createListener: PlayerViewCallback?, prepareListener: RequestListener?, refreshListener: LoadListener?) {
        // Only view or prepare listeners may take a pooled view or skip loading for non-live data
        if (createListener != null || prepareListener != null) {
            if (tryReusePlayer(data, createListener, prepareListener)) return
            if (!data.isLive) {
                setupPlayer(
                    context = context,
                    data = data,
                    createListener = createListener,
                    prepareListener = prepareListener,
                    refreshListener = refreshListener,
                    yvpPlayer = null
                )
                return
            }
        }
        // On this path the callback object finishes setup when the loader calls onReady, or
        // installs an error view when it calls onError.
        loader.load(
            createRequestParams(data),
            createPlayerParams(data),
            createPlayerCallback(context, data, createListener, prepareListener, refreshListener),
            null,
            null,
            null
        )
    }

    /**
     * Returns false, so load carries on, when the pool has no PlayerContainerView for the data or
     * the pooled one is not ready. Otherwise it refreshes the muted state and returns true.
     */
    private fun tryReusePlayer(
        data: VideoData,
        createListener: PlayerViewCallback?,
        prepareListener: RequestListener?
    ): Boolean {
        val playerView = PlayerPool.getPlayerView(data) as? PlayerContainerView
            ?: return false
        if (!playerView.isReady) return false
        playerView.updateData(data.muted)
        // Hand the pooled view over on the main thread
        Handler(Looper.getMainLooper()).post {
            createListener?.onPlayerReady(detachFromParent(playerView))
            prepareListener?.onRequest(data)
        }
        return true
    }

    @VisibleForTesting
    internal open fun getPlayerSettings(context: Context): YvpPlayerView {
        return YvpPlayerView.create(context, null)
    }

    @VisibleForTesting
    open fun createPlayerParams(data: VideoData) = YvpPlayerParams(
        data.playerId,
        data.siteId,
        data.autoPlay,
        data.muted,
        data.isLive,
        data.width,
        data.height,
        YvpPlayerParams.YvpVideoViewType.VIDEO_VIEW_TEXTURE
    )

    /**
     * Reuses the pooled container for this data, or creates one and stores it so later loads of
     * the same data find it.
     */
    @VisibleForTesting
    open fun getOrCreatePlayerView(
        context: Context,
        data: VideoData
    ): PlayerContainerView {
        val view = PlayerPool.getPlayerView(data) as? PlayerContainerView
            ?: PlayerContainerView(context, data).also {
                PlayerPool.putPlayerView(data, it)
            }
        return view
    }

    @VisibleForTesting
    open fun getOrCreatePlayerController(
        context: Context,
        data: VideoData,
        playerView: PlayerContainerView
    ): YvpPlayerController {
        // The controller is cached on the view, so repeated setups of the same container share one
        // controller.
        return playerView.playerController ?: YvpPlayerController(context, data).also {
            playerView.playerController = it
        }
    }

    @VisibleForTesting
    open fun createRequestParams(data: VideoData) = YvpRequestParams(
        data.spaceId,
        data.videoId,
        data.adTag,
        data.referrer
    )

    @VisibleForTesting
    open fun createPlayerCallback(
        context: Context,
        data: VideoData,
        createListener: PlayerViewCallback?,
        prepareListener: RequestListener?,
        refreshListener: LoadListener?
    ) = object : PlayerListener {
        // Only the view callback and the LoadListener are passed on here. The request listener is
        // given to setupPlayer as null.
        override fun onReady(player: YvpPlayer) {
            setupPlayer(context, data, createListener, null, refreshListener, player)
        }

        // Builds the error event using the data's keyName as the video id, plus the error's code
        // and text. It then installs a fresh error view on the pooled container's controller and
        // notifies the view callback and the LoadListener.
        override fun onError(error: YvpError) {
            val errorData = ErrorEvent(
                type = data.eventType,
                data.spaceId,
                videoId = data.keyName,
                code = error.code,
                message = error.toString()
            )
            val playerView = getOrCreatePlayerView(context, data)
            val errorPlayerView = YvpContainer.create(context, null)
            getOrCreatePlayerController(context, data, playerView)
                .setErrorPlayerView(errorPlayerView)
            createListener?.onPlayerError(detachFromParent(playerView), errorData)
            refreshListener?.onError(errorData)
        }
    }

    open fun loadWithCreateListener(data: VideoData, listener: PlayerViewCallback) {
        load(data, createListener = listener, prepareListener = null, refreshListener = null)
    }

    fun loadWithRefreshListener(data: VideoData, listener: LoadListener) {
        load(data, createListener = null, prepareListener = null, refreshListener = listener)
    }

    /**
     * Clears the pressed state and removes the view from any parent so the caller can add it
     * elsewhere. Android rejects adding a view that still has a parent.
     */
    @VisibleForTesting
    open fun detachFromParent(playerView: PlayerContainerView): PlayerContainerView {
        if (playerView.isPressed) playerView.isPressed = false
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        return playerView
    }

    /**
     * Used by both the direct path and the loader path; yvpPlayer is null for non-live data set up
     * without the loader. The controller is wired before any listener fires, and listeners are
     * called in the order view callback, request listener, LoadListener.
     */
    @VisibleForTesting
    open fun setupPlayer(
        context: Context,
        data: VideoData,
        createListener: PlayerViewCallback?,
        prepareListener: RequestListener?,
        refreshListener: LoadListener?,
        yvpPlayer: YvpPlayer?,
    ) {
        val playerView = getOrCreatePlayerView(context, data)
        val playerSettings = getPlayerSettings(context)
        getOrCreatePlayerController(context, data, playerView)
            .attachMainPlayerView(playerSettings, yvpPlayer)
        createListener?.onPlayerReady(detachFromParent(playerView))
        prepareListener?.onRequest(data)
        refreshListener?.onSuccess()
    }
}
