/*
 * Loads the trend-word list over HTTP and turns the nullable Response fields into a TrendWordList
 * with non-null values.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import com.google.gson.annotations.JsonAdapter
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.TrendWordList
import jp.co.weltalin.android.news.v2.domain.TrendWordLoader
import retrofit2.http.GET

/**
 * @see TrendWordLoader
 */
class TrendWordRepositoryImpl(
    private val service: TrendWordService = createHttpService(TrendWordService::class.java, "YOUR_APP_ID")
) : TrendWordLoader {
    override fun load(): Single<TrendWordList> {
        return service.get()
            .map {
                // Null fields fall back at each level: a missing trendWords gives an empty list, a
                // null text becomes "", a null level becomes 0 and a null updatedTime becomes "".
                TrendWordList(
                    list = it.trendWords?.map { trendWord -> TrendWordList.TrendWord(trendWord.text.orEmpty(), trendWord.level ?: 0) } ?: emptyList(),
                    updatedTime = it.updatedTime.orEmpty()
                )
            }
    }

    data class Response(
        val trendWords: List<TrendWord>?,
        val updatedTime: String?
    ) {
        /**
         * The text field is read through EntityReferenceDeserializer instead of Gson's default
         * string handling.
         */
        data class TrendWord(
            @JsonAdapter(EntityReferenceDeserializer::class)
            val text: String? = "",
            val level: Int? = 0
        )
    }

    /**
     * トレンドワード取得 Service
     *
     */
    interface TrendWordService {
        @GET("v1/trendWord")
        fun get(): Single<Response>
    }
}
