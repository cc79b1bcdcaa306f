/*
 * Data source that supplies the short comment data for a content id as a Single.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Single

interface CommentShortRepository {
    fun load(contentId: String): Single<CommentShortData>
}
