/*
 * Fetches the comment trend keywords over HTTP and turns them into a TrendState for the domain
 * loader. The flow calls the suspend service on the IO dispatcher and maps the response. A missing
 * list, or any missing or empty field, throws an exception. An empty list becomes NoneTrend, and
 * otherwise each item becomes a TrendKeyword inside AllTrends. Nothing is cached.
 */
package jp.co.weltalin.android.news.v2.repository.comment

import com.google.gson.annotations.JsonAdapter
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.comment.CommentTrendWordLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.http.GET
import news.state.TrendState

class CommentTrendWordRepositoryImpl(
    private val service: CommentTrendWordService = createHttpService(CommentTrendWordService::class.java)
) : CommentTrendWordLoader {
    /**
     * The flow is cold, so every collection sends a new request. Service and validation exceptions
     * reach the collector instead of being emitted.
     */
    override fun loadCommentTrendWord() = flow {
        val response = service.get()
        emit(response.toCommentTrendWord())
    }.flowOn(Dispatchers.IO)

    private fun Response.toCommentTrendWord(): TrendState = when {
        // A null list counts as a malformed response, while an empty list only means there are no
        // trends.
        keywords == null -> throw parseException
        keywords.isEmpty() -> TrendState.NoneTrend
        else -> TrendState.AllTrends(
            keywords.map {
                // One invalid item makes the whole mapping throw, so a partly valid list is never
                // emitted.
                TrendState.AllTrends.TrendKeyword(
                    rank = it.rank.validateNotNull(),
                    text = it.text.validateNotEmptyOrNull(),
                    categoryName = it.categoryName.validateNotEmptyOrNull(),
                    isHot = it.isHot.validateNotNull(),
                    url = it.url.validateNotEmptyOrNull()
                )
            }
        )
    }

    private fun Int?.validateNotNull(): Int = this ?: throw parseException
    private fun Boolean?.validateNotNull(): Boolean = this ?: throw parseException
    private fun String?.validateNotEmptyOrNull(): String {
        if (this == null || isEmpty()) throw parseException
        return this
    }

    /**
     * This is a getter, so each failure builds a new Exception with its own stack trace.
     */
    private val parseException get() = Exception("invalid response from commentTrendWord api")

    interface CommentTrendWordService {
        // The leading slash makes Retrofit resolve this path from the host root of the base URL.
        @GET("/v1/commentTrendWord")
        suspend fun get(): Response
    }

    data class Response(
        val keywords: List<TrendItem>?
    ) {
        data class TrendItem(
            val rank: Int?,
            @JsonAdapter(EntityReferenceDeserializer::class) val text: String?,
            val categoryName: String?,
            val isHot: Boolean?,
            val url: String?
        )
    }
}
