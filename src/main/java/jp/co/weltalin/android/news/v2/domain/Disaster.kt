/*
 * Holds one disaster alert, and maps its event type to an icon and its share title to display
 * text.
 */
package jp.co.weltalin.android.news.v2.domain

import androidx.annotation.DrawableRes
import jp.co.weltalin.android.news.R

data class Disaster(
    val id: Int,
    val eventType: String,
    val title: String,
    val location: String,
    val linkUrl: String,
    val linkType: Int,
    val shareTitle: String,
    val shareUrl: String,
    val displayDate: String,
) {
    /**
     * Unknown types yield 0 rather than a drawable; "warn" and "rain" share one icon.
     */
    @DrawableRes
    fun getIconResource(): Int = when (eventType) {
        "warn" -> R.drawable.ic_disaster_heavyrain
        "rain" -> R.drawable.ic_disaster_heavyrain
        "dosha" -> R.drawable.ic_disaster_landslide
        "flood" -> R.drawable.ic_disaster_flood
        "evac" -> R.drawable.ic_disaster_evacuation
        "hrrsk" -> R.drawable.ic_disaster_heavyrain_caution
        "emg1" -> R.drawable.ic_disaster_earthquake_1
        "emg2" -> R.drawable.ic_disaster_earthquake_2
        "volc" -> R.drawable.ic_disaster_volcano
        "jalt" -> R.drawable.ic_disaster_alert
        else -> 0
    }

    /**
     * shareTitle からリンクURLを削除したものを返す。
     */
    fun getTitleWithoutUrl(): String {
        // Every occurrence of shareUrl is removed and the edges are then trimmed, e.g. "Flood
        // alert X" with shareUrl "X" gives "Flood alert".
        return if (shareTitle.contains(shareUrl)) {
            shareTitle.replace(shareUrl, "").trim()
        } else {
            shareTitle
        }
    }
}
