/*
 * Carries what a click on an article row needs: id, service code, a fallback URL and the position.
 * It uses the same ARTICLE analytics section and link as the row itself.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import analytics.IndexedItem

data class ArticleClickData(
    @Suppress("StringLiteralDuplication")
    val id: String,
    val serviceCode: String,
    val fallBackUrl: String,
    override val pos: ArticlePosition
) : IndexedItem {

    private val ult = CrossSearchUlt.ARTICLE

    override val sec = ult.sec

    override val slk = ult.slk

    override fun toString(): String {
        return "ArticleClickData(id=$id, serviceCode=$serviceCode, fallBackUrl=$fallBackUrl, pos=$pos)"
    }
}
