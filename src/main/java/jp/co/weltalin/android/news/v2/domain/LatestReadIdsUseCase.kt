/*
 * Reduces the repository's latest read entries to their IDs, keeping the repository's order.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.LatestReadRepositoryImpl

/**
 * 最新の閲覧済み記事IDリストを返すUse Case
 */
class LatestReadIdsUseCase(
    private val repository: LatestReadRepository = LatestReadRepositoryImpl()
) {

    /**
     * count is passed through unchanged, so the repository decides how many IDs come back.
     */
    fun loadLatestReadId(count: Int): List<String> =
        repository.loadLatestRead(count).map { it.id }
}
