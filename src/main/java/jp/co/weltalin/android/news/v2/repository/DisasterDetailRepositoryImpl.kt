package jp.co.weltalin.android.news.v2.repository

import b7.f
import b7.t_2
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.DisasterDetail
import jp.co.weltalin.android.news.v2.domain.DisasterDetailSource
import o2.b_2
import o2.c_2

class DisasterDetailRepositoryImpl(
    val service: DisasterDetailApi = createHttpService(DisasterDetailApi::class.java)
): DisasterDetailSource {
    /**
     * prefecture is not sent to the API; the same value is copied onto every returned entry.
     */
    override suspend fun load(id: Int, prefecture: String?): List<DisasterDetail> {
        // A missing feed or entry list yields an empty list rather than an error.
        return service.load(eventId = id).feed?.entries?.map {
            it.toDisasterDetail(prefecture)
        } ?: listOf()
    }

    data class DisasterDetailResponse(
        val feed: Feed?,
    ) {
        data class Feed(
            @c_2("entry")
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
                // Null fields become "" or 0, so an id of 0 cannot be told apart from a missing
                // one.
                return DisasterDetail(
                    prefecture = prefecture ?: "",
                    type = eventType ?: "",
                    id = id ?: 0,
                    body = body ?: "",
                    share = DisasterDetail.Share(
                        sns?.title ?: "",
                        sns?.url ?: "",
                    ),
                )
            }
        }

        data class Sns(
            @b_2(EntityReferenceDeserializer::class)
            val title: String?,
            val url: String?,
        )
    }

    interface DisasterDetailApi {
        /**
         * osId defaults to 2, the same value DeepLinkRepositoryImpl sends.
         */
        @f("v2/disaster/detail")
        suspend fun load(
            @t_2("os_id") osId: Int = 2,
            @t_2("event_id") eventId: Int,
        ): DisasterDetailResponse
    }
}
