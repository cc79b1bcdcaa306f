package jp.co.weltalin.android.news.v2.domain.comment

/**
 * The comment vote request body, under the name that the vote callers use.
 */
typealias CommentVoteRequest = CommentVoteRequestBody
