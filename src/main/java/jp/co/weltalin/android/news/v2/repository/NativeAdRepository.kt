/*
 * Loads native ads for one ad unit as an RxJava Single. Each subscription builds a fresh client,
 * tags the request with the device's video autoplay setting and the optional bucket and content
 * ids, and registers a listener bound to that subscription's emitter and client. The listener
 * turns the client's callbacks into a list of at most the requested size or an error, and
 * disposing clears that client's ads.
 */
package jp.co.weltalin.android.news.v2.repository

import app.ad.data.ErrorInfo
import app.ad.data.NativeAdData
import app.context.ContextUtils
import jp.co.weltalin.android.ads.YJNativeAdClient
import jp.co.weltalin.android.ads.NativeAdLoadListener
import jp.co.weltalin.android.news.libs.settings.model.AutoPlaySetting
import jp.co.weltalin.android.news.libs.utility.data.UtilityYJNativeAdData
import jp.co.weltalin.android.news.v2.datasource.createClient
import jp.co.weltalin.android.news.v2.domain.NativeAdLoader
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager
import io.reactivex.Single
import io.reactivex.SingleEmitter

class NativeAdRepository(private val adUnitId: String) : NativeAdLoader {

    private val notFoundException = Exception("Ad Not Found.")

    data class VideoAutoPlaySettingsDto(
        val enabled: String,
        val type: String
    ) {
        companion object Factory {
            fun newInstance(): VideoAutoPlaySettingsDto {
                val autoPlaySetting = AutoPlaySetting(ContextUtils.getAppContext())
                val autoPlayType = autoPlaySetting.autoPlayType
                val autoPlayAllowed = AutoPlaySetting.isAutoPlayAllowed(ContextUtils.getAppContext())
                val enabled = if (autoPlayAllowed) "1" else "0"
                // 端末の自動再生設定を広告リクエスト用の値に変換する
                val type = when (autoPlayType) {
                    0 -> "1"
                    1 -> "2"
                    2 -> "0"
                    else -> "1"
                }
                return VideoAutoPlaySettingsDto(enabled, type)
            }
        }
    }

    private inner class AdLoadListener(
        private val videoReleaseKey: String,
        private val requestSize: Int,
        private val emitter: SingleEmitter<List<NativeAdData>>,
        private val adClient: YJNativeAdClient?
    ) : NativeAdLoadListener {

        override fun onFailed(errorInfo: ErrorInfo) {
            // Unlike onError, tryOnError does not pass the error to the global handler when the
            // subscriber has already disposed.
            emitter.tryOnError(Exception(errorInfo?.message))
        }

        override fun onLoaded() {
            // Players under this load's key are released before the new ads are collected and
            // emitted.
            VideoAutoPlayManager().releasePlayers(videoReleaseKey)

            val list = mutableListOf<NativeAdData>()
            // Stops at requestSize or when the client runs out, e.g. requestSize 3 with five ads
            // available emits three, and requestSize 0 emits an empty list; a null from the client
            // is replaced by an item from UtilityYJNativeAdData.
            while (adClient?.hasNextNativeAd() == true && list.size < requestSize) {
                val item = adClient?.nextNativeAd()
                    ?: UtilityYJNativeAdData().create()
                list.add(item)
            }

            emitter.onSuccess(list.toList())
        }

        fun onNotExistAvailableAd() {
            emitter.tryOnError(notFoundException)
        }
    }

    /**
     * This holds only the latest load's client. Listeners and dispose handlers use the client of
     * their own load.
     */
    private var client: YJNativeAdClient? = null

    override fun load(
        requestSize: Int,
        accessToken: String,
        videoReleaseKey: String,
        bucketId: String?,
        contentId: String?
    ): Single<List<NativeAdData>> {
        // defer makes every subscription create its own client, so resubscribing sends a new
        // request instead of reusing an earlier one.
        return Single.defer<List<NativeAdData>> {
            val adClient = createClient(adUnitId, accessToken)
            client = adClient
            Single.create<List<NativeAdData>> { emitter ->
                val settingsDto = VideoAutoPlaySettingsDto.newInstance()
                adClient?.putRequestParameter("video_autoplay", settingsDto.enabled)
                adClient?.putRequestParameter("video_play_type", settingsDto.type)
                if (!bucketId.isNullOrEmpty()) {
                    adClient?.putRequestParameter("type", bucketId)
                }
                if (!contentId.isNullOrEmpty()) {
                    adClient?.putRequestParameter("shannon_id", contentId)
                }
                adClient?.setListener(AdLoadListener(videoReleaseKey, requestSize, emitter, adClient))
                adClient?.requestAd()
            }.doOnDispose {
                adClient?.clearNativeAds()
            }
        }
    }
}
