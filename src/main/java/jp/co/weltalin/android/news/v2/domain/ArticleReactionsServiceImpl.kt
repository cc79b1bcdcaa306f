/*
 * Serves article reactions from three sources: a remote source for reaction data, a local store
 * for per-article reaction types, and a timestamp history. Each flow-returning method wraps one
 * repository call in a cold flow on the injected dispatcher, so the call runs only when the flow
 * is collected. Saving also trims the local store to maxRecordCount records and records the access
 * time of each successful save.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.ArticleReactionHistoryStore
import jp.co.weltalin.android.news.v2.repository.ArticleReactionRepository as ArticleReactionsDbRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.ArticleReactionsRepositoryImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ArticleReactionsServiceImpl(
    private val dispatchers: CoroutineDispatcher = Dispatchers.IO,
    private val apiRepository: ArticleReactionsRepository = ArticleReactionsRepositoryImpl(),
    private val dbRepository: ArticleReactionDao = ArticleReactionsDbRepositoryImpl(),
    private val historyRepository: TimestampStore = ArticleReactionHistoryStore(),
    private val maxRecordCount: Int = 1000
) : ArticleReactionRepository {

    override suspend fun delete(articleReactions: List<ArticleReaction>): Flow<Boolean> = flow {
        emit(dbRepository.delete(articleReactions))
    }.flowOn(dispatchers)

    override fun get(contentId: String): Flow<ArticleReactions> = flow {
        emit(apiRepository.get(contentId))
    }.flowOn(dispatchers)

    override fun getReactionType(contentId: String): Flow<Int> = flow {
        emit(dbRepository.select(contentId))
    }.flowOn(dispatchers)

    /**
     * Unlike the flow methods, this reads the local store directly on the caller's thread, without
     * switching to the dispatcher.
     */
    override fun getType(contentId: String): Int = dbRepository.fetch(contentId)

    override suspend fun save(articleReaction: ArticleReaction): Flow<Boolean> = flow {
        val saveResult = dbRepository.save(articleReaction)
        val allData = dbRepository.selectAll()
        // Trimming runs after every save, whether or not it succeeded. With 1003 stored rows and
        // the default cap of 1000, the three rows with the oldest accessTime are deleted.
        if (allData.size > maxRecordCount) {
            // Newest first; everything past the newest maxRecordCount entries is removed
            allData
                .sortedWith { o1, o2 -> compareValues(o2.accessTime, o1.accessTime) }
                .drop(maxRecordCount)
                .let {
                    dbRepository.delete(it)
                }
        }
        if (saveResult) {
            historyRepository.save(articleReaction.accessTime)
        }
        emit(saveResult)
    }.flowOn(dispatchers)
}
