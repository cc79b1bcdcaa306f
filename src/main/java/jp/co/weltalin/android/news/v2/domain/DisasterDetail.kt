/*
 * Models one disaster information item. It turns its type code into a localized label and a list
 * of trend keywords, and decides whether the item can be shared. title() and trendWords() branch
 * on the same type strings, and an unknown code gives an empty label and no type words. canShare()
 * relies on Share removing URLs from its title first.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.getStringById
import jp.co.weltalin.android.news.R
import kotlin.text.Regex

data class DisasterDetail(
    private val prefecture: String,
    val type: String,
    val id: Int,
    val text: String,
    val share: Share
) {
    fun canShare() = share.formattedTitle().isNotEmpty() && share.url.isNotEmpty()

    fun title(): String = when (type) {
        "emg1" -> getStringById(R.string.official_label_emg1)
        "emg2" -> getStringById(R.string.official_label_emg2)
        "volc" -> getStringById(R.string.official_label_volc)
        "hrrsk" -> getStringById(R.string.official_label_hrrsk)
        "jalt" -> getStringById(R.string.official_label_jalt)
        "evac" -> getStringById(R.string.official_label_evac)
        "flood" -> getStringById(R.string.official_label_flood)
        "rain" -> getStringById(R.string.official_label_rain)
        "warn" -> getStringById(R.string.official_label_warn)
        "dosha" -> getStringById(R.string.official_label_dosha)
        else -> ""
    }

    fun trendWords(): List<String> {
        // "hrrsk" reuses the same two rain trend strings as "rain", while "jalt" and any unknown
        // type give no type words.
        val typeWords: List<String> = when (type) {
            "emg1" -> listOf(
                getStringById(R.string.official_trend_emg1)
            )
            "emg2" -> listOf(
                getStringById(R.string.official_trend_emg2)
            )
            "volc" -> listOf(
                getStringById(R.string.official_trend_volc),
                getStringById(R.string.official_trend_volc_2)
            )
            "hrrsk" -> listOf(
                getStringById(R.string.official_trend_rain),
                getStringById(R.string.official_trend_rain_2)
            )
            "jalt" -> listOf()
            "evac" -> listOf(
                getStringById(R.string.official_trend_evac)
            )
            "flood" -> listOf(
                getStringById(R.string.official_trend_flood)
            )
            "rain" -> listOf(
                getStringById(R.string.official_trend_rain),
                getStringById(R.string.official_trend_rain_2)
            )
            "warn" -> listOf(
                getStringById(R.string.official_trend_warn)
            )
            "dosha" -> listOf(
                getStringById(R.string.official_trend_dosha)
            )
            else -> listOf()
        }
        // A non-empty prefecture always goes first, so type "flood" with prefecture "X" gives [X,
        // flood trend word]. An empty prefecture gives only the type words, which may be an empty
        // list.
        return if (prefecture.isNotEmpty()) listOf(prefecture) + typeWords else typeWords
    }

    /**
     * The raw title is private, so callers only read it through formattedTitle, which drops http
     * and https links before trimming.
     */
    data class Share(
        private val title: String,
        val url: String
    ) {
        /**
         * @return タイトルからURLを取り除き、前後の空白を除いた文字列
         */
        fun formattedTitle() =
            title
                .replace(Regex("(http://|https://)[\\w.\\-/:#?=&;%~+]+"), "")
                .trim()
    }
}
