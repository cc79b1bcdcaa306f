/*
 * Builds a ReadArticle stamped with the current time and upserts it through the repository's DAO
 * when setRead runs it as a batch task; a null serviceCode or url is stored as an empty string.
 */
package jp.co.weltalin.android.news.v2.repository

import java.util.concurrent.Callable

internal class ReadUpdateCallable(
    private val serviceCode: String?,
    private val url: String?,
    private val readId: String,
    private val repository: ReadHistoryRepositoryImpl
) : Callable<Void> {
    override fun call(): Void? {
        val readArticle = ReadArticle(
            readId = readId,
            createdMillis = System.currentTimeMillis(),
            serviceCode = serviceCode ?: "",
            url = url ?: ""
        )
        repository.dao.createOrUpdate(readArticle)
        return null
    }
}
