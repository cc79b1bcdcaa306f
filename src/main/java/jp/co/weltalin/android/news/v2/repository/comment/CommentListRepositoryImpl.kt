/*
 * Fetches one page of comments for a content id. It uses a Retrofit client that is built from an
 * access token, and picks the logged-in or public endpoint based on login status. Each load call
 * invokes clientFactory. By default the factory maps the access-token Single to a client that
 * carries the bcookie and user agent. The request is then chained with flatMap, so it runs only
 * after that client is emitted.
 */
package jp.co.weltalin.android.news.v2.repository.comment

import io.reactivex.Single
import androidx.annotation.VisibleForTesting
import retrofit2.http.GET
import retrofit2.http.Query
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.libs.tools.UserAgent
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.LoginStatusProvider
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.comment.CommentListService
import jp.co.weltalin.android.news.v2.domain.comment.CommentSort

/**
 * Both parameters have defaults but can be injected, so tests can supply their own client source
 * and login status.
 */
class CommentListRepositoryImpl(
    val clientFactory: () -> Single<CommentListApi> = {
        CybeVio.accessToken().map { accessToken ->
            val bcookie = Bcookie.getBcookie(ContextUtils.getAppContext()) ?: ""
            createHttpService(
                service = CommentListApi::class.java,
                appId = "YOUR_APP_ID",
                accessToken = accessToken,
                bcookie = bcookie,
                userAgent = UserAgent.getUserAgent(ContextUtils.getAppContext())!!
            )
        }
    },
    val cybeVio: LoginStatusProvider = CybeVio
) : CommentListService {
    override fun load(
        contentId: String,
        number: Int,
        start: Int,
        sort: CommentSort
    ): Single<CommentListResponseData> {
        // The factory is invoked on every load, so each call composes its own client Single rather
        // than reusing one.
        val client = clientFactory()
        // SCORE uses the new score order, every other sort the newest order
        val sortStr =
            (if (sort == CommentSort.SCORE) CommentSort.NEW_SCORE else CommentSort.NEW_NEWEST).param
        return client.flatMap {
            // Login status is read inside flatMap, so it reflects the state when the client is
            // emitted, not when load was called.
            if (cybeVio.isLogin()) {
                it.commentList(
                    contentId = contentId,
                    sort = sortStr,
                    start = start.toString(),
                    results = number.toString()
                )
            } else {
                it.commentListPublic(
                    contentId = contentId,
                    sort = sortStr,
                    start = start.toString(),
                    results = number.toString()
                )
            }
        }
    }

    @VisibleForTesting
    interface CommentListApi {
        @GET("v3/commentList")
        fun commentList(
            @Query("contentId") contentId: String,
            @Query("os") os: String = "android",
            @Query("sort") sort: String,
            @Query("start") start: String,
            @Query("results") results: String,
        ): Single<CommentListResponseData>

        /**
         * Same query parameters as commentList, sent to the separate public path.
         */
        @GET("v3/commentList/public")
        fun commentListPublic(
            @Query("contentId") contentId: String,
            @Query("os") os: String = "android",
            @Query("sort") sort: String,
            @Query("start") start: String,
            @Query("results") results: String,
        ): Single<CommentListResponseData>
    }
}
