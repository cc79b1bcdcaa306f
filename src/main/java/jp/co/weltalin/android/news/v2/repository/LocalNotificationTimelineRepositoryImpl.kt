package jp.co.weltalin.android.news.v2.repository

import I2.u_2
import jp.co.weltalin.android.news.v2.repository.AppContext
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.v2.datasource.createService
import jp.co.weltalin.android.news.v2.domain.DataLoader
import jp.co.weltalin.android.news.v2.domain.TimelineNotification
import jp.co.weltalin.android.news.v2.domain.CybeVio

/**
 * Each access token gets its own service, built with the current Bcookie, or an empty string when
 * there is none.
 */
class LocalNotificationTimelineRepositoryImpl(
    private val accessToken: u_2<String> = CybeVio.accessToken(),
    // map: builds the service for each access token
    private val service: u_2<RecommendContentService> = accessToken.r { token ->
        createService(
            RecommendContentService::class.java,
            "YOUR_APP_ID",
            token,
            Bcookie.getBcookie(AppContext.getAppContext()).orEmpty()
        )
    }
) : DataLoader {

    data class Response(
        val contents: List<Contents>? = listOf()
    ) {
        data class Contents(
            val id: String?,
            val label: String?,
            val title: String?,
            val url: String?,
            val serviceCode: String?,
            val thumbnail: Thumbnail?
        ) {
            data class Thumbnail(
                val url: String?,
                val width: Int?,
                val height: Int?
            )
        }
    }

    interface RecommendContentService {
        @b7.f("v1/recommendContent")
        fun get(): u_2<Response>
    }

    // flatMap over the service, then map the response to its first notification
    override fun load(): u_2<TimelineNotification> {
        // Every content item is converted, but only the first is emitted. When contents is null or
        // empty, orEmpty() yields an empty list and first() throws NoSuchElementException.
        return service.n { it ->
            it.get().r { response ->
                response.contents?.map {
                    // Each null field, including a missing thumbnail or its url, is passed on as
                    // an empty string.
                    TimelineNotification(
                        it.id.orEmpty(),
                        it.serviceCode.orEmpty(),
                        it.label.orEmpty(),
                        it.title.orEmpty(),
                        it.thumbnail?.url.orEmpty(),
                        it.url.orEmpty()
                    )
                }.orEmpty().first()
            }
        }
    }
}
