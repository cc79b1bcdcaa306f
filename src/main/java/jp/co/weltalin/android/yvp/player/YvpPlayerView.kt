/*
 * Wraps a Media3 ExoPlayer in a view that plays one HLS or progressive MP4 URL, with optional IMA
 * ads, and turns player and ad events into YvpPlayerState values and MainPlayerStateListener
 * callbacks. prepare builds a MediaItem from the delivery type and ad tag, wires an ImaAdsLoader
 * and AdContainerView into the media source factory, creates a paused player, restores any saved
 * position and attaches a SurfaceView or TextureView plus the ad view. Content state lives in
 * playerState and ad state in adPlayerState; the public getters choose between them through
 * isPlayingAd. suspend releases only the player and keeps the position in suspendPosition, so a
 * later play re-runs prepare and seeks back. stop is final, and reaching ENDED with ads sets
 * shouldReloadAd so the next play or seekTo rebuilds the ad pipeline.
 */
package jp.co.weltalin.android.yvp.player

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.OptIn
import androidx.annotation.RestrictTo
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.min

import jp.co.weltalin.android.yvp.R
import jp.co.weltalin.android.yvp.error.YvpAdError
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.player.params.YvpPlayerParams
import jp.co.weltalin.android.yvp.player.state.YvpAudioState
import jp.co.weltalin.android.yvp.player.state.YvpPlayerState
import jp.co.weltalin.android.yvp.player.state.YvpPlayerType
import jp.co.weltalin.android.yvp.videoinfo.YvpVideoInfo
import app.player.callback.AdStateListener
import ad.view.controls.VideoTextureView as HoldingTextureView

/**
 * 動画再生クラス
 *
 * @param context コンテキスト
 */
