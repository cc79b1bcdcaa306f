/*
 * Declares the contract through which the comment list's rows report user actions to the hosting
 * screen. These actions cover refresh, taps on the header, timeline, suggestions, login, empty
 * state, blank area, comments and profiles, and reactions being added or removed.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import analytics.LogItem
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

interface CommentCallbacks {
    fun onListRefresh()
    fun onTimelineClick()
    fun onHeaderClick(ult: LogItem)
    fun onSuggestedClick()
    fun onReactionAdded(index: Int, data: CommentReaction)
    fun onEmptyClick()
    fun onLoginClick()
    fun onCommentClick(index: Int, data: CommentModule)
    fun onNoticeShown()
    /**
     * The default arguments apply only to callers using this interface, because Kotlin overrides
     * cannot declare their own defaults.
     */
    fun onProfileClick(
        index: Int,
        profileUrl: String,
        isAuthor: Boolean,
        userId: String = "",
        userName: String = "",
        commentatorType: CommentatorType = CommentatorType.UNKNOWN
    )
    fun onCommentActionClick(data: CommentModule, isButton: Boolean)
    fun onBlankClick()
    fun onReactionRemoved(index: Int, data: CommentReaction)
}
