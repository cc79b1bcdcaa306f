/*
 * Wraps a FeatureArticle as a feature-list row, filling the ArticleMeta title, id and service code
 * from the article through constructor defaults. Subclasses choose the layout: a plain text row,
 * or an image row carrying the article's landscape or portrait image.
 */
package jp.co.weltalin.android.news.v2.app.feature

import analytics.ArticlePosition
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.FeatureArticle

/**
 * 記事と共通のプロパティを持つリスト項目。
 *
 * @property item 紐づく記事。
 */
sealed class ArticleItem(
    private val item: FeatureArticle,
    override val title: String = item.title,
    private val articleId: String = item.id,
    override val serviceCode: String = item.serviceCode,
    private val position: ArticlePosition = item.pos,
    val publishedDate: String = item.publishedDate
) : FeatureListItem(), ArticleMeta {

    override val id: String get() = articleId

    /**
     * Equality and hash depend only on the wrapped article, so rows of different subclasses that
     * wrap the same article compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is ArticleItem &&
            item == other.item
    }

    override fun hashCode(): Int = item.hashCode()

    /** 画像が無い記事項目。 */
    class PlainArticleItem(item: FeatureArticle) : ArticleItem(item)

    /**
     * 画像がある記事項目。
     *
     * @property image 画像の情報。
     */
    sealed class ImageArticleItem(item: FeatureArticle, val image: ImageData) : ArticleItem(item) {

        /** 横長画像の記事項目。 */
        class LandscapeArticleItem(item: FeatureArticle) : ImageArticleItem(item, item.landscapeImage)

        /** 縦長画像の記事項目。 */
        class PortraitArticleItem(item: FeatureArticle) : ImageArticleItem(item, item.portraitImage)
    }
}
