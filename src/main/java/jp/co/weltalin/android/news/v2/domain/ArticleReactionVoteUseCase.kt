/*
 * Forwards reaction votes and cancellations, argument for argument, to an ArticleReactionVoter and
 * returns its Completable. This exposes the voter through the ReactionVoteRepository contract. The
 * voter is ArticleReactionsVoteRepositoryImpl unless the caller passes another one to the
 * constructor.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.ArticleReactionsVoteRepositoryImpl

class ArticleReactionVoteUseCase(
    val repository: ArticleReactionVoter = ArticleReactionsVoteRepositoryImpl()
): ReactionVoteRepository{

    override fun vote(
        contentId: String,
        mediaId: String,
        reactionType: String,
        serviceId: String
    ): io.reactivex.Completable {
       return  repository.vote(contentId, mediaId, reactionType, serviceId)
    }

    override fun cancel(
        contentId: String,
        mediaId: String,
        reactionType: String,
        serviceId: String
    ): io.reactivex.Completable {
        // The arguments go in the same order as in vote, so a cancel call names the reaction
        // exactly as the matching vote did.
        return  repository.cancel(contentId, mediaId, reactionType, serviceId)
    }
}
