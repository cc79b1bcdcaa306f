/*
 * Applies reactions by updating CommentReactionCache at once, then returning the repository call
 * that sends them. On vote, author reactions go through the vote repository as a thumbs-up; all
 * others go through the reaction repository with the state name in lower case.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Completable
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache
import jp.co.weltalin.android.news.v2.repository.comment.CommentReactionRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.comment.CommentVoteRepositoryImpl

class CommentReactionServiceImpl(
    private val reactionRepository: CommentReactionRepository = CommentReactionRepositoryImpl(),
    private val voteRepository: CommentVoteRepository = CommentVoteRepositoryImpl()
) : CommentReactionService{

    /**
     * The cache entry is removed as soon as undo is called, before the returned Completable is
     * subscribed and whether or not it later succeeds.
     */
    override fun undo(reaction: CommentReaction): Completable {
        CommentReactionCache.removeReactionId(ContextUtils.getAppContext(),
            reaction.id
        )

        return reactionRepository.undo(
            reaction.contentId,
            reaction.id,
            reaction.state.name.lowercase()
        )
    }

    override fun vote(reaction: CommentReaction): Completable {
        CommentReactionCache.addReactionId(
            ContextUtils.getAppContext(),
            reaction.id,
            reaction.state.cacheStatus()
        )

        // For authors the state is ignored: the request always uses the fixed thumbsup type and
        // the commentator kind.
        return if(reaction.isAuthor){
            voteRepository.vote(
                "thumbsup",
                CommentVoteRequest(
                    reaction.contentId,
                    reaction.id,
                    "commentator"
                )
            )
        }else{
            // The type string is the enum name lowercased, for example INSIGHT becomes insight.
            reactionRepository.vote(
                reaction.contentId,
                reaction.id,
                reaction.state.name.lowercase()
            )
        }
    }

}
