/*
 * Keeps each part of the topic detail list in its own slot and joins them into one flat List<Any>
 * in a fixed order. Every mutator replaces one or more slots and returns the rebuilt list, so the
 * caller should use the return value. The list starts with a single loading marker, which
 * setWebViewData or clearLoadingItems removes. Setting comments or a header placeholder clears the
 * other one and also the footer marker.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordList
import jp.co.weltalin.android.news.v2.app.view.DetailCommentFooterSpaceItem
import jp.co.weltalin.android.news.v2.domain.TopicsDetail
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

/**
 * リストViewに配置する一覧のリスト.
 */
class TopicsDetailItemsHolder {
    /**
     * At most one topic; setTopicsIfEmpty fills this slot only once.
     */
    private var topicsData: List<NativeTopicsModuleData> = emptyList()
    private var webViewDataList: List<TopicsDetail.WebViewData> = emptyList()
    /**
     * Mutable so that vote updates can replace one element in place.
     */
    private var commentList: MutableList<CommentModule> = mutableListOf()
    private var headerItems: List<CommentModule.Placeholder> = emptyList()
    private var footerItems: List<StabilityMarker> = emptyList()
    private var loadingItems: List<StabilityMarker> = listOf(StabilityMarker())
    private var extraItems: List<Any> = emptyList()
    private var relatedItems: List<TrendWordList> = emptyList()
    private var singleCommentItems: List<DetailCommentFooterSpaceItem> = emptyList()

    /**
     * The order of the concatenation is the display order. For example, one topic plus two web
     * view entries after setWebViewData gives [topic, wv1, wv2, StabilityMarker].
     */
    private fun buildItems() = topicsData + webViewDataList + loadingItems + commentList + headerItems +
        footerItems + relatedItems + extraItems + singleCommentItems

    fun clearLoadingItems(): List<Any> {
        loadingItems = emptyList()
        return buildItems()
    }

    fun getItems(): List<Any> = buildItems()

    /**
     * This always gives a one-element list, even for a null module, so the footer space row still
     * appears.
     */
    fun setSingleComment(commentModule: CommentModule?): List<Any> {
        this.singleCommentItems = listOf(DetailCommentFooterSpaceItem(commentModule))
        return buildItems()
    }

    fun setExtraItems(data: List<Any>): List<Any> {
        this.extraItems = data
        return buildItems()
    }

    /**
     * AuthorCommentの投票状態を更新.
     */
    fun markAuthorCommentVoted(vote: CommentReaction): List<Any> {
        // A null index means no matching author comment; the list is rebuilt unchanged.
        val pointerForUpdate = CommentModule.indexOfAuthorComment(commentList, vote.id)
        pointerForUpdate?.let {
            // The matched comment is replaced with a copy that has voteStatus 1; the other
            // comments stay as they are.
            val modifiedModule = (commentList[it as Int] as CommentModule.AuthorComment).copy(voteStatus = 1)
            commentList[it as Int] = modifiedModule
        }
        return buildItems()
    }

    /**
     * コメント一覧の設定.
     */
    fun setComments(data: List<CommentModule>): List<Any> {
        // toMutableList copies the input, so later in-place vote updates do not change the
        // caller's list.
        this.commentList = data.toMutableList()
        headerItems = emptyList()
        footerItems = emptyList()
        return buildItems()
    }

    /**
     * ヘッダー要素の設定.
     */
    fun setHeaders(data: CommentModule.Placeholder): List<Any> {
        // A fresh empty list, so comment edits made before this are dropped.
        this.commentList = mutableListOf()
        headerItems = listOf(data)
        footerItems = emptyList()
        return buildItems()
    }

    /**
     * トピック要素の設定.
     * 重複での呼び出しのケアをする
     */
    fun setTopicsIfEmpty(topics: NativeTopicsModuleData): List<Any> {
        // A repeated call keeps the first topic and only rebuilds the list.
        if (topicsData.isNotEmpty()) {
            return buildItems()
        }
        topicsData = listOf(topics)
        return buildItems()
    }

    /**
     * 関連記事の設定.
     */
    fun setRelatedItems(data: List<TrendWordList>): List<Any> {
        relatedItems = data
        return buildItems()
    }

    /**
     * ユーザーのコメントの投票数を更新.
     */
    fun updateUserComment(vote: CommentReaction, isRollback: Boolean): List<Any> {
        // The same lookup as for author comments, but for user comments; copyWith gets the new
        // vote state and the rollback flag.
        val pointerForUpdate = CommentModule.indexOfUserComment(
            commentList,
            vote.id
        )
        pointerForUpdate?.let {
            val modifiedModule = (commentList[it as Int] as CommentModule.UserComment).copyWith(
                vote.state,
                isRollback
            )
            commentList[it] = modifiedModule
        }
        return buildItems()
    }

    /**
     * Marks loading as done and adds the footer marker; a later setComments or setHeaders removes
     * that marker.
     */
    fun setWebViewData(webViewDataList: List<TopicsDetail.WebViewData>): List<Any> {
        this.webViewDataList = webViewDataList
        loadingItems = emptyList()
        footerItems = listOf(StabilityMarker())
        return buildItems()
    }
}
