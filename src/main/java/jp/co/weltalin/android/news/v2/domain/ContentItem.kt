/*
 * Sealed set of two content kinds, a newspaper by type and date and a weather URL, each with its
 * own short toString.
 */
package jp.co.weltalin.android.news.v2.domain

sealed class ContentItem {
    /** 新聞 */
    data class NewsPaperItem(val type: String, val date: String) : ContentItem() {
        override fun toString(): String {
            return "NewsPaper(type=$type, date=$date)"
        }
    }

    /** 天気 */
    data class WeatherItem(val url: String) : ContentItem() {
        /**
         * An empty url counts as no URL.
         */
        fun hasUrl(): Boolean {
            return url.isNotEmpty()
        }

        override fun toString(): String {
            return "Weather(url=$url)"
        }
    }
}
