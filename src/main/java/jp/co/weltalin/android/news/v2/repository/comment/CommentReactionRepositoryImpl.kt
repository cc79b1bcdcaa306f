/*
 * Sends and withdraws the user's reaction to one comment of an article through a Retrofit service.
 * Its two calls share one URL path, PUT to add and DELETE to remove. Each repository method passes
 * its three identifiers through unchanged and adds a fixed os query value. The default service is
 * built from the app context's cookie and user agent with a JSON content type when the instance is
 * created, so the app context must be ready by then.
 */
package jp.co.weltalin.android.news.v2.repository.comment

import app.context.ContextUtils
import io.reactivex.Completable
import jp.co.weltalin.android.news.libs.tools.Bcookie
import jp.co.weltalin.android.news.libs.tools.UserAgent
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.comment.CommentReactionRepository
import retrofit2.http.HTTP
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * If getUserAgent returns null, the !! throws NullPointerException while this default is
 * evaluated. A null cookie becomes an empty string instead.
 */
class CommentReactionRepositoryImpl(
    val service: ReactionService =
        createHttpService(
            ReactionService::class.java,
            bcookie = Bcookie.getBcookie(ContextUtils.getAppContext())
                ?: "",
            userAgent = UserAgent.getUserAgent(ContextUtils.getAppContext())!!, contentType = "application/json"
        )
) : CommentReactionRepository {

    /**
     * Both calls send this value as the os query parameter, e.g. ...?os=android.
     */
    private val os: String = "android"

    override fun vote(contentId: String, commentId: String, reactionType: String): Completable =
            service.vote(contentId, commentId, reactionType, os = os)

    override fun undo(contentId: String, commentId: String, reactionType: String): Completable =
        service.undo(contentId, commentId, reactionType, os = os)

    interface ReactionService {

        @PUT("v3/commentReaction/articles/{content_id}/comments/{comment_id}/reaction/{reaction_type}")
        fun vote(
            @Path("content_id") contentId: String,
            @Path("comment_id") commentId: String,
            @Path("reaction_type") reactionType: String,
            @Query("os") os: String
        ): Completable

        // This uses the same path template as vote, so an undo with the same three values
        // addresses the reaction that vote set.
        @HTTP(method = "DELETE", path = "v3/commentReaction/articles/{content_id}/comments/{comment_id}/reaction/{reaction_type}")
        fun undo(
            @Path("content_id") contentId: String,
            @Path("comment_id") commentId: String,
            @Path("reaction_type") reactionType: String,
            @Query("os") os: String
        ): Completable
    }
}
