/*
 * Pairs a profile URL with its position and with the sec and slk of its CrossSearchUlt, copied
 * once at construction.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import analytics.IndexedItem

data class ProfileLink(
    val url: String,
    private val ult: CrossSearchUlt,
    override val pos: ArticlePosition
) : IndexedItem {

    override val sec: String = ult.sec
    override val slk: String = ult.slk

    override fun toString(): String = "ProfLink(url=$url, ult=$ult, pos=$pos)"
}
