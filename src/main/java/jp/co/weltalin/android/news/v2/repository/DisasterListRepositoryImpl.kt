/*
 * Fetches the disaster event list over HTTP and turns its nullable JSON shape into domain
 * DisasterEvent objects. Retrofit builds the call from DisasterListService, sending os_id and jis
 * as query parameters, and Gson fills DisasterListResponse, whose nested Feed, entry, Link and
 * ShareData classes all allow null. load then follows feed to its entries and maps each one to a
 * DisasterEvent.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.DisasterListRepository
import jp.co.weltalin.android.news.v2.domain.DisasterEvent

class DisasterListRepositoryImpl(
    val service: DisasterListService = createHttpService(DisasterListService::class.java)
) : DisasterListRepository {

    // Missing fields fall back to empty values; a missing feed or entry list yields an empty result.
    override suspend fun load(osId: Int, jis: String): List<DisasterEvent> =
        service.load(osId, jis)
            .feed
            ?.disasterListEntries
            ?.map {
                // Nested objects are null-checked before their fields are read, so an entry with
                // no link gets linkUrl "" and linkType 0, and an entry with a null id gets id 0.
                DisasterEvent(
                    id = it.id ?: 0,
                    eventType = it.eventType ?: "",
                    title = it.title ?: "",
                    location = it.location ?: "",
                    linkUrl = it.link?.url ?: "",
                    linkType = it.link?.type ?: 0,
                    shareTitle = it.shareData?.title ?: "",
                    shareUrl = it.shareData?.url ?: "",
                    displayDate = it.displayDate ?: ""
                )
            }
            ?: emptyList()

    interface DisasterListService {
        @retrofit2.http.GET("v2/disaster/list")
        suspend fun load(
            @retrofit2.http.Query("os_id") osId: Int,
            @retrofit2.http.Query("jis") jis: String
        ): DisasterListResponse
    }

    data class DisasterListResponse(
        val feed: Feed?
    ) {
        /**
         * Gson reads this list from the JSON key entry, not from a key named after the property.
         */
        data class Feed(
            @com.google.gson.annotations.SerializedName("entry")
            val disasterListEntries: List<DisasterListEntry>?
        )

        /**
         * shareData is read from the JSON key sns, while the other fields match their JSON keys by
         * name.
         */
        data class DisasterListEntry(
            val id: Int?,
            val eventType: String?,
            val title: String?,
            val location: String?,
            val link: Link?,
            @com.google.gson.annotations.SerializedName("sns")
            val shareData: ShareData?,
            val displayDate: String?
        )

        data class Link(
            val url: String?,
            val type: Int?
        )

        data class ShareData(
            val title: String?,
            val url: String?
        )
    }
}
