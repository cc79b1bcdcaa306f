/*
 * Keeps the bucket ID for each experiment ID and one test ID in a Preferences store, with bucket
 * keys built as the "miffy_bucket_" prefix plus the experiment ID. registerExperimentIds passes
 * every ID from Miffy.getAllExperimentId to e_2.f, and its listener then runs
 * processExperimentIds, updateBuckets and finally completes the Completable. getBucketId looks up
 * one bucket on subscription, while the FromPreference getters read back what updateBuckets saved,
 * or an empty string. registerExperimentIdsFromApplication registers the same IDs but saves
 * nothing.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Single
import jp.co.weltalin.android.mfn.e_2
import jp.co.weltalin.android.mfn.j_2
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.domain.miffy.Miffy
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyBucketProvider

class MiffyBucketRepositoryImpl(
    private val preferences: Preferences = Preferences(
        ContextUtils.getAppContext(),
        SettingKeys.miffyBucketList
    )
) : MiffyBucketProvider {
    companion object {
        /**
         * cleanupDuplicatedBucketIds treats every key with this prefix as a bucket entry, so other
         * keys in this store must not start with it.
         */
        private const val PREFIX_KEY_BUCKET = "miffy_bucket_"
        private const val KEY_TEST_ID = "miffy_test_id"
    }

    /**
     * 実験IDに対応するBucketIDを取得する
     *
     * @param miffy [Miffy]
     * @return [Single] BucketID
     */
    override fun getBucketId(miffy: Miffy): Single<String> {
        // A thrown exception reaches the subscriber through tryOnError, and a null lookup result
        // is emitted as an empty string.
        return Single.create { emitter ->
            runCatching {
                e_2.b(
                    ContextUtils.getAppContext(),
                    miffy.experimentId
                ).a()
            }.onSuccess { bucket ->
                emitter.onSuccess(bucket?.b().orEmpty())
            }.onFailure { e ->
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * 実験IDに対応するBucketIDを [Preferences] から取得する
     *
     * @param miffy [Miffy]
     * @return BucketID 存在しない場合空文字
     */
    override fun getBucketIdFromPreference(miffy: Miffy): String {
        return preferences.getString(makeBucketIdKey(miffy.experimentId), "")
    }

    override fun getMiffyTestIdFromPreference(): String {
        return preferences.getString(KEY_TEST_ID, "")
    }

    /**
     * 登録したいexperimentIdを追加し、更新する
     */
    override fun registerExperimentIds(): Completable {
        e_2.e("dj00aiZpPTcwQkVIazhKZ2hpTCZzPWNvbnN1bWVyc2VjcmV0Jng9YTE-")

        val experimentIds = Miffy.getAllExperimentId()
        // With no IDs, e_2 is not called; updateBuckets then deletes every stored bucket key and
        // saves an empty test ID.
        if (experimentIds.isEmpty()) {
            return Completable.fromAction { updateBuckets(emptyList(), emptyList()) }
        }

        e_2.a(true)

        // The Completable ends only when the listener from createSubscribeListener runs, so a
        // subscriber waits on that callback.
        return Completable.create { emitter ->
            e_2.f(
                ContextUtils.getAppContext(),
                experimentIds,
                createSubscribeListener(emitter)
            )
        }
    }

    override fun registerExperimentIdsFromApplication(): Completable {
        e_2.e("dj00aiZpPTcwQkVIazhKZ2hpTCZzPWNvbnN1bWVyc2VjcmV0Jng9YTE-")
        return Completable.create { emitter ->
            e_2.f(
                ContextUtils.getAppContext(),
                Miffy.getAllExperimentId()
            ) { experimentIds ->
                emitter.onComplete()
            }
        }
    }

    /**
     * Despite the name, it removes stale entries: for reported IDs ["a"], "miffy_bucket_a" stays
     * and "miffy_bucket_b" is removed.
     */
    private fun cleanupDuplicatedBucketIds(experimentIds: List<String>) {
        val keys = mutableSetOf<String>()
        experimentIds.forEach { experimentId ->
            keys.add(makeBucketIdKey(experimentId))
        }

        preferences.getAllKeys().forEach { key ->
            if (key.startsWith(PREFIX_KEY_BUCKET) && keys.contains(key).not()) {
                preferences.remove(key)
            }
        }
    }

    /**
     * 実験IDの登録完了時にBucketIDを保存し、emitterに結果を通知するリスナー
     */
    private fun createSubscribeListener(
        emitter: CompletableEmitter
    ) = j_2 { experimentIds ->
        try {
            // An exception from a lookup or a preference write becomes an error instead of
            // completion, and buckets written before it stay stored.
            val miffyBuckets = processExperimentIds(experimentIds)
            updateBuckets(experimentIds, miffyBuckets)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }

    /**
     * 実験IDに対応するBucketIDを取得する
     *
     * @param experimentIds
     */
    private fun processExperimentIds(experimentIds: List<String>): List<Pair<String, String>> {
        // Empty IDs are skipped, so for ["a", ""] only ("a", bucket) is written.
        return experimentIds.filter { it.isNotEmpty() }
            .map {
                val bucketId =
                    e_2.b(ContextUtils.getAppContext(), it).a()?.b().orEmpty()
                it to bucketId
            }
    }

    /**
     * 実験IDに対応するテストIDを [Preferences] に保存する
     *
     * @param experimentIds 実験IDの一覧 空の場合は空文字を保存する
     */
    private fun saveMtestIdToPreferences(experimentIds: List<String>) {
        val mtestId = if (experimentIds.isEmpty()) {
            ""
        } else {
            e_2.d(ContextUtils.getAppContext(), experimentIds)
        }
        preferences.putString(KEY_TEST_ID, mtestId)
    }

    private fun updateBuckets(experimentIds: List<String>, buckets: List<Pair<String, String>>) {
        buckets.forEach { (experimentId, bucketId) ->
            preferences.putString(makeBucketIdKey(experimentId), bucketId)
        }

        // Cleanup runs after the writes, and it keeps every key built from the reported IDs, so
        // the entries just saved are not deleted.
        cleanupDuplicatedBucketIds(experimentIds)
        saveMtestIdToPreferences(experimentIds)
    }

    private fun makeBucketIdKey(experimentId: String): String {
        return "$PREFIX_KEY_BUCKET$experimentId"
    }
}
