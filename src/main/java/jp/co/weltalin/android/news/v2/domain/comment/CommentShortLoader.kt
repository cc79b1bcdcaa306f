/*
 * Loads the short comment data for one content id as an RxJava Single.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Single

interface CommentShortLoader {
    fun load(contentId: String): Single<CommentShortData>
}
