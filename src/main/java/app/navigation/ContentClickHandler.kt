/*
 * Routes a tapped content item by its kind. Weather items with a URL go through the approach flow,
 * and weather items without one build an intent for the area settings screen and hand it to
 * OldCybeVio. Newspaper items open the newspaper screen, and any other kind does nothing.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import jp.co.weltalin.android.news.activity.GeneralActivity
import jp.co.weltalin.android.news.app.fragment.setting.AreaSettingFragment
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.app.newspaper.view.NewspaperActivity
import jp.co.weltalin.android.news.v2.domain.ContentItem
import jp.co.weltalin.android.news.v2.domain.TransitionType
import analytics.EventData

class ContentClickHandler(
    private val activity: Activity
) {
    private val linkLauncher = LinkLauncher(activity)

    private fun handleWebContent(
        data: ContentItem.WeatherItem,
        onApproachSuccess: (EventData) -> Unit
    ) {
        // The URL branch returns from the method, so destination is only ever the area settings
        // intent and the call below runs only for weather items without a URL.
        val destination: Intent = if (data.hasUrl()) {
            linkLauncher.openApproach(data, TransitionType.APPROACH_IN_APP_BROWSER, data.url, onApproachSuccess)
            return
        } else {
            // URLが無い場合は地域設定画面へ誘導
            GeneralActivity.Builder(activity, AreaSettingFragment::class.java)
                .setFragmentArguments(AreaSettingFragment.createArgs(activity, AreaSettings.Area.WEATHER_AND_ROUTE))
                .intent2
        }

        // The same intent is passed for both intent arguments, under the tag promo_prefecture.
        OldCybeVio.startLoginOrPromote(activity, "promo_prefecture", destination, destination)
    }

    fun handleContent(
        data: ContentItem,
        onApproachSuccess: (EventData) -> Unit
    ) {
        when (data) {
            is ContentItem.WeatherItem -> handleWebContent(data, onApproachSuccess)
            is ContentItem.NewsPaperItem -> {
                // The newspaper screen is opened with the item's type and the fixed value "top".
                val intent = NewspaperActivity.createIntent(activity, data.type, "top")
                activity.startActivity(intent)
            }
            else -> {
                // Do nothing
            }
        }
    }
}
