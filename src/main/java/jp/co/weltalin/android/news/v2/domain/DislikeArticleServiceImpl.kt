/*
 * Stores dislike records through the repository and keeps their number capped. save writes the
 * article first, then reads every record back and deletes the oldest ones beyond maxRecordCount.
 * fetch wraps the repository read as an RxJava Single, and isRegistered counts matching contentIds
 * on the IO dispatcher.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single
import jp.co.weltalin.android.news.v2.repository.DislikeArticleRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.rx2.rxSingle

class DislikeArticleServiceImpl(
    private val maxRecordCount: Int = DislikeArticleService.MAX_RECORD_COUNT,
    private val repository: DislikeArticleRepository = DislikeArticleRepositoryImpl()
) : DislikeArticleService {

    override suspend fun delete(article: DislikeArticle) {
        repository.delete(listOf(article))
    }

    override fun fetch(): Single<List<DislikeArticle>> = rxSingle { repository.fetch() }

    override suspend fun isRegistered(article: DislikeArticle): Flow<Boolean> = flow {
        emit(repository.count(article.contentId) > 0)
    }.flowOn(Dispatchers.IO)

    override suspend fun save(article: DislikeArticle) {
        repository.save(article)
        with(repository.select()) {
            // A count at or below the limit needs no trimming.
            if (maxRecordCount >= size) {
                return
            }
            // アクセス日時の新しい順に並べ、保存した記事を除外する
            val deleteList = this.sortedWith { l, r ->
                compareValues(r.accessTime, l.accessTime)
            }.filterNot { article.contentId == it.contentId }
            // Keeps the saved article plus the maxRecordCount - 1 newest others. For example, with
            // a limit of 3 and 5 stored records, 4 others remain after the filter; the 2 newest
            // are kept and 2 are deleted, leaving 3.
            repository.delete(deleteList.drop(maxRecordCount - 1))
        }
    }
}
