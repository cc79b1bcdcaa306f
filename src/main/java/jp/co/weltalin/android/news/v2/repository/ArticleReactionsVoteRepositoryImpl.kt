/*
 * Sends and withdraws a reaction vote on content through an authenticated HTTP service. The
 * service is built inside a Single mapped from the access token, so nothing happens until the
 * Completable returned by vote or cancel is subscribed. On each subscription the token is
 * resolved, a VoteService carrying user agent, token and cookie is built, and then the request
 * runs.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Completable
import io.reactivex.Single
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.libs.tools.UserAgent
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.ArticleReactionVoter
import jp.co.weltalin.android.news.v2.domain.CybeVio
import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The default service reads the user agent and Bcookie from the application context, and a missing
 * Bcookie is sent as an empty string.
 */
class ArticleReactionsVoteRepositoryImpl(
    private val accessToken: Single<String> = CybeVio.accessToken(),
    private val service: Single<VoteService> = accessToken.map { token ->
        createHttpService(
            VoteService::class.java,
            userAgent = UserAgent.getUserAgent(ContextUtils.getAppContext())!!,
            accessToken = token,
            bcookie = Bcookie.getBcookie(ContextUtils.getAppContext()) ?: ""
        )
    }
) : ArticleReactionVoter {
    override fun vote(
        contentId: String,
        mediaId: String,
        reactionType: String,
        serviceId: String
    ): Completable {
        // If getting the token or building the service fails, the returned Completable ends with
        // that error and no request is made.
        return service.flatMapCompletable {
            it.vote(contentId = contentId, mediaId = mediaId, type = reactionType, serviceId = serviceId)
        }
    }

    override fun cancel(
        contentId: String,
        mediaId: String,
        reactionType: String,
        serviceId: String
    ): Completable {
        return service.flatMapCompletable {
            it.cancel(contentId = contentId, mediaId = mediaId, type = reactionType, serviceId = serviceId)
        }
    }

    // Both calls share one path and query set and differ only in HTTP method, with PUT to vote and
    // DELETE to cancel; os defaults to android, so callers never pass it.
    interface VoteService {
        @PUT("v1/articleReactions/vote")
        fun vote(
            @Query("contentId") contentId: String,
            @Query("os") os: String = "android",
            @Query("mediaId") mediaId: String,
            @Query("type") type: String,
            @Query("serviceId") serviceId: String
        ): Completable

        @DELETE("v1/articleReactions/vote")
        fun cancel(
            @Query("contentId") contentId: String,
            @Query("os") os: String = "android",
            @Query("mediaId") mediaId: String,
            @Query("type") type: String,
            @Query("serviceId") serviceId: String
        ): Completable
    }
}