@OptIn(UnstableApi::class)
@SuppressLint("ViewConstructor")
internal open class YvpPlayerView (context: Context,
                              private val delivery: String,
                              private val url: String,
                              private val duration: Long,
                              private val maxBitrate: Int,
                              private val bufferingMillis: Int,
                              private val videoViewType: YvpPlayerParams.YvpVideoViewType,
                              private var initAudioState: YvpAudioState,
                              private val ads: List<YvpVideoInfo.AdInfo>,
                              private val adTagUrl: String?,
                              adStateListener: AdStateListener?)
    : VideoViewBase(context) {

    // プレイヤーの状態を監視するリスナー
    private var mainPlayerStateListener: MainPlayerStateListener? = null

    // 再生・停止を監視するリスナー
    private val exoPlayerListener: Player.Listener = getExoPlayerEventListener()

    // 動画表示ビュー
    private var surfaceView: SurfaceView? = null

    // TextureView用のサーフェス
    private var surface: Surface? = null
    /**
     * Holds the texture last delivered to onSurfaceTextureAvailable; it is released here rather
     * than by the TextureView, because onSurfaceTextureDestroyed returns false.
     */
    private var surfaceTexture: SurfaceTexture? = null

    // 広告の長さ
    @VisibleForTesting
    internal var adDurationMs: Long = 0

    // 動画のビットレート(bps)
    private var bitrate: Int = 0

    // 広告のビットレート(bps)
    @VisibleForTesting
    internal var adBitrate: Int = 0

    // 広告のロード完了判断用
    private var adLoaded: Boolean = false

    // 再生位置記憶用
    @VisibleForTesting
    internal var suspendPosition: Long = 0

    // 広告関連の処理を実行する
    @VisibleForTesting
    internal var adsLoader: ImaAdsLoader? = null
    /**
     * Created lazily in setupAds and kept across suspend; it is dropped only by releaseAdsLoader,
     * so a reload gets a fresh container.
     */
    @VisibleForTesting
    internal var adView: AdContainerView? = null

    // 広告の再ロードが必要かどうか
    @VisibleForTesting
    internal var shouldReloadAd = false

    // プレイヤーが一度完全に停止したか
    private var stopped = false

    // ExoPlayer インスタンス
    private var exoPlayer: ExoPlayer? = null

    // 動画描画用のTexture
    private var textureView: HoldingTextureView? = null

    // プレイヤーのステータス
    private var playerState: YvpPlayerState = YvpPlayerState.IDLE
    /**
     * Starts as STOPPED and changes only from IMA ad events; getPlayerState reports it instead of
     * playerState whenever the player is inside an ad.
     */
    @VisibleForTesting
    internal var adPlayerState: YvpPlayerState = YvpPlayerState.STOPPED

    // 音量設定
    private var audioState: YvpAudioState = initAudioState

    /**
     * Forwards every IMA ad error to onAdError; it is passed to the ads loader builder in
     * createAdsLoader.
     */
    @VisibleForTesting
    internal val adErrorListener = AdErrorEvent.AdErrorListener { onAdError(it) }

    /**
     * Builds a new listener on each call; createAdsLoader uses it once per loader, and each event
     * ends up in onAdEvent.
     */
    @VisibleForTesting
    internal fun getAdEventListener(): AdEvent.AdEventListener = AdEvent.AdEventListener { onAdEvent(it) }

    fun getAudioState() = audioState

    /**
     * During an ad this reports the bps from the IMA LOADED event; otherwise it reports the bps of
     * the track format at the last load start.
     */
    fun getBitrate(): Int {
        return if (exoPlayer?.isPlayingAd == true) adBitrate else bitrate
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun getExoPlayer(): ExoPlayer? = exoPlayer

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun setExoPlayer(exoPlayer: ExoPlayer?) {
        this.exoPlayer = exoPlayer
    }

    /**
     * Builds the content-player listener once, in the field initializer, so releasePlayer can
     * remove that same instance before releasing the player.
     */
    @VisibleForTesting
    internal fun getExoPlayerEventListener(): Player.Listener = object : Player.Listener {
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // Ad playback is tracked through onAdEvent, so content callbacks are suppressed while
            // an ad plays.
            if (exoPlayer?.isPlayingAd == true) {
                return
            }

            // Outside READY, the flag change is reported later by onPlaybackStateChanged when
            // READY arrives; acting here would report PLAYING while still buffering.
            if (exoPlayer?.playbackState != Player.STATE_READY) {
                return
            }

            updateKeepScreenOn(playWhenReady)

            // Notifies only on real transitions: a repeated true while already PLAYING, or false
            // while already STOPPED, is swallowed.
            if(playWhenReady) {
                if (playerState != YvpPlayerState.PLAYING) {
                    playerState = YvpPlayerState.PLAYING
                    mainPlayerStateListener?.onPlaying()
                }
            } else {
                if (playerState != YvpPlayerState.STOPPED) {
                    playerState = YvpPlayerState.STOPPED
                    mainPlayerStateListener?.onPaused()
                }
            }
        }

        // Runs for content only and maps each ExoPlayer state onto playerState; IDLE notifies
        // every time, while the other states notify only when the value changes.
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (exoPlayer?.isPlayingAd == true) {
                return
            }

            val playWhenReady = exoPlayer?.playWhenReady ?: false
            // The screen stays on only while the player is READY and set to play, so buffering or
            // ENDED lets it sleep.
            updateKeepScreenOn(playbackState == Player.STATE_READY && playWhenReady)

            when (playbackState) {
                Player.STATE_IDLE -> {
                    playerState = YvpPlayerState.IDLE
                    mainPlayerStateListener?.onIdle()
                }
                Player.STATE_BUFFERING -> {
                    if (playerState != YvpPlayerState.BUFFERING) {
                        playerState = YvpPlayerState.BUFFERING
                        mainPlayerStateListener?.onBuffering()
                    }
                }
                Player.STATE_READY -> {
                    // isAdLoaded also turns true once content reaches READY, not only on the IMA
                    // LOADED event.
                    adLoaded = true

                    if (playWhenReady) {
                        if (playerState != YvpPlayerState.PLAYING) {
                            playerState = YvpPlayerState.PLAYING
                            mainPlayerStateListener?.onPlaying()
                        }
                    } else {
                        if (playerState != YvpPlayerState.STOPPED) {
                            playerState = YvpPlayerState.STOPPED
                            mainPlayerStateListener?.onPaused()
                        }
                    }
                }
                Player.STATE_ENDED -> {
                    if (playerState != YvpPlayerState.ENDED) {
                        playerState = YvpPlayerState.ENDED
                        // Only a player that was set to play is paused here; one that ended while
                        // paused already has playWhenReady false.
                        if (playWhenReady) {
                            // Pausing at the end clears playWhenReady. play refuses to run while
                            // ENDED, so replay (seek to 0 and play) or seekTo is needed to
                            // continue.
                            exoPlayer?.pause()
                        }
                        mainPlayerStateListener?.onEnded()
                        if (hasAds()) {
                            // Makes the next play or seekTo release the ads loader and player, so
                            // the ads are requested again.
                            shouldReloadAd = true
                        }
                    }
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            if (exoPlayer?.isPlayingAd == true) {
                return
            }

            // Lets the screen sleep once content playback fails, before the error is passed to the
            // listener.
            updateKeepScreenOn(false)
            mainPlayerStateListener?.onError(wrapError(YvpError.CANNOT_PLAYBACK_VIDEO, error))
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // The ratio is height over width, so 1920x1080 gives 0.5625; a zero width keeps the
            // old value instead of dividing by zero.
            aspectRatio =
                if (videoSize.width == 0) aspectRatio
                else videoSize.height.toFloat() / videoSize.width
        }
    }

    /**
     * Attached in prepare with a main-looper Handler, so these callbacks run on the UI thread
     * along with the player callbacks.
     */
    @VisibleForTesting
    internal fun getMediaSourceEventListener(): MediaSourceEventListener = object : MediaSourceEventListener {
        override fun onLoadError(windowIndex: Int,
                                 mediaPeriodId: MediaSource.MediaPeriodId?,
                                 loadEventInfo: LoadEventInfo,
                                 mediaLoadData: MediaLoadData,
                                 error: IOException,
                                 wasCanceled: Boolean) {
            // Google IMAへのアクセスエラーは処理しない
            if (mediaLoadData.dataType == 6)
                return

            // Every other load error on the media source is reported as CANNOT_LOAD_VIDEO, whether
            // or not playback later recovers.
            mainPlayerStateListener?.onError(wrapError(YvpError.CANNOT_LOAD_VIDEO, error))
        }

        override fun onLoadStarted(windowIndex: Int,
                                   mediaPeriodId: MediaSource.MediaPeriodId?,
                                   loadEventInfo: LoadEventInfo,
                                   mediaLoadData: MediaLoadData) {
            // Updates bitrate from the format of each load that carries a track format; loads
            // without one keep the previous value.
            val format = mediaLoadData.trackFormat

            if (format != null) {
                bitrate = format.bitrate
            }
        }
    }

    @VisibleForTesting
    internal fun getSurfaceTextureListener(): TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
        // Releases any previous Surface and SurfaceTexture before wrapping the new texture, so
        // only one pair is held at a time.
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            surface?.release()
            surface = null
            surfaceTexture?.release()
            surfaceTexture = null

            surface = createSurface(texture)
            // When no Surface could be made, both fields stay null and the player gets no video
            // surface for this texture.
            if (surface == null) {
                return
            }
            surfaceTexture = texture
            // Hands the texture to the holding view and then to the player; attachVideoView reuses
            // this surface after a suspend.
            textureView?.holdingSurfaceTexture = texture
            exoPlayer?.setVideoSurface(surface)
        }

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            // Returning false tells TextureView not to release the texture; releaseVideoViews and
            // the next available callback release it instead.
            return false
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
        }
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun getSurfaceView(): SurfaceView? = surfaceView

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun getTextureView(): HoldingTextureView? = textureView

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun setSurface(surface: Surface?) {
        this.surface = surface
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun setSurfaceTexture(surfaceTexture: SurfaceTexture?) {
        this.surfaceTexture = surfaceTexture
    }

    // 主に再生時間を取得する時に使う
    val playTime: Long
        get() = if (isSuspended) suspendPosition else exoPlayer?.currentPosition ?: 0L

    /**
     * Converts with truncation, so a position of 12999 ms reports 12 seconds.
     */
    fun getPlayTimeSec(): Int = TimeUnit.MILLISECONDS.toSeconds(playTime).toInt()

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun getPlayWhenReady(): Boolean = exoPlayer?.playWhenReady ?: false

    /**
     * Both getters fall back to content values when no player exists, as after suspend or stop.
     */
    fun getPlayerState(): YvpPlayerState {
        return if (exoPlayer?.isPlayingAd == true) adPlayerState else playerState
    }

    fun getPlayerType(): YvpPlayerType {
        return exoPlayer?.let {
            if (it.isPlayingAd) YvpPlayerType.AD else YvpPlayerType.MAIN
        } ?: YvpPlayerType.MAIN
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun setPlayerState(state: YvpPlayerState) {
        playerState = state
    }

    /**
     * When suspended there is no player, so the main duration from the constructor is used.
     */
    val videoDuration: Long
        get() = if (isSuspended) {
            mainDurationMs
        } else {
            exoPlayer?.let {
                when (val duration = it.duration) {
                    // TIME_UNSET (before the duration is known) falls back to the IMA ad length
                    // during ads, or the main length otherwise.
                    C.TIME_UNSET -> if (it.isPlayingAd) adDurationMs else mainDurationMs
                    else -> duration
                }
            } ?: 0L
        }

    /* 再生位置が保存されているか */
    val isSuspended: Boolean
        get() = suspendPosition != SUSPEND_POSITION_NONE

    /**
     * The constructor duration is in seconds, so 90 becomes 90000 ms.
     */
    private val mainDurationMs = TimeUnit.SECONDS.toMillis(duration)

    /**
     * Holds the scale wanted for content; CONTENT_RESUME_REQUESTED copies it back into scaleType
     * once an ad ends.
     */
    internal var mainPlayerScaleType: YvpPlayer.ScaleType = YvpPlayer.ScaleType.FIT_CENTER
        /**
         * Main動画再生時の拡大率を設定する
         *
         * [広告再生中はFIT_CENTERに自動変更され、再生再開時に自動復元される]
         *
         * @param value 拡大率を表す列挙値
         */
        set(value) {
            // During an ad the value is only stored, so the ad keeps the FIT_CENTER set at
            // CONTENT_PAUSE_REQUESTED.
            if (exoPlayer?.isPlayingAd != true) scaleType = value
            field = value
        }

    /**
     * 広告がロード完了しているかどうかを判定する
     */
    val isAdLoaded: Boolean
        get() = adLoaded

    /**
     * プレイヤーを準備する
     *
     * @return 成否
     */
    fun tryPrepare(): Boolean {
        // Builds a new player on every call, without checking whether one already exists.
        return prepare()
    }

    /**
     * audioStateをMuteに変更
     */
    fun mute() {
        // Without a player, only audioState changes; preparePlayer applies it to the volume when
        // it creates the player.
        exoPlayer?.volume = 0F
        setAudioState(YvpAudioState.MUTE)
    }

    /**
     * 動画再生を開始する
     */
    fun play() {
        // stop() is terminal because stopped is never reset. ENDED also blocks play until replay
        // runs.
        if (stopped || playerState == YvpPlayerState.ENDED) {
            return
        }

        // 広告の再ロードが必要な場合、リソースの破棄を行う
        if (shouldReloadAd) {
            // Releases the ads loader and player when ads exist, so the prepare below requests the
            // ads again.
            resetForReload()
        }

        // A player exists only after prepare, which fails only for a delivery other than "hls" or
        // "progressive"; that failure is reported as INVALID_DELIVERY.
        if (exoPlayer == null && !prepare()) {
            val error = wrapError(YvpError.INVALID_DELIVERY, Exception("delivery = $delivery. Occurred play()"))
            mainPlayerStateListener?.onError(error)
            return
        }

        // This also resumes from the paused state that preparePlayer leaves a fresh player in.
        exoPlayer?.play()
    }

    /**
     * プレイヤーを初期化する
     */
    @VisibleForTesting
    fun prepare(): Boolean {
        // Order matters: the ads loader is made with the media source factory, the player before
        // any seek, and views after the player so they can be attached to it.
        val dataSourceFactory = createDataSourceFactory()
        // An unsupported delivery returns false before any player, loader or view is created.
        val mediaItem = buildMediaItem() ?: return false
        val mediaSourceFactory = createMediaSourceFactory(dataSourceFactory)

        val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
        // The handler is on the main looper, so load callbacks update bitrate on the UI thread.
        mediaSource.addEventListener(Handler(Looper.getMainLooper()), getMediaSourceEventListener())
        preparePlayer(mediaSource)

        // プレイヤーの再生位置を復帰する
        restoreSuspendPosition()

        // プレイヤーの表示を復帰する
        attachVideoView()

        // Added after the video view, so the ad container is drawn above the video in the layout.
        attachAdView()

        return true
    }

    /**
     * 動画再生を停止する
     */
    fun stop() {
        // onStopped fires before the release, while the player still exists.
        pausePlayer()
        mainPlayerStateListener?.onStopped()
        // Clearing the saved position means videoDuration and playTime read the (now null) player
        // and return 0.
        this.suspendPosition = SUSPEND_POSITION_NONE
        this.stopped = true
        releaseAll()
        // Views are dropped only here, after releaseAll; suspend keeps them so a later resume can
        // reuse them.
        releaseVideoViews()
    }

    /**
     * 設定された再生時間に再生をシークする
     *
     * @param playTime 再生時間
     */
    fun seekTo(playTime: Long) {
        // The return inside apply leaves seekTo itself, so seeks during an ad are ignored.
        playTime.apply { if (exoPlayer?.isPlayingAd == true) return }
        // Without a live pipeline the target is kept in suspendPosition, and the next prepare
        // seeks there through restoreSuspendPosition.
        if (isSuspended || shouldReloadAd) {
            // Moving off ENDED to STOPPED with onPaused clears the guard in play that would
            // otherwise block resuming after the seek.
            if(isSuspended && playerState == YvpPlayerState.ENDED) {
                playerState = YvpPlayerState.STOPPED
                mainPlayerStateListener?.onPaused()
            }
            suspendPosition = playTime
        }

        // With no player (suspended) this does nothing, and the stored position takes effect on
        // the next prepare.
        exoPlayer?.seekTo(playTime)
    }

    /**
     * 動画を最初から再生する
     */
    fun replay() {
        // Ignored after stop and during an ad; otherwise the listener hears of the request before
        // any resources change.
        if (stopped)
            return

        if (exoPlayer?.isPlayingAd == true) {
            return
        }

        mainPlayerStateListener?.onReplayRequested()

        // 広告がある場合はリソースの破棄を行う
        resetForReload()

        // Without ads the player survives resetForReload and is reused here, so prepare runs only
        // when ads exist or the player was suspended.
        if (exoPlayer == null && !prepare()) {
            val error = wrapError(YvpError.INVALID_DELIVERY, Exception("delivery = $delivery. Occurred replay()"))
            mainPlayerStateListener?.onError(error)
            return
        }

        // Calls the player directly, not play() of this class, so the ENDED guard there does not
        // stop a replay.
        exoPlayer?.seekTo(0)
        exoPlayer?.play()
    }

    /**
     * 動画再生を一時停止する
     */
    fun pausePlayer() {
        exoPlayer?.pause()
    }

    /**
     * バックグランドへ遷移時にリソースの破棄を行う
     */
    fun suspend() {
        // The pause comes first, so even an ad in progress is paused although nothing else happens
        // for it.
        pausePlayer()

        if (exoPlayer?.isPlayingAd == true) {
            // 広告再生中は何もしない
            return
        }

        mainPlayerStateListener?.onSuspended()
        // A second suspend without a resume keeps the first saved position.
        if (!isSuspended) {
            suspendPosition = playTime
        }

        // Only the player goes; the ads loader, ad view and video views stay so the next prepare
        // can reuse them.
        releasePlayer()
    }

    /**
     * ミュートを解除する
     */
    fun unmute() {
        // As with mute, without a player only audioState is updated here.
        exoPlayer?.volume = 1F
        setAudioState(YvpAudioState.UNMUTE)
    }

    /**
     * プレイヤーを破棄する
     */
    @VisibleForTesting
    fun releasePlayer() {
        exoPlayer?.apply {
            // The listener is removed before release so no content state callbacks reach this view
            // during or after it.
            removeListener(exoPlayerListener)
            release()
        }

        exoPlayer = null
        // Cleared with the player so isAdLoaded reports false until the next READY or LOADED
        // event.
        adLoaded = false
    }

    /**
     * 広告系のリソースを開放する
     */
    @VisibleForTesting
    fun releaseAdsLoader() {
        // Obstructions are unregistered while adsLoader is still set, because
        // unregisterFriendlyObstructions reaches them through it.
        adView?.let { removeView(it) }
        adView = null
        unregisterFriendlyObstructions()
        // The player link is cleared before the loader is released.
        adsLoader?.setPlayer(null)
        adsLoader?.release()
        adsLoader = null
    }

    /**
     * すべての再生リソースを開放する
     */
    @VisibleForTesting
    fun releaseAll() {
        // The loader is released before the player, so the loader is detached from a player that
        // still exists.
        releaseAdsLoader()
        releasePlayer()
    }

    /**
     * 広告がある場合はリソースを開放し、再ロードの要否を初期化する
     */
    @VisibleForTesting
    fun resetForReload() {
        // Without ads this only clears the flag, leaving the player in place.
        if (hasAds()) {
            releaseAll()
        }
        shouldReloadAd = false
    }

    /**
     * 動画表示用のビューとサーフェスを開放する
     */
    @UiThread
    @VisibleForTesting
    fun releaseVideoViews() {
        // The listener is detached first so no new texture arrives while the view is being
        // removed.
        textureView?.let {
            it.surfaceTextureListener = null
            it.holdingSurfaceTexture = null
            removeView(it)
        }
        textureView = null

        // After stop the player is already null, so these clear calls do nothing and the views and
        // surfaces are only dropped.
        surfaceView?.let {
            exoPlayer?.clearVideoSurfaceView(it)
            removeView(it)
        }
        surfaceView = null

        surface?.let {
            exoPlayer?.clearVideoSurface(it)
            it.release()
        }
        surface = null

        // Released last because the Surface above was built over this texture.
        surfaceTexture?.release()
        surfaceTexture = null
    }

    /**
     * 広告表示領域に登録されたフレンドリー障害物を解除する
     */
    fun unregisterFriendlyObstructions() {
        // Does nothing when no ads loader exists.
        adsLoader?.adDisplayContainer?.unregisterAllFriendlyObstructions()
    }

    /**
     * プレイヤーの状態を監視するリスナーを設定する
     */
    internal fun setPlayerStateListener(mainPlayerStateListener: MainPlayerStateListener) {
        this.mainPlayerStateListener = mainPlayerStateListener
    }

    /**
     * ExoPlayer Instanceを作成する
     */
    @VisibleForTesting
    fun createExoPlayer(): ExoPlayer {
        // The track selector caps the chosen video bitrate at maxBitrate.
        val trackSelector = DefaultTrackSelector(this.context)
        val trackSelectionParameters = DefaultTrackSelector.Parameters.Builder(this.context)
            .setMaxVideoBitrate(maxBitrate)
            .build()
        trackSelector.setParameters(trackSelectionParameters)

        // Buffer sizes come from createLoadControl, scaled by bufferingMillis.
        val loadControl = createLoadControl(bufferingMillis)
        // Decoder fallback lets the renderer try another decoder when the first one fails to
        // start.
        val renderersFactory = DefaultRenderersFactory(this.context)
            .setEnableDecoderFallback(true)
        // The main looper makes every player callback run on the UI thread, as the view code
        // needs.
        return ExoPlayer.Builder(this.context)
            .setLooper(Looper.getMainLooper())
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setRenderersFactory(renderersFactory)
            .build()
    }

    /**
     * ExoPlayer MediaItemの作成を行う
     */
    @VisibleForTesting
    fun buildMediaItem(): MediaItem? {
        // The URL is parsed without checks; an unsupported delivery is caught by applyMimeType
        // below.
        val uri = Uri.parse(url)
        val mediaItemBuilder = createMediaItemBuilder(uri)

        if (!applyMimeType(mediaItemBuilder)) {
            return null
        }

        // hasAds already requires adTagUrl to be non-null, so the ad configuration is set whenever
        // ads are expected.
        if (hasAds()) {
            adTagUrl?.let {
                val adTagUri = Uri.parse(adTagUrl)
                val adsConfiguration = MediaItem.AdsConfiguration.Builder(adTagUri).build()
                mediaItemBuilder.setAdsConfiguration(adsConfiguration)
            }
        }

        return mediaItemBuilder.build()
    }

    /**
     * MediaSourceFactoryを作成する
     */
    @VisibleForTesting
    fun createMediaSourceFactory(dataSourceFactory: DataSource.Factory): DefaultMediaSourceFactory {
        // Any loader kept across suspend is reused; a new one is created only after
        // releaseAdsLoader cleared it.
        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
        if (hasAds()) {
            if (adsLoader == null) {
                adsLoader = createAdsLoader()
            }
            adsLoader?.let { setupAds(it, mediaSourceFactory) }
        }
        return mediaSourceFactory
    }

    /**
     * Reuses the existing ad view when there is one, and the provider lambda returns the same
     * loader for every media item.
     */
    @VisibleForTesting
    fun setupAds(adsLoader: ImaAdsLoader,
                 mediaSourceFactory: DefaultMediaSourceFactory) {
        val adView = this.adView ?: AdContainerView(context)
        this.adView = adView
        // The ad view is passed where the factory expects its ad view provider, so IMA renders
        // into that container.
        mediaSourceFactory
            .setLocalAdInsertionComponents({ adsLoader }, adView)
    }

    /**
     * 広告表示ビューを配置する
     */
    @UiThread
    @VisibleForTesting
    fun attachAdView() {
        if (hasAds()) {
            adView?.let {
                // The parent check stops a second add when prepare runs again after a suspend.
                if (it.parent == null) {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER
                    )
                    addView(it, params)
                }
            }
        }
    }

    /**
     * エラー情報をYvpErrorに変換する
     */
    @VisibleForTesting
    fun wrapError(yvpError: YvpError, exception: Exception?): YvpError {
        // Attaches the cause to the given YvpError code through YvpError.withException.
        return YvpError.withException(yvpError, exception)
    }

    /**
     * LoadControlを作成する
     */
    @VisibleForTesting
    fun createLoadControl(bufferingMillis: Int): LoadControl {
        // Each value is clamped to bufferingMillis so no lower bound exceeds the maximum; for 3000
        // the values are 3000, 3000, 2500, 3000, and for 60000 they are 50000, 60000, 2500, 5000.
        return DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                min(MIN_BUFFER_DURATION_MS, bufferingMillis),
                bufferingMillis,
                min(MIN_BUFFER_FOR_PLAYBACK_MS, bufferingMillis),
                min(MIN_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS, bufferingMillis)
            )
            .build()
    }

    /**
     * Surfaceを作成する
     */
    @SuppressLint("Recycle")
    @VisibleForTesting
    fun createSurface(surface: SurfaceTexture): Surface? {
        // Any exception while creating the Surface becomes null, which onSurfaceTextureAvailable
        // treats as no surface.
        return try {
            Surface(surface)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * DataSourceFactoryを作成する
     */
    private fun createDataSourceFactory(): DataSource.Factory {
        // The factory builds a fresh DefaultDataSource for each request, with the app's user agent
        // and cross-protocol redirects allowed.
        return DataSource.Factory {
            val userAgent = Util.getUserAgent(context, context.getString(R.string.user_agent_app_name))
            DefaultDataSource(context, userAgent, true)
        }
    }

    /**
     * restore previously saved position.
     */
    private fun restoreSuspendPosition() {
        // Must run after preparePlayer because it seeks the new player; the position is then
        // cleared so isSuspended becomes false.
        if (isSuspended) {
            exoPlayer?.seekTo(suspendPosition)
        }
        suspendPosition = SUSPEND_POSITION_NONE
    }

    @UiThread
    private fun attachVideoView() {
        // AUTOMATICALLY resolves to SURFACE, so only an explicit TEXTURE choice takes this branch.
        if (resolveVideoViewType() == YvpPlayerParams.YvpVideoViewType.VIDEO_VIEW_TEXTURE) {
            // A new TextureView gets its surface later through onSurfaceTextureAvailable; a reused
            // one passes its kept surface to the new player at once.
            if (textureView == null) {
                // テクスチャーViewを作成する
                textureView = HoldingTextureView(context).also {
                    it.surfaceTextureListener = getSurfaceTextureListener()
                    // テクスチャーViewを見える様に配置する
                    addVideoView(it)
                }
            } else {
                // 保持されているサーフェスをプレイヤーに取り付ける
                surface?.let { exoPlayer?.setVideoSurface(it) }
            }
        } else {
            // A SurfaceView is attached to the player at once, whether newly created or kept from
            // before a suspend.
            if (surfaceView == null) {
                // サーフェスViewを作成する
                surfaceView = SurfaceView(context).also {
                    exoPlayer?.setVideoSurfaceView(it)
                    // サーフェスViewを見える様に配置する
                    addVideoView(it)
                }
            } else {
                // 保持されているサーフェスViewを使用する
                exoPlayer?.setVideoSurfaceView(surfaceView)
            }
        }
    }

    /**
     * Video views fill the container and are centred.
     */
    @UiThread
    private fun addVideoView(videoView: View?) {
        videoView?.let {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
            addView(it, params)
        }
    }

    /**
     * AdsLoaderを返す
     */
    @VisibleForTesting
    fun createAdsLoader(): ImaAdsLoader {
        // One loader serves every media source this view creates, until releaseAdsLoader drops it.
        return ImaAdsLoader.Builder(context)
            .setAdEventListener(getAdEventListener())
            .setAdErrorListener(adErrorListener)
            .build()
    }


    /**
     * プレイヤーを初期化する
     */
    @VisibleForTesting
    fun preparePlayer(mediaSource: MediaSource) {
        // The player must exist before the audio state is applied, because mute and unmute set its
        // volume.
        exoPlayer = createExoPlayer()
        when (audioState) {
            YvpAudioState.MUTE -> mute()
            else -> unmute()
        }
        exoPlayer?.apply {
            // The loader is linked to the player before the media source is set, so ads apply to
            // this source.
            if (hasAds()) {
                adsLoader?.setPlayer(this)
            }
            addListener(exoPlayerListener)
            setMediaSource(mediaSource)
            // The call inside apply is ExoPlayer.prepare, not the prepare of this class.
            prepare()
            // Prepared but paused. Playback starts only through play or replay.
            pause()
        }
    }

    // //////////////////////////////
    // for Private fun
    // //////////////////////////////

    private fun setAudioState(audioState: YvpAudioState) {
        this.audioState = audioState
    }

    /**
     * MediaItem.Builderを作成する
     */
    @VisibleForTesting
    fun createMediaItemBuilder(uri: Uri): MediaItem.Builder {
        // Split out so tests can supply their own builder.
        return MediaItem.Builder().setUri(uri)
    }

    /**
     * 動画のmimeTypeを設定する
     */
    @VisibleForTesting
    fun applyMimeType(
        mediaItemBuilder: MediaItem.Builder
    ) = when (delivery) {
            "hls" -> mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8).let { true }
            "progressive" -> mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_MP4).let { true }
            else -> false
        }

    /**
     * 実際に使用する動画表示ビューの種類を返す
     */
    @VisibleForTesting
    fun resolveVideoViewType(): YvpPlayerParams.YvpVideoViewType {
        // Any value other than AUTOMATICALLY is used as given.
        return if (videoViewType == YvpPlayerParams.YvpVideoViewType.VIDEO_VIEW_AUTOMATICALLY)
            YvpPlayerParams.YvpVideoViewType.VIDEO_VIEW_SURFACE
        else videoViewType
    }

    /**
     * 広告再生の可否を返す
     */
    @VisibleForTesting
    fun hasAds() = ads.isNotEmpty() && adTagUrl != null

    /**
     * 広告イベントを処理する
     */
    private fun onAdEvent(event: AdEvent) {
        // Adjusts scale, ad state and the screen-on flag from IMA events; other event types are
        // ignored.
        when (event.type) {
            // Ads are shown at FIT_CENTER whatever scale the content uses.
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                scaleType = YvpPlayer.ScaleType.FIT_CENTER
            }
            // Content callbacks were suppressed during the ad, so PLAYING is set and announced
            // here directly.
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                scaleType = mainPlayerScaleType
                adPlayerState = YvpPlayerState.STOPPED
                playerState = YvpPlayerState.PLAYING
                mainPlayerStateListener?.onPlaying()
            }
            AdEvent.AdEventType.STARTED, AdEvent.AdEventType.RESUMED -> {
                // Only the first STARTED or RESUMED in a row turns the screen on and changes the
                // state.
                if (adPlayerState != YvpPlayerState.PLAYING) {
                    updateKeepScreenOn(true)
                    adPlayerState = YvpPlayerState.PLAYING
                }
            }
            // The IMA duration is in seconds and truncated, so 15.7 becomes 15000 ms; a kbps of
            // 800 becomes 800000 bps.
            AdEvent.AdEventType.LOADED -> {
                adLoaded = true
                // IMAから広告の長さを取得する
                adDurationMs = TimeUnit.SECONDS.toMillis(event.ad.duration.toLong())
                // vastMediaBitrateの単位は[kbps]
                adBitrate = event.ad.vastMediaBitrate * 1000
            }
            // A paused ad lets the screen sleep and reports its state as STOPPED.
            AdEvent.AdEventType.PAUSED -> {
                updateKeepScreenOn(false)
                adPlayerState = YvpPlayerState.STOPPED
            }
            else -> { }
        }
    }

    /**
     * vast広告の読み込み時にエラーが発生した場合
     *
     * @param event 広告エラーイベント
     */
    private fun onAdError(event: AdErrorEvent) {
        val error = event.error
        YvpAdError(
            YvpAdError.YvpAdErrorType.AD_ERROR,
            error.errorType.ordinal,
            error.errorCodeNumber,
            error.message.orEmpty()
        )
    }

    /**
     * Only the view in use is non-null, so the flag lands on that one.
     */
    @VisibleForTesting
    fun updateKeepScreenOn(keepScreenOn: Boolean) {
        textureView?.keepScreenOn = keepScreenOn
        surfaceView?.keepScreenOn = keepScreenOn
    }

    /**
     * Sets playerState directly, with no listener callback.
     */
    @VisibleForTesting
    fun updatePlayerState(state: YvpPlayerState) {
        playerState = state
    }

    companion object {
        /**
         * Marks that no position is saved; isSuspended compares suspendPosition against it.
         */
        private const val SUSPEND_POSITION_NONE = -1L

        /**
         * プレイヤーがバッファリングするミリ秒の最小数を決定します。
         */
        private const val MIN_BUFFER_DURATION_MS: Int = 50_000

        /**
         * メディア再生の準備ができているためにプレイヤー常にがバッファリングする必要があるミリ秒の数を決定します。
         */
        private const val MIN_BUFFER_FOR_PLAYBACK_MS: Int = 2_500

        /**
         * リバッファリング後に再生を再開するために、メディアがバッファリングする必要があるミリ秒の数を決定します。
         */
        private const val MIN_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS: Int = 5_000
    }

    /**
     * プレイヤーの再生・停止を監視するクラス。
     */
    interface MainPlayerStateListener {
        /**
         * バッファリング時に実行される処理
         */
        fun onBuffering()

        /**
         * 再生中に実行される処理
         */
        fun onPlaying()

        /**
         * プレイヤー停止時に実行される処理
         */
        fun onPaused()

        /**
         * 発生したエラーを受け取る処理
         */
        fun onError(error: YvpError)

        /**
         * ビデオ再生終了時に実行される処理
         */
        fun onEnded()

        /**
         * プレイヤーがアイドル状態になった時に実行される処理
         */
        fun onIdle()

        /**
         * suspend()が呼び出された時に実行される処理
         */
        fun onSuspended()

        /**
         * replay()が呼び出された時に実行される処理
         */
        fun onReplayRequested()

        /**
         * stop() が呼び出されたときに実行されます。
         */
        fun onStopped()
    }
}
