/*
 * Bundles the player's credentials, service key, screen name, prepare flag, view type and playback
 * tuning into one serializable object. The bitrate and buffering values are stored as given and
 * resolved only when read. Null and non-positive inputs therefore share one fallback.
 */
package jp.co.weltalin.android.yvp.player.params

import java.io.Serializable

open class YvpPlayerParams(
    @get:JvmName("eiCookie") val eiCookie: String?,
    @get:JvmName("accessToken") val accessToken: String?,
    @get:JvmName("serviceKey") val serviceKey: String,
    @get:JvmName("screenName") val screenName: String?,
    private val isPrepare: Boolean,
    maxBitrate: Int? = null,
    bufferingMillis: Int? = null,
    @get:JvmName("videoViewType") val videoViewType: YvpVideoViewType = YvpVideoViewType.VIDEO_VIEW_AUTOMATICALLY
) : Serializable {

    private val maxBitrateImpl: Int?
    private val bufferingMillisImpl: Int?

    init {
        maxBitrateImpl = maxBitrate
        bufferingMillisImpl = bufferingMillis
    }

    fun getEiCookie(): String? {
        return eiCookie
    }

    fun getAccessToken(): String? {
        return accessToken
    }

    fun getServiceKey(): String {
        return serviceKey
    }

    fun getScreenName(): String? {
        return screenName
    }

    fun getMaxBitrate(): Int {
        // Null, zero or negative falls back to Int.MAX_VALUE: maxBitrate -5 reads as 2147483647,
        // while 800000 stays 800000.
        return maxBitrateImpl?.takeIf { it > 0 } ?: Int.MAX_VALUE
    }

    fun getBufferingMillis(): Int {
        // Same fallback rule with 50000: bufferingMillis 0 or null reads as 50000, and 3000 stays
        // 3000.
        return bufferingMillisImpl?.takeIf { it > 0 } ?: 50000
    }

    fun isPrepare(): Boolean {
        return isPrepare
    }

    fun getVideoViewType(): YvpVideoViewType {
        return videoViewType
    }

    /**
     * value carries an integer code for each view type; VIDEO_VIEW_AUTOMATICALLY is the
     * constructor default.
     */
    enum class YvpVideoViewType(val value: Int) {
        VIDEO_VIEW_AUTOMATICALLY(0),
        VIDEO_VIEW_SURFACE(1),
        VIDEO_VIEW_TEXTURE(2)
    }

    private companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances readable as long as the class stays
         * compatible.
         */
        private const val serialVersionUID = -2114686428744948743L
    }
}
