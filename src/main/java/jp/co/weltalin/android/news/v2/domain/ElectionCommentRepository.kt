/*
 * Reports through an RxJava Single whether a content ID needs an election comment warning.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface ElectionCommentRepository {
    fun shouldShowElectionCommentWarning(contentId: String): Single<Boolean>
}
