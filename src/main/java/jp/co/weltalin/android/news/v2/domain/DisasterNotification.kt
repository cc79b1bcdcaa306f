/*
 * Lists the kinds of disaster notification. Each kind has an icon, a title and detail text, a flag
 * saying it needs an area, and an optional list of levels. The texts are resolved through the app
 * context when the enum is first initialized, so that context must exist before any constant is
 * used. After that the texts stay fixed.
 */
package jp.co.weltalin.android.news.v2.domain

import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

enum class DisasterNotification(
    @DrawableRes val icon: Int,
    @StringRes titleId: Int,
    @StringRes detailId: Int,
    val requireArea: Boolean,
    @ArrayRes levelListId: Int = 0
) {
    /**
     * The fourth argument is true only for EVACUATION, RAIN, HEAVY_RAIN_RISK, LANDSLIDE, FLOOD and
     * WEATHER_WARNING.
     */
    EVACUATION(R.drawable.ic_gral_alert, R.string.disaster_title_evacuation, R.string.disaster_detail_evacuation, true),
    EARTHQUAKE(R.drawable.ic_gral_earth, R.string.disaster_title_earthquake, R.string.disaster_detail_earthquake, false, R.array.disaster_level_earthquake),
    TSUNAMI(R.drawable.ic_gral_tsunami, R.string.disaster_title_tsunami, R.string.disaster_detail_tsunami, false),
    RAIN(R.drawable.ic_gral_rainfall, R.string.disaster_title_rain, R.string.disaster_detail_rain, true, R.array.disaster_level_rain),
    HEAVY_RAIN_RISK(R.drawable.ic_gral_rainfall_risk, R.string.disaster_title_heavy_rain_risk, R.string.disaster_detail_heavy_rain_risk, true),
    LANDSLIDE(R.drawable.ic_gral_flash, R.string.disaster_title_landslide, R.string.disaster_detail_landslide, true),
    FLOOD(R.drawable.ic_gral_flood2, R.string.disaster_title_flood, R.string.disaster_detail_flood, true),
    WEATHER_WARNING(R.drawable.ic_gral_warning, R.string.disaster_title_weather_warning, R.string.disaster_detail_weather_warning, true),
    VOLCANO(R.drawable.ic_gral_volcano, R.string.disaster_title_volcano, R.string.disaster_detail_volcano, false),
    J_ALERT(R.drawable.ic_gral_jalert, R.string.disaster_title_j_alert, R.string.disaster_detail_j_alert, false);

    val title: String = ContextUtils.getStringById(titleId)
    val detail: String = ContextUtils.getStringById(detailId)
    /**
     * A level list id of 0 means no levels. Only EARTHQUAKE and RAIN pass an array id; every other
     * constant gets an empty list.
     */
    val levelList: List<String> =
        if (levelListId == 0) listOf() else ContextUtils.getStringArrayById(levelListId).toList()
    /**
     * This is true only when the resolved array has at least one entry, so an empty array resource
     * also counts as having no levels.
     */
    val hasLevel: Boolean = levelList.isNotEmpty()
}
