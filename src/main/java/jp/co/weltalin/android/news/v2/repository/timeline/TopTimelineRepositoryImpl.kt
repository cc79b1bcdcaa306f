/*
 * Fetches top timeline pages from an HTTP API and maps each response into a domain TopTimeline.
 * load combines the authenticated service with the access token, picks the public or auth path
 * from whether the token is empty, and converts the result. loadFixed calls a fixed endpoint
 * through a service built with an empty token and no URL choice. Both methods share convert, which
 * maps each content entry to a TimelineContent variant by its type string and replaces missing
 * fields with empty strings, zeros, false or empty lists.
 */
package jp.co.weltalin.android.news.v2.repository.timeline

import app.context.ContextUtils
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.TopTimelineRepository
import jp.co.weltalin.android.news.v2.domain.TopTimeline
import jp.co.weltalin.android.news.v2.domain.CybeVio
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * トップタイムライン取得のリポジトリ
 */
class TopTimelineRepositoryImpl(
    private val accessToken: Single<String> = CybeVio.accessToken(),
    private val service: Single<AuthTimelineService> = accessToken.map { token ->
        createHttpService(
            AuthTimelineService::class.java, "YOUR_APP_ID",
            token, Bcookie.getBcookie(ContextUtils.getAppContext()) ?: ""
        )
    },
    private val fixedService: FixedTimelineService = createHttpService(
        FixedTimelineService::class.java, "YOUR_APP_ID",
        "", Bcookie.getBcookie(ContextUtils.getAppContext()) ?: ""
    )
) : TopTimelineRepository {
    // Type strings compared with each content entry's type in convert; an entry with detail whose
    // type matches none of them becomes a Divider.
    companion object {
        const val TYPE_ARTICLE = "article"
        const val TYPE_ARTICLE_WIDE = "articleWide"
        const val TYPE_AD = "ad"
        const val TYPE_BANNER = "banner"

        const val TYPE_USER_COMMENT_ARTICLE = "userCommentArticle"

        const val TYPE_COMMENTATOR_COMMENT_ARTICLE = "commentatorCommentArticle"

        const val TYPE_ORIGINAL_CONTENT_LIST = "originalContentList"
    }

    // The path is passed per call as a URL, so load can choose between the public and auth
    // endpoints at request time.
    interface AuthTimelineService {
        @GET
        fun get(
            @Url url: String,
            @Query("category") category: String,
            @Query("page") page: Int,
            @Query("commentator") commentator: Boolean = true
        ): Single<TopTimelineResponseData>
    }

    interface FixedTimelineService {
        @GET("v2/topicTimeline/fixed")
        fun get(
            @Query("category") category: String,
            @Query("page") page: Int,
            @Query("commentator") commentator: Boolean = true
        ): Single<TopTimelineResponseData>
    }

    override fun load(category: String, page: Int): Single<TopTimeline> {
        // Both Singles must succeed; if the service or the token fails, the returned Single fails
        // and no request is sent.
        val type = Singles.zip(service, accessToken)
        return type.flatMap {
            // An empty token selects the public path; any non-empty token selects the auth path.
            val segment = if (it.second.isEmpty()) {
                "v2/topicTimeline"
            } else {
                "v2/topicTimeline/auth"
            }
            it.first.get(segment, category, page)
        }.map {
            convert(it)
        }
    }

    override fun loadFixed(category: String, page: Int): Single<TopTimeline> {
        return fixedService.get(category, page).map {
            convert(it)
        }
    }

    // A null contents list yields an empty article list rather than an error.
    private fun convert(responseData: TopTimelineResponseData): TopTimeline {
        val articles = responseData.contents?.map {
            val detail = it.detail
            when {
                // Branch order matters: a non-ad entry without detail becomes a Divider, while an
                // ad without detail falls through to Placeholder. For example, "banner" with null
                // detail gives Divider, and "ad" with null detail gives Placeholder.
                it.type != TYPE_AD && detail == null -> TopTimeline.TimelineContent.Divider
                detail == null -> TopTimeline.TimelineContent.Placeholder
                else -> {
                    when (it.type) {
                        TYPE_COMMENTATOR_COMMENT_ARTICLE -> {
                            // Each comment field falls back to an empty string when the comment or
                            // that field is null.
                            TopTimeline.TimelineContent.CommentatorCommentArticle(
                                detail.toArticle(),
                                detail.comment?.text ?: "",
                                detail.comment?.profileImageUrl ?: "",
                                detail.comment?.name ?: "",
                                detail.comment?.commentatorTitle ?: "",
                                detail.comment?.commentatorType ?: ""
                            )
                        }
                        TYPE_USER_COMMENT_ARTICLE -> {
                            TopTimeline.TimelineContent.UserCommentArticle(
                                detail.toArticle(),
                                detail.comment?.text ?: "",
                                detail.comment?.profileImageUrl ?: "",
                                detail.comment?.name ?: "",
                            )
                        }
                        TYPE_ARTICLE -> {
                            TopTimeline.TimelineContent.ArticleNormal(
                                detail.toArticle()
                            )
                        }
                        TYPE_ARTICLE_WIDE -> {
                            TopTimeline.TimelineContent.ArticleWide(
                                detail.toArticle()
                            )
                        }
                        TYPE_ORIGINAL_CONTENT_LIST -> {
                            // A null articles list becomes an empty list, and each missing article
                            // field becomes an empty string.
                            TopTimeline.TimelineContent.OriginalContentList(
                                detail.articles?.map { a ->
                                    TopTimeline.TimelineContent.OriginalContentList.Article(
                                        a.contentId ?: "",
                                        a.contentIdType ?: "",
                                        a.title ?: "",
                                        a.cpName ?: "",
                                        a.url ?: "",
                                        a.publishedDate ?: "",
                                        a.imageUrl ?: ""
                                    )
                                } ?: listOf()
                            )
                        }
                        TYPE_BANNER -> {
                            // A missing thumbnail gives an empty URL and a size of 0 by 0.
                            TopTimeline.TimelineContent.Banner(
                                detail.bannerType ?: "",
                                detail.uri ?: "",
                                detail.thumbnail?.url ?: "",
                                detail.thumbnail?.width ?: 0,
                                detail.thumbnail?.height ?: 0
                            )
                        }
                        // An ad with detail is also a Placeholder, so ad detail is never copied
                        // into the timeline.
                        TYPE_AD -> TopTimeline.TimelineContent.Placeholder
                        else -> TopTimeline.TimelineContent.Divider
                    }
                }
            }
        }
        // Missing hasNext and isPersonalized default to false, and a missing log or test id gives
        // an empty id.
        return TopTimeline(
            responseData.hasNext ?: false,
            TopTimeline.Log(
                responseData.log?.mTestId ?: ""
            ),
            responseData.isPersonalized ?: false,
            articles ?: listOf()
        )
    }
}
