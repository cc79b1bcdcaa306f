/*
 * Wraps a CommentReaction to be undone with its position and the sec and slk of its
 * CrossSearchUlt; CrossSearchComment builds these with isUndo set true.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import analytics.IndexedItem
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

data class UndoReaction(
    val vote: CommentReaction,
    private val ult: CrossSearchUlt,
    override val pos: ArticlePosition
) : IndexedItem {

    override val sec: String = ult.sec
    override val slk: String = ult.slk

    override fun toString(): String = "Undo(vote=$vote, ult=$ult, pos=$pos)"
}
