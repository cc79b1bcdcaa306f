/*
 * Declares loading of native video ads, capped by requestSize, and of the video top panel display
 * ad, each returned as an RxJava Single.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single
import app.ad.data.NativeAdData

interface VideoAdLoader {
    /**
     * @param requestSize 最大件数
     */
    fun load(
        requestSize: Int,
        videoReleaseKey: String,
        bucketId: String? = null,
        contentId: String? = null
    ): Single<List<NativeAdData>>

    /**
     * 動画トップのパネル広告のみをロードする
     */
    fun loadTopPanelAd(bucketId: String? = null): Single<DisplayAd>
}
