/*
 * Loads topic timelines for a category from two endpoints: a form POST that reports the user's
 * reading history and area, and a plain GET for the fixed timeline. The POST service is built from
 * the access-token Single and carries that token plus a cookie; the fixed service is created once
 * with an empty token. load zips the service with the token, picks the authenticated or
 * unauthenticated path, sends parameters read from TimelineSource, and records the category's
 * access time only after a successful conversion. Both paths share convert.
 */
package jp.co.weltalin.android.news.v2.repository.timeline

import android.os.Build
import app.context.ContextUtils
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.libs.tools.Version
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.CategoryTimelineRepository
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.CybeVio
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

class TimelineRepository(
    private val accessToken: Single<String> = CybeVio.accessToken(),
    private val service: Single<PostService> =
        accessToken.map {
            /**
             * When no cookie is stored, an empty string is sent in its place.
             */
            val bCookie = Bcookie.getBcookie(ContextUtils.getAppContext()) ?: ""
            createHttpService(PostService::class.java, CONSUMER, it, bCookie)
        },
    private val fixedService: FixedService =
        createHttpService(
            FixedService::class.java,
            CONSUMER,
            "",
            Bcookie.getBcookie(ContextUtils.getAppContext()) ?: ""
        ),
    private val parameter: TimelineSource = TimelineSourceImpl()
) : CategoryTimelineRepository {
    private fun convert(topicTimeline: TimelineDto): Pair<Timeline.Miffy, List<Timeline>> {
        // The feed's miffy is passed through unchanged as the first half of the pair, and the
        // entry order is kept.
        return topicTimeline.feed.miffy to topicTimeline.feed.entry.mapIndexed { index, item ->
            // 1始まりの位置を渡す
            Timeline.from(item, index + 1)
        }
    }

    override fun load(category: String): Single<Pair<Timeline.Miffy, List<Timeline>>> {
        return Single.zip(
            service,
            accessToken,
            BiFunction<PostService, String, Pair<PostService, String>> { postService, token -> Pair(postService, token) }
        )
            .flatMap { pair ->
                // トークンが空なら未認証のエンドポイントを使う
                val endPoint = when {
                    pair.second.isEmpty() -> "v1/topicTimeline"
                    else -> "v1/topicTimeline/auth"
                }
                // The stored access time is read before the request but updated only in
                // doOnSuccess. A failed request or conversion therefore leaves it unchanged, and
                // the next load sends the same time again.
                val accessTime = parameter.getAccessTime(category)
                // These JSON strings override the PostService defaults; os, versions, played
                // videos, pickup comments and banners keep the interface defaults.
                val readArticles = parameter.readArticlesJson()
                val readFollowUp = parameter.readFollowUpJson()
                val prefCode = parameter.prefectureCodeJson()
                pair.first.post(
                    url = endPoint,
                    category = category,
                    updatedTime = accessTime,
                    readArticles = readArticles,
                    readFollowUp = readFollowUp,
                    prefCode = prefCode,
                )
            }
            .map { convert(it) }
            .doOnSuccess { parameter.setAccessTime(category) }
    }

    override fun loadFixed(category: String): Single<Pair<Timeline.Miffy, List<Timeline>>> {
        // This path neither reads nor updates the access time and sends no read history, only the
        // category and the FixedService defaults.
        return fixedService.get(category).map { convert(it) }
    }

    interface PostService {
        @FormUrlEncoded
        @POST
        fun post(
            @Url url: String,
            @Field("category") category: String,
            @Field("os_id") osId: Int = 2,
            @Field("os_version") osVersion: String = Build.VERSION.RELEASE ?: "",
            @Field("app_version") appVersion: String = Version().getMajorMinorPatch() ?: "",
            @Field("updated_time") updatedTime: String,
            @Field("read_articles") readArticles: String = "{\"articles\":[]}",
            @Field("played_videos") playedVideos: String = "{\"ids\": []}",
            @Field("read_follow_up") readFollowUp: String = "'{\"ids\": []}",
            @Field("pref_code") prefCode: String = "{\"disasterJis\":\"00000\",\"prefJis\": \"00000\",\"pref2Jis\": \"00000\"}",
            @Field("pickup_comments") pickupComments: String = PICKUP_COMMENTS,
            @Field("banners") banners: String = FEATURED_APP_BANNER
        ): Single<TimelineDto>
    }

    interface FixedService {
        /**
         * The category defaults to null, and Retrofit omits a null query value from the request.
         */
        @GET("v1/topicTimeline/fixed")
        fun get(
            @Query("category") category: String? = null,
            @Query("os_id") osId: Int = 2,
            @Query("pickup_comments") pickupComments: String = PICKUP_COMMENTS,
            @Query("banners") banners: String = FEATURED_APP_BANNER
        ): Single<TimelineDto>
    }
}

/**
 * CONSUMER is passed to createHttpService for both services. The two constants below are sent by
 * both the POST form and the fixed GET query.
 */
private const val CONSUMER = "YOUR_APP_ID"
private const val PICKUP_COMMENTS = "user,author"
private const val FEATURED_APP_BANNER = "feature"
