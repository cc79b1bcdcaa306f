/*
 * Holds the article fields shared by the article list entries, copied one to one from a
 * VideoNewsArticle.
 */
package jp.co.weltalin.android.news.v2.app.video

import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.VideoNewsArticle

data class ArticleProperties(
    val id: String,
    val title: String,
    val cpName: String,
    val serviceCode: String,
    val url: String,
    val readId: String
) {
    constructor(data: VideoNewsArticle) : this(
        data.id,
        data.title,
        data.cpName,
        data.serviceCode,
        data.url,
        data.readId
    )

    /**
     * Recomputed on each access from a new ReadHistory, and not part of the data-class equality.
     */
    val isRead: Boolean get() = ReadHistory().isRead(readId)
}
