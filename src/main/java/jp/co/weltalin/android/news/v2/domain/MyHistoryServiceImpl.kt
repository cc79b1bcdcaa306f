/*
 * Builds the reading-history article list: it loads the latest history entries, keeps those
 * accessed at or after a given time, and fetches each entry's detail from the topics source or the
 * deep-link article source. The details are zipped back into one list and entries with an empty
 * title are dropped. deleteAll passes straight through to the history service.
 */
package jp.co.weltalin.android.news.v2.domain

import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.news.v2.domain.settings.FontSize
import jp.co.weltalin.android.news.v2.repository.DeepLinkRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.TopicsDetailRepository

/**
 * 閲覧履歴一覧取得クラス
 */
class MyHistoryServiceImpl constructor(
    private val historyService: ReadingHistoryService = ReadingHistoryServiceImpl(),
    private val topicsDetailRepository: TopicsDetailSource =
        TopicsDetailRepository(),
    private val deepLinkRepository: ArticleDetailRepository = DeepLinkRepositoryImpl()
) : MyHistoryRepository {

    override fun deleteAll() {
        historyService.deleteAll()
    }

    /**
     * If loadLatest does not answer within one second, the Single fails with a timeout. A failed
     * detail load becomes an empty detail instead, and the title filter below removes it.
     */
    override fun loadArticle(count: Int, fromTime: Long): io.reactivex.Single<List<MyHistoryArticle>> {
        return historyService.loadLatest(count)
            .timeout(1, TimeUnit.SECONDS)
            .flatMap<List<MyHistoryArticle>> { loaded ->
        val histories = loaded
            .filter { it.accessTime >= fromTime }
        // Zipping no sources emits nothing, so an empty history is returned directly
        if (histories.isEmpty()) {
            return@flatMap io.reactivex.Single.just(emptyList<MyHistoryArticle>())
        }
        val observableList = histories
            .map {
                // Entries with service code "tpc" are loaded as topics, and every other entry goes
                // through the deep-link source.
                if (it.serviceCode == "tpc") {
                    topicsDetailRepository.load(it.articleId, "history")
                        .onErrorReturn { emptyTopicsDetail }
                        .map {
                            MyHistoryArticle(it)
                        }
                        .toObservable()
                } else {
                    // An empty articleId falls back to contentId with an empty service code, e.g.
                    // articleId "" and contentId "c1" loads id "c1" with serviceCode "".
                    val (articleId, serviceCode) = if (it.articleId.isEmpty()) {
                        it.contentId to ""
                    } else {
                        it.articleId to it.serviceCode
                    }
                    deepLinkRepository.load(
                        serviceCode = serviceCode,
                        id = articleId,
                        source = "history",
                        isDomestic = null,
                        fontSize = FontSize.MEDIUM.id
                    ).onErrorReturn { emptyArticleDetail }
                        .map {
                            MyHistoryArticle(it)
                        }
                        .toObservable()
                }
            }
        // zip emits only after every detail source has emitted, and it keeps the results in
        // history order.
        io.reactivex.Observable.zip(observableList) {
                it.toList() as List<MyHistoryArticle>
            }
            .map {
                it.filter {
                    it.title.isNotEmpty()
                }
            }
            .singleOrError()
            }
    }
}
