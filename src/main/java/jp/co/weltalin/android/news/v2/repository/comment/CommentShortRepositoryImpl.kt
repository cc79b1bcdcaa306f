/*
 * Fetches a short comment list for one content ID as an RxJava Single and maps the response DTO to
 * the domain CommentShortData; the Retrofit service is built with the app's user agent unless one
 * is injected.
 */
package jp.co.weltalin.android.news.v2.repository.comment

import io.reactivex.Single
import androidx.annotation.VisibleForTesting
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.tools.UserAgent
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.comment.CommentShortData
import jp.co.weltalin.android.news.v2.domain.comment.CommentShortRepository
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The default service is built during construction, so the app context is read at that point;
 * tests can pass their own service.
 */
class CommentShortRepositoryImpl(
    val service: CommentShortService = createHttpService(
        service = CommentShortService::class.java,
        userAgent = UserAgent.get(ContextUtils.getAppContext())
    )
) : CommentShortRepository {
    @VisibleForTesting
    interface CommentShortService {
        /**
         * load passes only contentId, so every request sends os=android.
         */
        @GET("v3/commentShortList")
        fun commentList(@Query("contentId") contentId: String, @Query("os") os: String = "android"): Single<CommentShortDataDto>
    }

    /**
     * Each emitted CommentShortDataDto is converted to CommentShortData, so callers never see the wire
     * type.
     */
    override fun load(contentId: String): Single<CommentShortData> =
        service.commentList(contentId).map {
            it.toCommentShortData()
        }
}
