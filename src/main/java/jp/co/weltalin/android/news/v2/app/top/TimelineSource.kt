/*
 * Loads one category's timeline together with its native ads, and keeps both in per-instance
 * caches so that later load calls reuse them until clearCache is called. The timeline stream feeds
 * the returned result and also supplies the number of AD slots, which sets how many ads are
 * requested. Both streams are passed to TimelineLoaderImpl.merge.
 */
package jp.co.weltalin.android.news.v2.app.top

import app.ad.data.NativeAdData
import androidx.compose.runtime.internal.StabilityInferred
import app.context.ContextUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.domain.FirstLoadAfterPushChecker
import jp.co.weltalin.android.news.v2.domain.PushReceivedChecker
import jp.co.weltalin.android.news.v2.domain.TimelineLoaderImpl
import jp.co.weltalin.android.news.v2.domain.TimelineService
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.TimelineAdUnitId
import jp.co.weltalin.android.news.v2.domain.VideoAdLoader
import jp.co.weltalin.android.news.v2.domain.YdnAdService
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager

/**
 * タイムラインのデータを取得するクラス
 */
@StabilityInferred(parameters = 0)
class TimelineSource(
    private val category: String,
    private val timelineService: TimelineService = TimelineLoaderImpl(),
    private val ydnAdService: Single<VideoAdLoader> = Single.fromPublisher(TimelineAdUnitId.get(category).toFlowable())
        .map { YdnAdService(it) },
    private val notificationService: PushReceivedChecker = FirstLoadAfterPushChecker()
) {
    // Set only when the timeline emits; while it is non-null, load returns it without calling the
    // timeline service.
    private var cachedTimeline: Pair<Timeline.Miffy, List<Timeline>>? = null
    private var cachedAds: List<NativeAdData>? = null

    // Clears both caches, so the next load fetches the timeline and the ads again.
    fun clearCache() {

        cachedTimeline = null
        cachedAds = null
    }

    // The default values are evaluated on every call. Ads are inserted unless the app is in
    // landscape, and useFixed comes from the push checker.
    fun load(
        shouldInsertAd: Boolean = !AppUtil.isLandscapeOrientation(
            ContextUtils.getAppContext()
        ),
        useFixed: Boolean = notificationService.isJustAfterReceived(),
    ): Observable<Pair<Timeline.Miffy, List<Timeline>>> {
        val t = cachedTimeline
        // cache() makes the service load run at most once, even though this observable can feed
        // both the result and the ad count below.
        val timeline = if (t != null) {
            Observable.just(t)
        } else {
            timelineService.load(
                category, useFixed
            ).toObservable()
                .cache()
                .doOnNext { cachedTimeline = it }
        }

        val adSingle = if (!shouldInsertAd) {
            Observable.just(listOf())
        } else {
            val u = cachedAds
            if (u != null) {
                Observable.just(u)
            } else {
                // タイムライン内の広告枠の数だけ広告を読み込む
                val timelineCount = timeline
                    .map { e -> e.second.count { it.viewType == Timeline.Type.AD } }
                val videoAdService = ydnAdService
                    .toObservable()
                // A failed ad load becomes an empty list. Because doOnNext comes after
                // onErrorReturn, that empty list is cached, and later loads show no ads until
                // clearCache.
                val combined = Observables.zip(
                    videoAdService,
                    timelineCount
                ).flatMap { e -> e.first.load(e.second, VideoAutoPlayManager.categoryTabVideoKey(category)).toObservable() }
                    .onErrorReturn { listOf() }
                    .doOnNext { cachedAds = it }
                combined
            }
        }
        return TimelineLoaderImpl.merge(timeline, adSingle)
    }

}
