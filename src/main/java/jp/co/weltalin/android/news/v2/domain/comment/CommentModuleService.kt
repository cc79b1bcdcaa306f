package jp.co.weltalin.android.news.v2.domain.comment

import I2.u_2

interface CommentModuleService {
    /**
     * Produces the comment rows for contentId.
     */
    fun load(contentId: String, showComment: Boolean, isTopicsDetail: Boolean): u_2<List<CommentModule>>
}
