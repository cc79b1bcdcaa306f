/*
 * Loads the entries for one disaster event and turns each into a DisasterDetail. The repository
 * awaits the suspend DisasterDetailApi call, walks from the response to its feed and entries, and
 * maps each entry. The caller's prefecture is attached to every result, because the response
 * carries no prefecture of its own.
 */
package jp.co.weltalin.android.news.v2.repository

import retrofit2.http.GET
import retrofit2.http.Query
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.DisasterDetail
import jp.co.weltalin.android.news.v2.domain.DisasterDetailSource
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class DisasterDetailRepositoryImpl(
    val service: DisasterDetailApi = createHttpService(DisasterDetailApi::class.java)
): DisasterDetailSource {
    override suspend fun load(id: Int, prefecture: String?): List<DisasterDetail> {
        // A missing feed or entries list gives an empty list, not an error. Exceptions thrown by
        // the suspend call are not caught here.
        return service.load(eventId = id).feed?.entries?.map {
            it.toDisasterDetail(prefecture)
        } ?: listOf()
    }

    data class DisasterDetailResponse(
        val feed: Feed?,
    ) {
        /**
         * Gson fills entries from the JSON key "entry".
         */
        data class Feed(
            @SerializedName("entry")
            val entries: List<Entry>?,
        )

        data class Entry(
            val id: Int?,
            val eventType: String?,
            val body: String?,
            val sns: Sns?,
        ) {
            /**
             * Map to a domain model[DisasterDetail] from DTO(Data transfer object).
             *
             * @param prefecture The string to be set to [DisasterDetail.prefecture]. Pass this
             * prefecture string in order to create [DisasterDetail] with a region name because
             * this DTO itself doesn't have a prefecture property.
             */
            fun toDisasterDetail(prefecture: String?): DisasterDetail {
                // Null fields fall back to defaults: an empty string for text fields and 0 for id.
                // Share is always built, so a missing sns gives two empty strings.
                return DisasterDetail(
                    prefecture = prefecture ?: "",
                    type = eventType ?: "",
                    id = id ?: 0,
                    text = body ?: "",
                    share = DisasterDetail.Share(
                        sns?.title ?: "",
                        sns?.url ?: "",
                    ),
                )
            }
        }

        /**
         * Gson reads title through EntityReferenceDeserializer rather than as a plain string.
         */
        data class Sns(
            @JsonAdapter(EntityReferenceDeserializer::class)
            val title: String?,
            val url: String?,
        )
    }

    interface DisasterDetailApi {
        /**
         * osId defaults to 2, so callers only need to supply eventId.
         */
        @GET("v2/disaster/detail")
        suspend fun load(
            @Query("os_id") osId: Int = 2,
            @Query("event_id") eventId: Int,
        ): DisasterDetailResponse
    }
}
