package jp.co.weltalin.android.news.v2.domain

/**
 * ユーザリアクション投票
 */
interface ArticleReactionVoter {

    /**
     * 　ユーザリアクション投票
     */
    fun vote(
        contentId: String,
        mediaId: String,
        reactionType: String,
        serviceId: String
    ): io.reactivex.Completable

    /**
     * 　ユーザリアクション投票の取り消し
     */
    fun cancel(
        contentId: String,
        mediaId: String,
        reactionType: String,
        serviceId: String
    ): io.reactivex.Completable
}
