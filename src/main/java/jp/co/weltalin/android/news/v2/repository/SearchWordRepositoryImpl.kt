/*
 * Fetches search links for a content id through a suspending Retrofit call and maps each feed
 * entry to a SearchWord made of its keyword and url, keeping the feed's order.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.SearchWord
import jp.co.weltalin.android.news.v2.domain.SearchWordRepository
import retrofit2.http.GET
import retrofit2.http.Query

internal class SearchWordRepositoryImpl(
    private val service: SearchWordService = createHttpService(SearchWordService::class.java, "YOUR_APP_ID")
) : SearchWordRepository {

    override suspend fun load(id: String): List<SearchWord> {
        return service.get(id).feed.entry.map { SearchWord(it.keyword, it.url) }
    }

    /**
     * Every property has a default, so each class can be built with no arguments: an empty feed,
     * an empty entry list and blank strings, which gives load an empty result.
     */
    data class Response(val feed: Feed = Feed()) {
        data class Entry(
            val keyword: String = "",
            val url: String = ""
        )
        data class Feed(val entry: List<Entry> = emptyList())
    }
    
    internal interface SearchWordService {
        @GET("v1/searchLink")
        suspend fun get(@Query("contentId") id: String): Response
    }
}
