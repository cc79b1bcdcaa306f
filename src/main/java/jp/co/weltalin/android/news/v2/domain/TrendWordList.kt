/*
 * Holds a list of trend words with the raw update time, and formats that time into a display label
 * once, using the date_format_mmdd_hhmm string resource.
 */
package jp.co.weltalin.android.news.v2.domain

import app.date.DateFormatUtils
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

data class TrendWordList(
    val list: List<TrendWord>,
    private val updatedTime: String
) {
    /**
     * This is computed once when the object is built. Any exception from formatting gives an empty
     * label instead of propagating. The property is declared in the body, so it is left out of
     * equals and hashCode.
     */
    val updatedTimeLabel: String = try {
        DateFormatUtils.dateFormat(
            updatedTime,
            ContextUtils.getStringById(R.string.date_format_mmdd_hhmm),
        )
    } catch (e: Exception) {
        ""
    }

    data class TrendWord(
        val title: String,
        val level: Int
    ) {
        /**
         * Any positive level marks a word hot: level 2 is hot, while level 0 is not.
         */
        val isHot: Boolean = level > 0

        override fun toString(): String {
            return "Link(title=$title, level=$level)"
        }
    }

    override fun toString(): String {
        return "TrendWord(list=$list, updatedTime=$updatedTime)"
    }
}
