/*
 * Turns a SpotData or a Topics item into one list entry whose text fields are never null, and
 * decides how a tap on it should navigate. The companion's from functions build a Spot from either
 * source. A Topics item is first rewritten into a SpotData, so everything after construction reads
 * SpotData alone. transitionType then checks the fields in a fixed order.
 */
package jp.co.weltalin.android.news.v2.domain

import android.net.Uri
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.DeepLinkData
import jp.co.weltalin.android.news.libs.spot.data.SpotData
import jp.co.weltalin.android.news.v2.domain.TransitionType.APPROACH_EXTERNAL_BROWSER
import jp.co.weltalin.android.news.v2.domain.TransitionType.APPROACH_IN_APP_BROWSER
import jp.co.weltalin.android.news.v2.domain.TransitionType.DEEP_LINK
import jp.co.weltalin.android.news.v2.domain.TransitionType.PLAY_STORE
import jp.co.weltalin.android.news.v2.domain.TransitionType.UNHANDLED
import kotlin.math.ceil

data class Spot(
    val index: Int = 0,
    private val data: SpotData = SpotData()
) : SpotContent {

    /**
     * Null fields become empty strings, so the has checks below are plain emptiness tests.
     */
    override val title = data.title ?: ""
    override val subText = data.longDescription ?: ""
    override val iconUrl = data.iconUrl ?: ""
    override val linkUrl = data.linkUrl ?: ""

    val deepLinkData = data.deepLinkData

    private val linkType = data.linkType

    val ultData: SpotData
        get() = data

    companion object {
        /**
         * Returns null for any item that is neither SpotData nor Topics, and callers drop those.
         */
        fun from(index: Int, item: Any): Spot? =
            item.takeIf { it is SpotData }
                ?.let { from(index, it as SpotData) }
                ?: item.takeIf { it is Topics }
                    ?.let { from(index, it as Topics) }

        fun from(index: Int = 0, data: SpotData): Spot =
            Spot(index, data)

        fun from(index: Int = 0, topics: Topics): Spot =
            Spot(
                index,
                SpotData().apply {
                    category = "top"
                    //topics.topicsTitle
                    title = topics.topicsTitle
                    //topics.shareUrl
                    linkUrl = topics.shareUrl
                    // The screen density is rounded up and then limited to 2 or 3: a density of
                    // 1.5 gives 2, 2.625 gives 3, and 4.0 also gives 3.
                    iconUrl = String.format(
                        ContextUtils.getAppContext().getString(R.string.topics_list_status_bar_image_url),
                        ceil(ContextUtils.getAppContext().resources.displayMetrics.density).toInt()
                        .let {
                            if (it < 3) 2 else 3
                        }
                    )
                    deepLinkData = DeepLinkData().apply {
                        serviceCode = "tpc"
                        articleId = topics.id
                    }
                    type = 2
                    linkType = 1
                })

    }

    override fun hasIconUrl() = iconUrl.isNotEmpty()

    override fun hasLinkUrl() = linkUrl.isNotEmpty()

    override fun hasSubText() = subText.isNotEmpty()

    override fun hasTitle() = title.isNotEmpty()

    fun transitionType() =
        when {
            // Deep link data takes priority over any URL. A Play Store host takes priority over
            // linkType, so linkType 2 with a play.google.com link still gives PLAY_STORE.
            deepLinkData != null -> DEEP_LINK
            !hasLinkUrl() -> UNHANDLED
            Uri.parse(linkUrl).host == "play.google.com" -> PLAY_STORE
            else -> when (linkType) {
                2 -> APPROACH_IN_APP_BROWSER
                3 -> APPROACH_EXTERNAL_BROWSER
                else -> UNHANDLED
            }
        }

}
