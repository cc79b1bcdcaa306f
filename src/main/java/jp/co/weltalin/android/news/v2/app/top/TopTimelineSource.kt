/*
 * Builds one page of the top timeline from three RxJava Singles: the timeline, native ads and
 * disliked articles. Ads are fetched only on page 1. combine zips the three results and maps the
 * timeline to items through TopTimelineMapper. It fills each ad slot in order with the next loaded
 * ad, drops slots left without an ad, and wraps the list with paging flags.
 */
package jp.co.weltalin.android.news.v2.app.top

import app.ad.data.NativeAdData
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import jp.co.weltalin.android.news.v2.domain.AdService
import jp.co.weltalin.android.news.v2.domain.TopTimelineService
import jp.co.weltalin.android.news.v2.domain.DislikeArticleService
import jp.co.weltalin.android.news.v2.domain.DislikeArticle
import jp.co.weltalin.android.news.v2.domain.DislikeArticleServiceImpl
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.TimelineAd
import jp.co.weltalin.android.news.v2.domain.TimelineAdUnitId
import jp.co.weltalin.android.news.v2.domain.TimelineEmptyItem
import jp.co.weltalin.android.news.v2.domain.TopTimelineLoaderImpl
import jp.co.weltalin.android.news.v2.domain.TopTimeline
import jp.co.weltalin.android.news.v2.domain.YdnAdService
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyExperiment
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyServiceImpl
import jp.co.weltalin.android.news.v2.domain.video.VideoAutoPlayManager
import calvotro.ControlData

/**
 * Each default builds its own service; ydnAdService turns the "top" ad unit id into a
 * YdnAdService.
 */
class TopTimelineSource(
    private val timelineService: TopTimelineService = TopTimelineLoaderImpl(),
    private val ydnAdService: Single<AdService> =
        Single.fromPublisher(TimelineAdUnitId.get("top").toFlowable()).map(::YdnAdService),
    private val miffyService: MiffyExperiment = MiffyServiceImpl(),
    private val dislikeService: DislikeArticleService = DislikeArticleServiceImpl(),
) {
    data class ConvertedTimeline(
        /** 次のページが存在するか */
        val hasNext: Boolean,

        /** パーソナライズされているか */
        val isPersonalized: Boolean,

        /** タイムラインのアイテムリスト(広告のみ変換済み） */
        val convertedList: List<Timeline>,
        val ualListSize: Int,
    )

    fun load(
        useFixed: Boolean,
        category: String = "top",
        page: Int,
        listSize: Int
    ): Single<ConvertedTimeline> {
        /**
         * cache() makes the ad-count map and the zip in combine share one upstream load instead of
         * each subscribing to the timeline service.
         */
        val timeline: Single<TopTimeline> = timelineService.load(useFixed, category, page)
            .cache()
        /**
         * The ad request size equals the number of Placeholder contents; for example, 3
         * placeholders call load(3, ...). An ad error becomes an empty list, so the timeline still
         * emits and every ad slot is later removed.
         */
        val ydn: Single<List<NativeAdData>> = if (page == 1) Singles.zip(
            ydnAdService,
            timeline.map { topTimeline ->
                topTimeline.contents.count { it is TopTimeline.TimelineContent.Placeholder }
            }
        ).flatMap { (ad, count) ->
            ad.load(
                count,
                VideoAutoPlayManager.categoryTabVideoKey("top"),
                miffyService.adType
            )
        }.onErrorReturn { emptyList() }
        else Single.just(emptyList<NativeAdData>())

        val dislikeArticle: Single<List<DislikeArticle>> = dislikeService.fetch()

        return combine(timeline, ydn, listSize, dislikeArticle)
    }

    companion object {
        /**
         * With remoteConfigData null, no vtestid is set and the mapper and ad items receive null.
         */
        fun combine(
            timeline: Single<TopTimeline>,
            ydn: Single<List<NativeAdData>>,
            listSize: Int,
            dislikeArticle: Single<List<DislikeArticle>>,
            remoteConfigData: ControlData? = null,
        ): Single<ConvertedTimeline> {
            return Singles.zip(
                timeline,
                ydn,
                dislikeArticle,
            ) { topTimeline, ydnList, dislikeList ->
                var list = ydnList
                // Disliked articles are matched by contentId and passed to the mapper.
                val dislikeArticleIds = dislikeList.map { it.contentId }
                val items = TopTimelineMapper.toTimelineItems(topTimeline, listSize, dislikeArticleIds, remoteConfigData)
                // 広告枠には取得済みの広告を先頭から割り当て、足りない枠は後で除外する
                val convertedItems = items.map { item ->
                    val id = listSize + item.index
                    // Ids are offset by listSize: with listSize 20 and item index 2, the id is 22.
                    val itemWithId = if (item.viewType == Timeline.Type.AD) {
                        if (list.isEmpty()) {
                            TimelineEmptyItem(id, remoteConfigData)
                        } else {
                            // Ads are consumed from the front. With 2 ads and 3 ad slots, the
                            // first two slots get ads and the third becomes a TimelineEmptyItem
                            // that is filtered out.
                            val ad = list.first()
                            list = list.drop(1)
                            TimelineAd.from(ad, id, "ad", remoteConfigData)
                        }
                    } else item

                    // The label is written only when config exists and the label is non-empty.
                    remoteConfigData?.abTestLabel?.let {
                        if (it.isNotEmpty()) itemWithId.customParams["vtestid"] = it
                    }

                    itemWithId
                }.filterNot { it is TimelineEmptyItem }

                // ualListSize is the raw contents count, which can differ from convertedList's
                // size once empty ad slots are dropped.
                ConvertedTimeline(
                    topTimeline.hasNext,
                    topTimeline.isPersonalized,
                    convertedItems,
                    topTimeline.contents.size
                )
            }
        }
    }
}
