/*
 * Records a vote on comments with one PUT request. The caller's state becomes the last path
 * segment, and the request object is sent as the JSON body. The repository only passes both values
 * on. Its default service is built from the app context's cookie and user agent when the instance
 * is created.
 */
package jp.co.weltalin.android.news.v2.repository.comment

import app.context.ContextUtils
import io.reactivex.Completable
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.libs.tools.UserAgent
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.comment.CommentVoteRepository
import jp.co.weltalin.android.news.v2.domain.comment.CommentVoteRequest
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

class CommentVoteRepositoryImpl(
    val service: VoteService =
        createHttpService(
            service = VoteService::class.java,
            bcookie = Bcookie.getBcookie(ContextUtils.getAppContext())
                ?: "",
            userAgent = UserAgent.getUserAgent(ContextUtils.getAppContext())!!,
            contentType = "application/json"
        )
) : CommentVoteRepository {

    override fun vote(state: String, request: CommentVoteRequest): Completable =
        service.vote(state = state, body = request)

    interface VoteService {

        // Retrofit URL-encodes state and puts it into {state}, so the state string chooses which
        // endpoint is called.
        @PUT("v3/comments/{state}")
        fun vote(
            @Path("state") state: String,
            @Body body: CommentVoteRequest
        ): Completable
    }
}
