/*
 * Resolves the user's experiment bucket by combining the repository's stored bucket IDs with each
 * experiment's flavor exclusion. It passes experiment-ID registration and test-ID lookup straight
 * through to the repository, which can be injected and defaults to MiffyBucketRepositoryImpl.
 */
package jp.co.weltalin.android.news.v2.domain.miffy

import feature.FeatureSwitch
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import jp.co.weltalin.android.news.v2.repository.MiffyBucketRepositoryImpl

class MiffyServiceImpl @JvmOverloads constructor(
    val repository: MiffyBucketProvider = MiffyBucketRepositoryImpl()
) : MiffyExperiment {

    override val adType: String
        get() {
            // Joins the non-empty stored IDs in enum order. For example, if only app08t1 and
            // app09ct are stored, the result is "app08t1-app09ct"; if none are stored, it is an
            // empty string.
            val bucketIds = Miffy.entries.map { miffy ->
                repository.getBucketIdFromPreference(miffy)
            }.filter { it.isNotEmpty() }

            return bucketIds.joinToString(separator = "-")
        }

    override fun getBucket(miffy: Miffy): MiffyBucket {
        // When the flag product is truthy, the stored ID is not consulted and the experiment's
        // default bucket is returned.
        return if ((FeatureSwitch.currentFlavorFlags * miffy.isExcludeFlavorFlags).toBoolean()) {
            miffy.defaultBucket()
        } else {
            miffy.createBucket(repository.getBucketIdFromPreference(miffy))
        }
    }

    @Deprecated("getBucket への置き換え")
    override fun getBucketLegacy(miffy: Miffy): Single<MiffyBucket> {
        val miffyBucketSingle = repository.getBucketId(miffy).map { bucketId ->
            if ((FeatureSwitch.currentFlavorFlags * miffy.isExcludeFlavorFlags).toBoolean()) {
                miffy.defaultBucket()
            } else {
                miffy.createBucket(bucketId)
            }
        }.onErrorReturnItem(miffy.defaultBucket())

        return miffyBucketSingle
    }

    override fun registerExperimentIds(): Completable {
        return repository.registerExperimentIds()
    }

    @Deprecated("非推奨")
    override fun registerExperimentIdsFromApplication(): Completable {
        return repository.registerExperimentIdsFromApplication()
    }

    override fun getTestId(): String {
        return repository.getMiffyTestIdFromPreference()
    }
}
