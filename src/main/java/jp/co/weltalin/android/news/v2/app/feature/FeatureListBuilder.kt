/*
 * Turns a loaded article list into the ordered rows of the feature list and keeps the last built
 * section lists between calls. buildItems fills them in one of two modes chosen by showOnlyText,
 * and collectItems joins them as headline, count header, landscape rows, text rows, then the
 * footer.
 */
package jp.co.weltalin.android.news.v2.app.feature

import app.notification.settings.showOnlyText
import jp.co.weltalin.android.news.v2.app.feature.ArticleItem.ImageArticleItem.LandscapeArticleItem
import jp.co.weltalin.android.news.v2.app.feature.ArticleItem.ImageArticleItem.PortraitArticleItem
import jp.co.weltalin.android.news.v2.app.feature.ArticleItem.PlainArticleItem
import jp.co.weltalin.android.news.v2.domain.FeatureArticle

class FeatureListBuilder {
    private var portraitHeadlineItems = listOf<PortraitArticleItem>()
    private var countItems = listOf<HeaderItem>()
    private var landscapeItems = listOf<LandscapeArticleItem>()
    private var textItems = listOf<PlainArticleItem>()

    private fun collectItems(): List<FeatureListItem> {
        return portraitHeadlineItems +
            countItems +
            landscapeItems +
            textItems +
            footerItems()
    }

    /**
     * A single footer is added only when a headline or text section is present.
     */
    private fun footerItems(): List<FooterItem> {
        return if (portraitHeadlineItems.isNotEmpty() || textItems.isNotEmpty()) {
            listOf(FooterItem)
        } else {
            emptyList()
        }
    }

    fun buildItems(
        totalCount: Int,
        articleList: List<FeatureArticle>
    ): List<FeatureListItem> {
        // With fewer than two articles the stored rows are returned unchanged, so a short response
        // on refresh keeps the previous list, and on the first call it yields an empty list.
        if (articleList.size < 2) {
            return collectItems()
        }

        // The chosen mode's lists are replaced. The other mode's lists are cleared so their
        // earlier contents are not joined in.
        if (showOnlyText()) {
            textItems = articleList.map { PlainArticleItem(it) }
            portraitHeadlineItems = emptyList()
            countItems = emptyList()
            landscapeItems = emptyList()
        } else {
            portraitHeadlineItems = listOf(PortraitArticleItem(articleList.first()))
            countItems = listOf(HeaderItem(totalCount))
            landscapeItems = articleList.drop(1).map { LandscapeArticleItem(it) }
            textItems = emptyList()
        }

        return collectItems()
    }
}
