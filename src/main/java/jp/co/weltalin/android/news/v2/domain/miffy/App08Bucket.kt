/*
 * Defines one experiment's fixed buckets as singletons and resolves a stored bucket ID string to
 * the matching one.
 */
package jp.co.weltalin.android.news.v2.domain.miffy

sealed class App08Bucket(override val bucketId: String) : MiffyBucket {

    companion object {
        private const val BUCKET_ID_CONTROL = "app08ct"
        private const val BUCKET_ID_TEST1 = "app08t1"
        private const val BUCKET_ID_TEST2 = "app08t2"

        /**
         * Unknown or empty IDs fall back to App08DefaultBucket, whose bucketId is empty, so lookup
         * never fails. For example, "app08t1" gives App08Test1Bucket.
         */
        fun from(bucketId: String): App08Bucket {
            return when (bucketId) {
                BUCKET_ID_CONTROL -> App08ControlBucket
                BUCKET_ID_TEST1 -> App08Test1Bucket
                BUCKET_ID_TEST2 -> App08Test2Bucket
                else -> App08DefaultBucket
            }
        }
    }

    object App08DefaultBucket : App08Bucket("")

    object App08ControlBucket : App08Bucket(BUCKET_ID_CONTROL)

    object App08Test1Bucket : App08Bucket(BUCKET_ID_TEST1)

    object App08Test2Bucket : App08Bucket(BUCKET_ID_TEST2)


}
