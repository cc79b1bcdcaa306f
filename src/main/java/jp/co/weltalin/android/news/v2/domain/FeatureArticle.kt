/*
 * Immutable value holding one feature article's identifiers, title, raw date, two images and
 * analytics position.
 */
package jp.co.weltalin.android.news.v2.domain

import analytics.ArticlePosition
import app.date.DateFormatUtils
import jp.co.weltalin.android.news.libs.base.data.ImageData

data class FeatureArticle(
    val id: String,
    val serviceCode: String,
    val title: String,
    val publishedDate: String,
    val portraitImage: ImageData,
    val landscapeImage: ImageData,
    val pos: ArticlePosition
) {

    companion object {
        /**
         * Reformats the raw date string through DateFormatUtils using the pattern M/d(E).
         */
        fun publishedDateFormat(rowDate: String): String {
            return DateFormatUtils.dateFormat(rowDate, "M/d(E)")
        }
    }
}
