package jp.co.weltalin.android.news.v2.domain.miffy

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The A/B test experiments of the app: the bucket of each [Miffy] and the ids sent with requests.
 */
interface MiffyExperiment {
    /** The stored bucket ids of all experiments joined with "-". */
    val adType: String

    fun getBucket(miffy: Miffy): MiffyBucket

    @Deprecated("getBucket への置き換え")
    fun getBucketLegacy(miffy: Miffy): Single<MiffyBucket>

    fun registerExperimentIds(): Completable

    @Deprecated("非推奨")
    fun registerExperimentIdsFromApplication(): Completable

    fun getTestId(): String
}

/**
 * The experiment service under the name that the screens use.
 */
typealias MiffyService = MiffyExperiment
