/*
 * Defines one experiment's four assigned buckets plus an empty-ID default as singletons, and
 * resolves a stored bucket ID string to the matching one.
 */
package jp.co.weltalin.android.news.v2.domain.miffy

sealed class App09Bucket(override val bucketId: String) : MiffyBucket {

    companion object {
        private const val BUCKET_ID_CONTROL = "app09ct"
        private const val BUCKET_ID_TEST1 = "app09t1"
        private const val BUCKET_ID_TEST2 = "app09t2"
        private const val BUCKET_ID_TEST3 = "app09t3"

        /**
         * Only exact matches count: "app09t3" yields App09Test3Bucket, while "APP09T3", "", or
         * another experiment's ID such as "app08t1" all fall back to App09DefaultBucket.
         */
        fun from(bucketId: String): App09Bucket {
            return when (bucketId) {
                BUCKET_ID_CONTROL -> App09ControlBucket
                BUCKET_ID_TEST1 -> App09Test1Bucket
                BUCKET_ID_TEST2 -> App09Test2Bucket
                BUCKET_ID_TEST3 -> App09Test3Bucket
                else -> App09DefaultBucket
            }
        }
    }

    object App09DefaultBucket : App09Bucket("")

    object App09ControlBucket : App09Bucket(BUCKET_ID_CONTROL)

    object App09Test1Bucket : App09Bucket(BUCKET_ID_TEST1)

    object App09Test2Bucket : App09Bucket(BUCKET_ID_TEST2)

    object App09Test3Bucket : App09Bucket(BUCKET_ID_TEST3)
}
