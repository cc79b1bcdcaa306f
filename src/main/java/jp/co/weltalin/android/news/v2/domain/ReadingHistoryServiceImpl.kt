/*
 * Saves read articles to a store capped at maxRecordCount entries and reads them back. add prunes
 * and saves inside the load's success callback, so nothing is written until the returned
 * Completable is subscribed.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.ReadingHistoryRepositoryImpl

/**
 * 閲覧履歴の保存・取得を行う service
 */
class ReadingHistoryServiceImpl(
        private val repository: ReadHistoryStore = ReadingHistoryRepositoryImpl(),
        private val maxRecordCount: Int = ReadingHistoryService.MAX_RECORD_COUNT

) : ReadingHistoryService {

    override fun add(data: ReadingHistory) =
            if (!data.shouldSave) {
                io.reactivex.Completable.complete()
            } else {
                repository.load().doOnSuccess { list ->
                    // 同じ記事で contentId が空のデータを削除
                    list.filter { it.articleId == data.articleId && it.contentId.isEmpty() }
                            .let {
                                if (it.isNotEmpty()) {
                                    repository.delete(it)
                                }
                            }

                    // The size check uses the list as loaded. For example, with a cap of 100 and
                    // 100 entries, none for this article: sorting newest first and dropping 99
                    // deletes the single oldest entry.
                    if (list.size >= maxRecordCount) {
                        val toBeDeleted = list
                                .sortedByDescending { it.accessTime }
                                .filter { it.articleId != data.articleId }
                                .drop(maxRecordCount - 1) // 1つは今度保存するので削除対象

                        repository.delete(toBeDeleted)
                    }

                    repository.setRead(data)
                }.ignoreElement()
            }

    override fun allCount() = repository.load().map(List<ReadingHistory>::size)

    /**
     * Sorts the whole history newest first before taking count entries.
     */
    override fun loadLatest(count: Int) =
            repository.load().map { it.sortedByDescending { it.accessTime }.take(count) }

    override fun deleteAll() = repository.deleteAll()
}
