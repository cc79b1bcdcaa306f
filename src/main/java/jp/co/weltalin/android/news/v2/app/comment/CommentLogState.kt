/*
 * Lists the possible comment log states as singleton objects; because the class is sealed, a when
 * over it can cover every case without an else.
 */
package jp.co.weltalin.android.news.v2.app.comment

sealed class CommentLogState {
    object Idle : CommentLogState()
    object Loading : CommentLogState()
    object Success : CommentLogState()
    object Failure : CommentLogState()
    object Cancelled : CommentLogState()
    object Retry : CommentLogState()
    object Submitted : CommentLogState()
    object Draft : CommentLogState()
    object Closed : CommentLogState()
}
