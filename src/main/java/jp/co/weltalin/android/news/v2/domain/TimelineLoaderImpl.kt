/*
 * Loads a category timeline from a repository, choosing the fixed or regular source. It also
 * offers a helper that fills the timeline's ad slots with native ads. merge pairs each timeline
 * emission with an ad list emission and hands out ads in order to AD-typed items.
 */
package jp.co.weltalin.android.news.v2.domain

import app.ad.data.NativeAdData
import jp.co.weltalin.android.news.v2.repository.timeline.TimelineRepository

/**
 * タイムライン読込の実行を行う
 */
class TimelineLoaderImpl(
    private val repository: CategoryTimelineRepository = TimelineRepository()
) : TimelineService {

    companion object {
        /**
         * タイムラインと広告の結合
         */
        fun merge(
            timeline: io.reactivex.Observable<Pair<Timeline.Miffy, List<Timeline>>>,
            ydn: io.reactivex.Observable<List<NativeAdData>>
        ): io.reactivex.Observable<Pair<Timeline.Miffy, List<Timeline>>> {
            // zip pairs emissions one to one, so each timeline result waits for a matching ad
            // list, and extra emissions on either side stay unpaired.
            return io.reactivex.rxkotlin.Observables.zip(
                timeline,
                ydn
            ) { timelinePair, nativeAds ->
                var ads = nativeAds
                val miffy = timelinePair.first

                // 取得したタイムラインをマッピング
                val facet = timelinePair.second.map {
                    var item: Timeline = it
                    var index = it.index
                    // Ads are used in list order. With three AD slots and two ads, the first two
                    // slots get ads and the third becomes an empty item that is removed below.
                    if (it.viewType == Timeline.Type.AD) {
                        // タイムラインに広告を当てていく
                        item = when (ads.isEmpty()) {
                            true -> TimelineEmptyItem(index)
                            false -> TimelineAd.from(ads.first(), index)
                                .also {
                                    // Dropping the used ad inside map relies on map visiting items
                                    // one after another.
                                    ads = ads.drop(1)
                                }
                        }
                    }
                    item
                }

                // Unfilled ad slots are dropped, so the returned list can be shorter than the
                // input, while the Miffy part passes through unchanged.
                miffy to facet.filter {
                    it !is TimelineEmptyItem
                }
            }
        }
    }

    override fun load(
        category: String,
        useFixed: Boolean
    ): io.reactivex.Single<Pair<Timeline.Miffy, List<Timeline>>> {
        return when (useFixed) {
            true -> repository.loadFixed(category)
            else -> repository.load(category)
        }
    }
}
