/*
 * Keeps the text and keyword items of one disaster detail and turns them into the flat list a
 * screen displays. setData fills the state and showAllItems turns on the keyword part, and both
 * return the rebuilt list.
 */
package jp.co.weltalin.android.news.v2.app.disaster

import jp.co.weltalin.android.news.v2.domain.DisasterDetail
import news.ui.ArticleKeywordItem

class DisasterDetailContent(
    private var isShowAdditionalView: Boolean = false,
    private var text: List<DisasterContent.TextContent> = emptyList(),
    private var keyword: List<ArticleKeywordItem> = emptyList()
) {
    // Keyword items are only included once the additional view is shown
    private fun buildItems(): List<Any> = text + (if (isShowAdditionalView) keyword else emptyList())

    fun isEmpty(): Boolean = buildItems().isEmpty()

    /**
     * The flag is never set back to false, so after this call every later setData result also
     * carries the keyword item.
     */
    fun showAllItems(): List<Any> {
        isShowAdditionalView = true
        return buildItems()
    }

    fun setData(data: DisasterDetail): List<Any> {
        text = listOf(DisasterContent.TextContent(data.text))
        val keywords = data.trendWords().map { ArticleKeywordItem.TrendWord(it) }
        if (keywords.isNotEmpty()) {
            // All trend words go into one ArticleKeywordItem, so a detail with three trend words
            // yields [TextContent] while hidden and [TextContent, ArticleKeywordItem] once shown.
            keyword = listOf(ArticleKeywordItem(keywords))
        }
        return buildItems()
    }
}
