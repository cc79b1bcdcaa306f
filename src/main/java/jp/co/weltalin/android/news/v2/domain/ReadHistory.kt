/*
 * Records and queries which articles have been read, leaving storage to a
 * ReadingHistoryRepository. Each setRead writes through the repository and then asks it to delete
 * old records against maxRecordCount, 500 by default, so the history stays bounded. readId builds
 * the stored key from a service, an article ID and an optional content ID. isRead strips a
 * trailing suffix with removeExtraText before it looks the ID up.
 */
package jp.co.weltalin.android.news.v2.domain

import java.util.Date
import jp.co.weltalin.android.news.v2.repository.ReadArticle
import jp.co.weltalin.android.news.v2.repository.ReadHistoryRepositoryImpl

class ReadHistory(
        private val maxRecordCount: Int = MAX_RECORD_COUNT,
        private val repository: ReadingHistoryRepository = ReadHistoryRepositoryImpl()
) {

    fun isRead(readId: String): Boolean = repository.isRead(Companion.removeExtraText(readId))

    fun setRead(topics: TopicsDetail) {
        val readId = Companion.readId("tpc", topics.id)
        val articleUrl = topics.detailLinkUrl
        setRead(readId, "tpc", articleUrl)
    }

    fun isReadThisWeek(readId: String, today: Date = Date()): Boolean = repository.isReadThisWeek(readId, today)

    fun setRead(readId: String, serviceCode: String?, url: String?) {
        repository.setRead(readId, serviceCode, url)
        repository.deleteOldRecord(maxRecordCount)
    }

    fun loadLatestInternals(count: Int): List<ReadArticle> = repository.loadLatestInternals(count)

    companion object {
        private const val MAX_RECORD_COUNT = 500

        /**
         * サービス・記事ID・コンテンツIDから既読IDを生成する
         */
        fun readId(service: String?, articleId: String, contentId: String? = null): String {
            // With no service and no content ID the bare article ID is the key, e.g. readId(null,
            // "42") is "42".
            if ((service.isNullOrEmpty()) && (contentId.isNullOrEmpty())) {
                return articleId
            }
            if ((service.isNullOrEmpty()) && (articleId.isEmpty()) && (contentId.isNullOrEmpty().not())) {
                return contentId ?: ""
            }
            // Otherwise any content ID is joined with "_", e.g. ("abc", "1", "9") gives "abc_1_9",
            // with abc replaced by ServiceCode.from(abc) when it is a news type.
            val contentIdStr = if (contentId.isNullOrEmpty().not()) "_${contentId}" else ""
            return if (!service.isNullOrEmpty()) {
                if (ServiceCode.isNewsType(service)) {
                    "${ServiceCode.from(service)}_${articleId}${contentIdStr}"
                } else {
                    "${service}_${articleId}${contentIdStr}"
                }
            } else {
                "${articleId}${contentIdStr}"
            }
        }

        /**
         * "byl" で始まる既読IDから末尾の "-roupeiro" を取り除く
         */
        fun removeExtraText(readId: String): String {
            // E.g. "byl7-roupeiro" becomes "byl7"; the $ anchor limits removal to the end of the
            // ID.
            return if (readId.startsWith("byl")) {
                readId.replace(Regex("-roupeiro$"), "")
            } else {
                readId
            }
        }
    }
}
