/*
 * Builds a reading-history record from either a joined article detail or a topics detail. Each
 * record is stamped with an access time that defaults to the current clock.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData

/**
 * When shouldSave is not passed, it is true only if ReadingReport.reportCategoryList contains the
 * category. Neither secondary constructor passes it, so both always derive it.
 */
data class ReadingHistory(
    val articleId: String,
    val contentId: String,
    val category: String,
    val serviceCode: String,
    val title: String,
    val accessTime: Long,
    val shouldSave: Boolean = ReadingReport.reportCategoryList.contains(category)
) {

    @JvmOverloads
    constructor(article: NewsJoinDetailData, accessTime: Long = System.currentTimeMillis()) : this(
        articleId = article.articleId!!,
        contentId = article.shannonContentId!!,
        category = article.topicCategory ?: "",
        serviceCode = article.serviceCode ?: "",
        title = article.title ?: "",
        accessTime = accessTime
    )

    /**
     * Topics records always have an empty content id and the fixed service code "tpc".
     */
    constructor(topics: TopicsDetail, accessTime: Long = System.currentTimeMillis()) : this(
        articleId = topics.id,
        contentId = "",
        category = topics.category,
        serviceCode = "tpc",
        title = topics.topicsTitle,
        accessTime = accessTime
    )
}
