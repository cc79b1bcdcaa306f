/*
 * Backs the timeline source with a preferences store, area settings, read history and a
 * latest-read-ids use case. Access times are kept per category under a key built from the category
 * name and are returned as formatted strings. The JSON methods build small objects with string
 * templates, and two of them wrap toJson output.
 */
package jp.co.weltalin.android.news.v2.repository.timeline

import app.context.ContextUtils
import app.date.DateFormatUtils
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.toJson
import jp.co.weltalin.android.news.v2.domain.LatestReadIdsUseCase
import jp.co.weltalin.android.news.v2.domain.ReadHistory

internal class TimelineSourceImpl(
    private val readArticle: ReadHistory = ReadHistory(),
    private val followUpService: LatestReadIdsUseCase = LatestReadIdsUseCase(),
    private val preferences: Preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.cache)
) : TimelineSource {
    override fun getAccessTime(category: String): String {
        // If no time is stored for this category yet, the current time is the default, so a first
        // call reports now; for example, category "top" reads the key access_time_timeline_top.
        val time = preferences.getLong("access_time_timeline_$category", System.currentTimeMillis())
        return DateFormatUtils.dateFormat(time, "yyyyMMddHHmmss")
    }

    override fun setAccessTime(category: String) {
        preferences.putLong("access_time_timeline_$category", System.currentTimeMillis())
    }

    override fun prefectureCodeJson(): String {
        val disasterJis: String = AreaSettings.getAreaCode(AreaSettings.Area.WEATHER_AND_ROUTE)
        val prefJis1: String = AreaSettings.getAreaCode(AreaSettings.Area.NEWS_PREFECTURE1)
        val prefJis2: String = AreaSettings.getAreaCode(AreaSettings.Area.NEWS_PREFECTURE2)

        // Puts the weather-and-route area code and the two news prefecture codes into one object
        // with string fields disasterJis, prefJis and pref2Jis.
        return "{\"disasterJis\":\"$disasterJis\",\"prefJis\": \"$prefJis1\",\"pref2Jis\": \"$prefJis2\"}"
    }

    override fun readArticlesJson(): String {
        // Passes 100 to the read history and wraps each returned item as a ReadArticleApiDto under
        // the articles key.
        val latestTopic = readArticle.loadLatestInternals(100)
        val articles = latestTopic.map { ReadArticleApiDto(it) }
        return "{\"articles\":${toJson(articles)}}"
    }

    override fun readFollowUpJson(): String {
        // Passes 10 to the use case and puts the returned ids under the ids key.
        val ids = followUpService.loadLatestReadId(10)

        return "{\"ids\":${toJson(ids)}}"
    }
}
