package jp.co.weltalin.android.news.v2.domain

import result.ApiResult

interface ElectionCommentRepository {
    /**
     * Returns an ApiResult wrapping the Boolean rather than a bare Boolean.
     */
    fun shouldShowElectionCommentWarning(contentId: String): ApiResult<Boolean>
}
