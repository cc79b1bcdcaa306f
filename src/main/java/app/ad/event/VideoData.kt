package app.ad.event

import app.ad.data.NativeAdData

/**
 * What a player view is built from. eventType 0 is an ad player (articleData holds the native ad),
 * 1 a content player; eventType, eventId and keyName together key the player pool.
 */
open class VideoData(
    val eventType: Int,
    val eventId: String,
    val keyName: String?,
    val articleData: NativeAdData? = null,
    val bucketId: String? = null
) {
    /** An ad player's data: the ad id is the eventId and the retain key the keyName. */
    constructor(adId: String, videoRetainKey: String, articleData: NativeAdData) :
        this(0, adId, videoRetainKey, articleData)
}
