/*
 * Loads one recommended item as a TimelineNotification. An access token is turned into an HTTP
 * service, whose GET of v1/recommendContent is decoded into Response. load then maps every entry
 * to a notification, using empty strings for nulls, and keeps only the first.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.LocalNotificationRepository
import jp.co.weltalin.android.news.v2.domain.TimelineNotification
import jp.co.weltalin.android.news.v2.domain.CybeVio

/**
 * Both constructor parameters have defaults, so a caller can inject its own Single; the service is
 * built only once the token Single emits.
 */
class LocalNotificationTimelineRepositoryImpl(
    private val accessToken: Single<String> = CybeVio.accessToken(),
    // map: builds the service for each access token
    private val service: Single<RecommendContentService> = accessToken.map { token ->
        createHttpService(
            RecommendContentService::class.java,
            "YOUR_APP_ID",
            token,
            Bcookie.getBcookie(ContextUtils.getAppContext()).orEmpty()
        )
    }
) : LocalNotificationRepository {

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
        @retrofit2.http.GET("v1/recommendContent")
        fun get(): Single<Response>
    }

    // flatMap over the service, then map the response to its first notification
    override fun load(): Single<TimelineNotification> {
        // A null or empty contents list becomes an empty list, so first() throws
        // NoSuchElementException, which RxJava delivers as the Single's error.
        return service.flatMap { it ->
            it.get().map { response ->
                response.contents?.map {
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
