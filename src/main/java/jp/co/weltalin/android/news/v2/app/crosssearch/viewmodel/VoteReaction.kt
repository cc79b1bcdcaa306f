/*
 * Has the same shape as UndoReaction but is for casting a vote; CrossSearchComment builds these
 * from its template reaction with isUndo false.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import analytics.IndexedItem
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

data class VoteReaction(
    val vote: CommentReaction,
    private val ult: CrossSearchUlt,
    override val pos: ArticlePosition
) : IndexedItem {

    override val sec: String = ult.sec
    override val slk: String = ult.slk

    override fun toString(): String = "Vote(vote=$vote, ult=$ult, pos=$pos)"
}
