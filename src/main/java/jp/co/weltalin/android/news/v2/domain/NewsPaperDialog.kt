/*
 * Holds the data for a newspaper-style dialog built from a push payload, and is Serializable so it
 * can be passed along as a whole. The secondary constructor reads the archive fields with
 * fallbacks, title is resolved from type, and displayDate formats a timestamp.
 */
package jp.co.weltalin.android.news.v2.domain

import android.content.Context
import app.context.ContextUtils
import app.date.DateFormatUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.gcm.data.GCMArticleData
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import java.io.Serializable
import java.util.Calendar

data class NewsPaperDialog(val type: String, val isEnabledWeather: Boolean, val date: String, val articleList: List<GCMArticleData>, val loggingData: GCMReceiveData): Serializable {
    /**
     * The title is resolved once, when the object is built. Types other than the three listed give
     * an empty title.
     */
    val title: String = when (type) {
        "newspaper_evening" -> ContextUtils.getStringById(R.string.newspaper_dialog_evening)
        "newspaper_noon" -> ContextUtils.getStringById(R.string.newspaper_dialog_noon)
        "newspaper_morning" -> ContextUtils.getStringById(R.string.newspaper_dialog_morning)
        else -> ""
    }

    /**
     * Missing archive data yields type "", weather false and date "", and a missing article list
     * becomes empty. The whole payload is kept as loggingData.
     */
    constructor(data: GCMReceiveData) : this(
        type = data.gcmArchiveData?.type ?: "",
        isEnabledWeather = data.gcmArchiveData?.isEnabledWeather ?: false,
        date = data.gcmArchiveData?.date ?: "",
        articleList = data.gcmArticleDataList ?: emptyList(),
        loggingData = data
    )

    /**
     * Formats the currentTimeMillis argument, not the date field, as "M/d" followed directly by
     * the weekday name, e.g. 5 March gives "3/5" plus the name. A null weekday name leaves just
     * the date.
     */
    fun displayDate(context: Context = ContextUtils.getAppContext(), currentTimeMillis: Long = System.currentTimeMillis()): String {
        return DateFormatUtils.dateFormat(currentTimeMillis, "M/d")
            .let {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = currentTimeMillis
                val week = TimeUtil.getDayOfWeekName(context, calendar.get(Calendar.DAY_OF_WEEK)) ?: ""
                it + week
            }
    }
}
