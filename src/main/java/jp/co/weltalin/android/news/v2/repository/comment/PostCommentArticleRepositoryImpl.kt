/*
 * Loads, page by page, the articles a user has commented on and converts them into domain models.
 * load uses the service given to the constructor. loadLogined first waits for an access token and
 * builds a service for that call. Both pass the raw response to convert. convert pairs a
 * has-next-page flag, which is false when hasNext is absent, with the articles. It replaces each
 * missing field with an empty string, zero, false, an empty image or an empty list, so absent
 * values never make the mapping fail.
 */
package jp.co.weltalin.android.news.v2.repository.comment

import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.datasource.createHttpServiceAsync
import jp.co.weltalin.android.news.v2.domain.PostCommentArticleRepository
import jp.co.weltalin.android.news.v2.domain.PostCommentArticles
import jp.co.weltalin.android.news.v2.domain.PostCommentArticle
import jp.co.weltalin.android.news.v2.domain.CybeVio
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 投稿したコメントがある記事取得用のリポジトリ実装。
 */
class PostCommentArticleRepositoryImpl(
    private val service: CommentedArticleService =
        createHttpService(CommentedArticleService::class.java, appId = "YOUR_APP_ID")
) : PostCommentArticleRepository {
    /**
     * The os query defaults to "android", so callers pass only userId and page. Retrofit leaves
     * out a query whose value is null, but both callers here pass a non-null userId.
     */
    interface CommentedArticleService {
        /**
         * Without a leading slash, Retrofit resolves this path relative to the path of the base
         * URL, unlike the trend endpoint.
         */
        @GET("v2/commentedArticles")
        suspend fun get(
            @Query("os") type: String = "android",
            @Query("userId") userId: String?,
            @Query("page") page: Int,
        ): PostCommentArticleData
    }

    /**
     * Uses the injected service with no access token. For example, a response with hasNext and
     * articles both absent gives false paired with PostCommentArticles holding an empty list. A
     * comment with share absent gets empty shareTitle and shareUrl.
     */
    override suspend fun load(userId: String, page: Int): Pair<Boolean, PostCommentArticles> =
        service.get(userId = userId, page = page).let { response: PostCommentArticleData ->
            convert(response)
        }

    /**
     * Calls createHttpServiceAsync with the Deferred from CybeVio.accessTokenAsync() on each call
     * instead of reusing the constructor's service. It awaits that service, then sends the same
     * request and conversion as load. A failure in getting the token, building the service or the
     * request itself propagates to the caller.
     */
    override suspend fun loadLogined(userId: String, page: Int): Pair<Boolean, PostCommentArticles> =
        createHttpServiceAsync(
            CommentedArticleService::class.java,
            accessTokenDeferred = CybeVio.accessTokenAsync(),
        ).await().get(userId = userId, page = page).let { response: PostCommentArticleData ->
            convert(response)
        }

    // responseをdomain modelに変換。
    private fun convert(responseData: PostCommentArticleData): Pair<Boolean, PostCommentArticles> =
        (responseData.hasNext ?: false).let { hasNext ->
            hasNext to PostCommentArticles(
                articles = responseData.articles?.map { it ->
                    PostCommentArticle.Article(
                        contentId = it.contentId ?: "",
                        title = it.title ?: "",
                        cpName = it.cpName ?: "",
                        url = it.url ?: "",
                        thumbnail = it.thumbnail ?: ImageData.emptyImage(),
                        commentCount = it.commentCount ?: 0,
                        createdTime = it.createdTime ?: "",
                        comments = it.comments?.map { comment ->
                            PostCommentArticle.Comment(
                                id = comment.id ?: "",
                                type = comment.type ?: "",
                                userId = comment.userId ?: "",
                                text = comment.text ?: "",
                                iconUrl = comment.iconUrl ?: "",
                                profileUrl = comment.profileUrl ?: "",
                                name = comment.name ?: "",
                                createdTime = comment.createdTime ?: "",
                                replyCount = comment.replyCount ?: 0,
                                thumbsupCount = comment.thumbsupCount ?: 0,
                                empathyCount = comment.empathyCount ?: 0,
                                insightCount = comment.insightCount ?: 0,
                                negativeCount = comment.negativeCount ?: 0,
                                isMine = comment.isMine ?: false,
                                isVisible = comment.isVisible ?: false,
                                reportUrl = comment.reportUrl ?: "",
                                shareTitle = comment.share?.text ?: "",
                                shareUrl = comment.share?.url ?: "",
                                replies = (comment.replies?.map { reply ->
                                    PostCommentArticle.Reply(
                                        id = reply.id ?: "",
                                        type = reply.type ?: "",
                                        userId = reply.userId ?: "",
                                        text = reply.text ?: "",
                                        iconUrl = reply.iconUrl ?: "",
                                        profileUrl = reply.profileUrl ?: "",
                                        name = reply.name ?: "",
                                        createdTime = reply.createdTime ?: "",
                                        empathyCount = reply.empathyCount ?: 0,
                                        insightCount = reply.insightCount ?: 0,
                                        negativeCount = reply.negativeCount ?: 0,
                                        isMine = reply.isMine ?: false,
                                        isVisible = reply.isVisible ?: false,
                                        reportUrl = reply.reportUrl ?: ""
                                    )
                                } ?: listOf())
                            )
                        } ?: listOf()
                    )
                } ?: listOf()
            )
        }
}
