/*
 * List entry for an article without an image, holding only its shared properties.
 */
package jp.co.weltalin.android.news.v2.app.video

import jp.co.weltalin.android.news.v2.domain.VideoNewsArticle

data class ArticleNoImageItem(val properties: ArticleProperties) : ListItem() {
    constructor(data: VideoNewsArticle) : this(ArticleProperties(data))
}
