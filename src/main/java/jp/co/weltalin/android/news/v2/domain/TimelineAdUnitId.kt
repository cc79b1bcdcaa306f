/*
 * Maps a timeline category to an ad unit ID, picking the video or non-video ID by whether video is
 * available. The choice happens inside the Single, when the availability value is emitted, so
 * callers receive the ID asynchronously. Unknown categories yield an empty string.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager

object TimelineAdUnitId {

    /**
     * Without an argument, each call builds a new VideoAutoPlayManager; tests can pass
     * Single.just(true) or Single.just(false) instead.
     */
    fun get(category: String, isVideoAvailable: io.reactivex.rxjava3.core.Single<Boolean> = VideoAutoPlayManager().isVideoAvailable()): io.reactivex.rxjava3.core.Single<String> {
        return isVideoAvailable.map { videoAvailable ->
            when (videoAvailable to category) {
                Pair(true, "top") -> "YOUR_TOP_VIDEO_AD_UNIT_ID"
                Pair(true, "domestic") -> "YOUR_DOMESTIC_AD_UNIT_ID"
                Pair(true, "entertainment") -> "YOUR_ENTERTAINMENT_AD_UNIT_ID"
                Pair(true, "sports") -> "YOUR_SPORTS_AD_UNIT_ID"
                Pair(true, "economy") -> "YOUR_ECONOMY_AD_UNIT_ID"
                Pair(true, "local") -> "YOUR_LOCAL_AD_UNIT_ID"
                Pair(true, "computer") -> "YOUR_COMPUTER_AD_UNIT_ID"
                Pair(true, "science") -> "YOUR_SCIENCE_AD_UNIT_ID"
                Pair(true, "world") -> "YOUR_WORLD_AD_UNIT_ID"

                Pair(false, "top") -> "YOUR_TOP_AD_UNIT_ID"
                Pair(false, "domestic") -> "YOUR_DOMESTIC_AD_UNIT_ID"
                Pair(false, "entertainment") -> "YOUR_ENTERTAINMENT_AD_UNIT_ID"
                Pair(false, "sports") -> "YOUR_SPORTS_AD_UNIT_ID"
                Pair(false, "economy") -> "YOUR_ECONOMY_AD_UNIT_ID"
                Pair(false, "local") -> "YOUR_LOCAL_AD_UNIT_ID"
                Pair(false, "computer") -> "YOUR_COMPUTER_AD_UNIT_ID"
                Pair(false, "science") -> "YOUR_SCIENCE_AD_UNIT_ID"
                Pair(false, "world") -> "YOUR_WORLD_AD_UNIT_ID"
                else -> ""
            }
        }
    }
}
