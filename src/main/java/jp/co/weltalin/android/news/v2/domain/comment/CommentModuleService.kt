/*
 * Declares building the list of comment display modules for a content id.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Single

interface CommentModuleService {
    fun load(contentId: String, showComment: Boolean, isTopicsDetail: Boolean): Single<List<CommentModule>>
}
