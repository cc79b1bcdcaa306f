package jp.co.weltalin.android.news.v2.domain.miffy

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Source of the bucket ids that the A/B test service assigned, and of the test id.
 */
interface MiffyBucketProvider {
    fun getBucketId(miffy: Miffy): Single<String>
    fun getBucketIdFromPreference(miffy: Miffy): String
    fun getMiffyTestIdFromPreference(): String
    fun registerExperimentIds(): Completable
    fun registerExperimentIdsFromApplication(): Completable
}
