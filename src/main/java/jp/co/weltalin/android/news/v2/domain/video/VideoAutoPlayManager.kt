/*
 * Connects screen events to the shared YMLVManager instance for inline video autoplay. Each method
 * fetches the instance anew and does nothing when it is null, except the device check, which then
 * emits false. The resume and scroll handlers pass the user's autoplay setting, a fixed visible
 * ratio and the caller's top and bottom offsets, adding the decor view only when one is given. The
 * companion builds the keys for the top panel and category tab videos.
 */
package jp.co.weltalin.android.news.v2.domain.video

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import android.view.View
import app.context.ContextUtils
import ads.callback.NonTargetDeviceCallback
import jp.co.weltalin.android.news.libs.settings.model.AutoPlaySetting
import jp.co.weltalin.android.ymlv.YMLVManager

class VideoAutoPlayManager {

    /**
     * Foreground 状態に遷移した時の再生判定処理を行う。
     * @param decorView 座標判定に使う View。
     */
    fun autoPlayOnResume(topOffset: Int, bottomOffset: Int, decorView: View? = null) {
        val manager = YMLVManager.getInstance()
        // The setting is read on every call, so a changed setting applies from the next resume or
        // scroll.
        val isAutoPlay = AutoPlaySetting.isAutoPlayAllowed(ContextUtils.getAppContext())
        when (manager) {
            null -> {
            }

            else -> {
                if (decorView != null) {
                    // The ratio is passed twice and a zero follows each offset, so only the top
                    // and bottom offsets come from the caller.
                    manager.onResume(isAutoPlay,
                        AUTO_PLAY_VISIBLE_RATIO,
                        AUTO_PLAY_VISIBLE_RATIO,
                        topOffset,
                        0,
                        bottomOffset,
                        0,
                        decorView)
                } else {
                    manager.onResume(isAutoPlay,
                        AUTO_PLAY_VISIBLE_RATIO,
                        AUTO_PLAY_VISIBLE_RATIO,
                        topOffset,
                        0,
                        bottomOffset,
                        0)
                }
            }
        }
    }

    /**
     * スクロール時の再生制御を行う。
     * @param decorView 座標判定に使う View。
     */
    fun autoPlayOnScroll(topOffset: Int, bottomOffset: Int, decorView: View? = null) {
        val manager = YMLVManager.getInstance()
        val isAutoPlay = AutoPlaySetting.isAutoPlayAllowed(ContextUtils.getAppContext())
        when (manager) {
            null -> {
            }

            else -> {
                if (decorView != null) {
                    // These are the same arguments as the resume path, but checkAutoPlay rechecks
                    // playback as the list moves.
                    manager.checkAutoPlay(isAutoPlay,
                        AUTO_PLAY_VISIBLE_RATIO,
                        AUTO_PLAY_VISIBLE_RATIO,
                        topOffset,
                        0,
                        bottomOffset,
                        0,
                        decorView)
                } else {
                    manager.checkAutoPlay(isAutoPlay,
                        AUTO_PLAY_VISIBLE_RATIO,
                        AUTO_PLAY_VISIBLE_RATIO,
                        topOffset,
                        0,
                        bottomOffset,
                        0)
                }
            }
        }
    }

    /**
     * 対象端末か否かを返す Single
     * true: 対象デバイス
     * false: 対象デバイスではない
     */
    fun isVideoAvailable(): Single<Boolean> = Single.create { emitter ->
        when (val manager = YMLVManager.getInstance()) {
            null -> {
                // With no manager the device is treated as unsupported, so the Single still
                // completes instead of hanging.
                emitter.onSuccess(false)
            }
            else -> {
                // ymlvで再生対象端末か判定する
                manager.loadDeviceList(ContextUtils.getAppContext(), NonTargetDeviceListener(emitter))
            }
        }
    }

    /**
     * 動画リソースの解放を行う。
     */
    fun releaseOnPause() {
        when (val manager = YMLVManager.getInstance()) {
            null -> {
            }
            else -> manager.release()
        }
    }

    /**
     * 一時停止を行う。
     */
    fun pause() {
        when (val manager = YMLVManager.getInstance()) {
            null -> {
            }
            else -> manager.onPause()
        }
    }

    /**
     * 指定した key を持つ動画のすべてのリソースを解放する。
     */
    fun releasePlayers(key: String) {
        when (val manager = YMLVManager.getInstance()) {
            null -> {
            }

            else -> {
                // Index -1 with the key is how this method releases every player under that key.
                manager.playVideo(-1, key)
            }
        }
    }

    /**
     * Turns the device-list callback into the Single's result; the callback reports exclusion, so
     * the flag is inverted and true means video can play.
     */
    class NonTargetDeviceListener(private val emitter: SingleEmitter<Boolean>) : NonTargetDeviceCallback {
        override fun onResult(isNonTargetDevice: Boolean) {
            // Once the subscriber has disposed, the result is dropped.
            if (emitter.isDisposed) return
            emitter.onSuccess(!isNonTargetDevice)
        }
    }

    companion object {
        /**
         * For category "sports" this gives "category_tab_sports", which cannot clash with
         * TOP_PANEL_VIDEO_KEY.
         */
        fun categoryTabVideoKey(category: String): String {
            return "${CATEGORY_TAB_VIDEO_KEY_PREFIX}${category}"
        }

        const val TOP_PANEL_VIDEO_KEY = "top_panel"

        private const val CATEGORY_TAB_VIDEO_KEY_PREFIX = "category_tab_"
        private const val AUTO_PLAY_VISIBLE_RATIO = 0.5F
    }
}
