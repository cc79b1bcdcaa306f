/*
 * Swaps in the ad content once a banner ad is ready. The ad view is wrapped in its network's row
 * data, the list builder turns that into items, and the adapter gets them. The ad item is then
 * kept on the fragment as adManager.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import jp.co.weltalin.android.news.activity.DetailActivity
import jp.co.weltalin.android.news.v2.app.ad.AdDisplayData
import jp.co.weltalin.android.news.v2.app.ad.BannerAdItem
import jp.co.weltalin.android.news.v2.app.ad.AdViewData

class AdStateListener(private val fragment: ArticleTimeLineFragment) : (BannerAdItem) -> Unit {
    override fun invoke(adItem: BannerAdItem) {
        val items = when(adItem) {
            is BannerAdItem.YahooAd -> {
                // Yahoo ads also need the DetailActivity custom view. The cast throws if the
                // fragment is detached or hosted by another activity.
                fragment.listBuilder.setDataList(
                    listOf(
                        AdDisplayData(
                            adItem.adView,
                            (fragment.activity as DetailActivity).customView
                        )
                    )
                )
            }
            is BannerAdItem.GoogleAd -> {
                fragment.listBuilder.setDataList(
                    listOf(AdViewData(adItem.adView))
                )
            }
        }
        fragment.recyclerAdapter.updateItems(items)
        fragment.adManager = adItem
    }
}
