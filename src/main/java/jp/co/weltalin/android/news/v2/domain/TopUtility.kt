/*
 * Holds top-screen utility data (weather, newspaper and campaign) along with the area it belongs
 * to, and derives display values from it. The newspaper type and date come from the cached data
 * only while lastUpdateTime is within the refresh interval; otherwise they are computed from the
 * current hour. isError uses a separate 24-hour age limit and compares the area with one cached in
 * preferences.
 */
package jp.co.weltalin.android.news.v2.domain

import androidx.annotation.VisibleForTesting
import app.context.appContext
import app.context.getStringById
import app.date.DateFormatUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.config.PreferenceKeys
import jp.co.weltalin.android.news.config.RefreshConfig
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.utility.data.UtilityCampaignData
import jp.co.weltalin.android.news.libs.utility.data.UtilityNewspaperData
import jp.co.weltalin.android.news.libs.utility.data.UtilityWeatherData

data class TopUtility(
    private val lastUpdateTime: Long = 0,
    private val weather: UtilityWeatherData? = UtilityWeatherData(),
    private val newspaper: UtilityNewspaperData? = UtilityNewspaperData(),
    private val campaign: UtilityCampaignData? = UtilityCampaignData(),
    val area: AreaSettingData? = AreaSettingData()
) {
    /**
     * Weather shows only when an area code, a point name and both temperatures are present. The
     * smart cast on weather.minTemp relies on the maxTemp check having already proven that weather
     * is non-null.
     */
    fun hasWeatherData() = (
            !area?.code.isNullOrEmpty() &&
                    !weather?.pointName.isNullOrEmpty() &&
                    weather?.maxTemp != null &&
                    weather.minTemp != null
            )

    /**
     * A missing temperature renders as "0", and getMinTemp does the same.
     */
    fun getMaxTemp(): String = weather?.maxTemp?.toString() ?: "0"

    fun getMinTemp(): String = weather?.minTemp?.toString() ?: "0"

    fun getWeatherIcon(): ImageData = weather?.icon ?: ImageData()

    fun getWeatherPointName(): String = weather?.pointName ?: ""

    fun getWeatherUrl(): String = weather?.linkUrl ?: ""

    // Unknown types fall back to the morning paper icon
    fun getNewsPaperIcon(): Int = when (getNewsPaperType()) {
        "newspaper_evening" -> R.drawable.ic_util_evening_paper
        "newspaper_morning" -> R.drawable.ic_util_morning_paper
        "newspaper_noon" -> R.drawable.ic_util_noon_paper
        else -> R.drawable.ic_util_morning_paper
    }

    /**
     * Pairs the current type with the current date string, and each of the two calls reads the
     * clock separately.
     */
    fun getNewsPaperClickData(): ContentItem.NewsPaperItem {
        return ContentItem.NewsPaperItem(getNewsPaperType(), getNewsPaperDateString())
    }

    fun getNewsPaperTitle(): String {
        return when (getNewsPaperType()) {
            "newspaper_evening" -> getStringById(R.string.utility_paper_evening)
            "newspaper_morning" -> getStringById(R.string.utility_paper_morning)
            "newspaper_noon" -> getStringById(R.string.utility_paper_noon)
            else -> getStringById(R.string.utility_paper_morning)
        }
    }

    /**
     * For example, with stale or missing cached data, 13:30 gives hour 13 and "newspaper_noon",
     * while 07:00 and 20:00 both give "newspaper_evening". The "kk" pattern yields 1 to 24, so
     * midnight parses as 24 and also lands in the evening branch.
     */
    fun getNewsPaperType(currentTime: Long = System.currentTimeMillis()): String {
        val inUpdateTime = (currentTime - lastUpdateTime < RefreshConfig.getRefreshIntervalMillis())
        val type = newspaper?.type
        return if (inUpdateTime && type != null) {
            type
        } else {
            when (DateFormatUtils.dateFormat(currentTime, "kk").toInt()) {
                in 8..11 -> "newspaper_morning"
                in 12..17 -> "newspaper_noon"
                else -> "newspaper_evening"
            }
        }
    }

    @VisibleForTesting
    fun getNewsPaperDateString(currentTime: Long = System.currentTimeMillis()): String {
        val inUpdateTime = (currentTime - lastUpdateTime < RefreshConfig.getRefreshIntervalMillis())
        val date = newspaper?.date
        return if (inUpdateTime && date != null) {
            date
        } else {
            // Before 8 o'clock the previous day's paper is shown
            when (DateFormatUtils.dateFormat(currentTime, "kk").toInt()) {
                in 8..23 -> currentTime
                else -> currentTime - 1000 * 60 * 60 * 24
            }.let {
                // For example, at 05:00 the time is moved back 24 hours before formatting, so the
                // previous day's yyyyMMdd string is returned. Midnight parses as 24 under "kk" and
                // also gets the previous day.
                DateFormatUtils.dateFormat(it, "yyyyMMdd")
            }
        }
    }

    /**
     * Reports an error when the data is more than 24 hours old, or when it has a non-empty area
     * code that differs from the cached one. The default argument reads preferences on every call.
     */
    fun isError(cachedAreaCode: String = this.cachedAreaCode): Boolean {
        return (System.currentTimeMillis() - lastUpdateTime > 1000 * 60 * 60 * 24) ||
                (!area?.code.isNullOrEmpty() && cachedAreaCode != area?.code)
    }

    /**
     * Reads the utility area code cached under SettingKeys.CACHE, returning an empty string when
     * it is unset.
     */
    private val cachedAreaCode: String
        get() {
            val prefs = Preferences(appContext, SettingKeys.CACHE)
            return prefs.get(PreferenceKeys.cacheAreaCodeUtilityKey, "")
        }
}
