/*
 * Contract for casting or withdrawing a reaction vote on content, with each call reporting
 * completion through an RxJava Completable.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * ユーザリアクション投票取消
 */
interface ReactionVoteRepository {
    fun vote(contentId:String, mediaId:String, reactionType:String, serviceId:String): io.reactivex.Completable

    /**
     * ユーザリアクション投票取消
     */
    fun cancel(contentId:String, mediaId:String, reactionType:String, serviceId:String): io.reactivex.Completable
}
