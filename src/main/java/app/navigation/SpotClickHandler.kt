/*
 * Acts on a tapped spot according to its transition type. Deep links open a detail screen, Play
 * Store links open through a plain view intent, and both approach types go through LinkLauncher's
 * approach flow. Any other type does nothing, and so does a deep link without data.
 */
package app.navigation

import android.app.Activity
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.TransitionType
import analytics.EventData

class SpotClickHandler(
    private val activity: Activity
) {
    private val linkLauncher = LinkLauncher(activity)

    fun handleSpot(
        spot: SpotItem,
        onApproachSuccess: (EventData) -> Unit
    ) {
        when (spot.transitionType()) {
            TransitionType.DEEP_LINK -> {
                val deepLinkData = spot.deepLinkData
                if (deepLinkData != null) {
                    // Service code "tpc" opens the topics detail screen by article id; any other
                    // code goes to DetailBuilder along with the spot's URL; both record "spot" as
                    // the referrer.
                    if (deepLinkData.serviceCode == "tpc") {
                        val intent = TopicsDetailActivity.buildIntent(activity, deepLinkData.articleId, "", "spot")
                        activity.startActivity(intent)
                    } else {
                        val builder = DetailBuilder.create(activity).setDeepLink(deepLinkData)
                        builder.setUrl(spot.linkUrl, null)
                        builder.setReferrer("spot")
                        builder.start()
                    }
                }
            }
            TransitionType.PLAY_STORE -> {
                linkLauncher.openLink(spot.linkUrl)
            }
            TransitionType.APPROACH_IN_APP_BROWSER,
            TransitionType.APPROACH_EXTERNAL_BROWSER -> {
                linkLauncher.openApproach(
                    spot,
                    spot.transitionType(),
                    spot.linkUrl,
                    onApproachSuccess
                )
            }
            else -> {
                // Do nothing
            }
        }
    }
}
