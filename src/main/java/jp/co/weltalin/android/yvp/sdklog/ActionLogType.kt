/*
 * Lists player action-log entries, each with a fixed numeric code and name, and lets setters
 * attach a params string built from a key/value map. Enum entries are singletons, so params is
 * state shared by each entry: a setter call replaces the value that every later reader of that
 * entry sees. Each setter writes only when called on its matching entry and does nothing on any
 * other.
 */
package jp.co.weltalin.android.yvp.sdklog

import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.yvp.player.YvpPlayer
import jp.co.weltalin.android.yvp.player.params.YvpPlayerParams

/**
 * アクションログ送信用クラス
 */
enum class ActionLogType(val actionCode: Int, val actionName: String, var params: String? = null) {
    CREATE_PLAYER(10101, "createPlayer"),
    PLAY(10201, "play"),
    STOP(10202, "stop"),
    REPLAY(10203, "replay"),
    SUSPEND(10204, "suspend"),
    SEEK_TO(10205, "seekTo"),
    RELEASE(10206, "release"),
    MUTE(10207, "mute"),
    UNMUTE(10208, "unmute"),
    SCREEN_NAME(10209, "screenName"),
    SCALE(10210, "scale");

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun createParams(params: Map<String, String>): String {
        // joinToString gives "k=v, k=v", and dropping spaces gives for example "scale=FIT"; spaces
        // inside values are removed too.
        return params.entries.joinToString().replace(" ", "")
    }

    internal fun setCreatePlayerParams(
        maxBitrate: Int,
        bufferingTime: Int,
        videoViewType: YvpPlayerParams.YvpVideoViewType
    ) {
        if (this == CREATE_PLAYER) {
            val params = mutableMapOf<String, String>()
            // Keys are left out when maxBitrate is Int.MAX_VALUE or bufferingTime is 50000, so a
            // call with both values gives only "videoViewType=<name>".
            if (maxBitrate != Int.MAX_VALUE) {
                params["maxBitrate"] = maxBitrate.toString()
            }
            if (bufferingTime != 50000) {
                params["bufferingTime"] = bufferingTime.toString()
            }
            params["videoViewType"] = videoViewType.name
            this.params = createParams(params)
        }
    }

    internal fun setScaleParams(scale: YvpPlayer.ScaleType) {
        if (this == SCALE) {
            val params = mutableMapOf("scale" to scale.name)
            this.params = createParams(params)
        }
    }

    internal fun setScreenNameParams(screenName: String?) {
        // A null name leaves any earlier params on the entry unchanged.
        if (screenName == null) {
            return
        }
        if (this == SCREEN_NAME) {
            val params = mutableMapOf("screenName" to screenName)
            this.params = createParams(params)
        }
    }

    internal fun setSeekToParams(position: Long) {
        if (this == SEEK_TO) {
            val params = mutableMapOf("seek" to position.toString())
            this.params = createParams(params)
        }
    }
}
