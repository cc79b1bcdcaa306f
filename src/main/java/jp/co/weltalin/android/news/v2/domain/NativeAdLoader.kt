package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single
import app.ad.data.NativeAdData

/**
 * Each NativeAdData in the returned list can be passed to TimelineAd.from. Unknown design codes
 * there become empty timeline items.
 */
interface NativeAdLoader {
    /**
     * 広告データを取得する
     *
     * @param requestSize        広告取得件数
     * @param accessToken        アクセストークン
     * @param videoReleaseKey    動画広告のリリースキー
     * @param bucketId           バケットID
     * @param contentId          コンテンツID
     * @return 広告データリスト
     */
    fun load(
        requestSize: Int,
        accessToken: String,
        videoReleaseKey: String,
        bucketId: String?,
        contentId: String?
    ): Single<List<NativeAdData>>
}
