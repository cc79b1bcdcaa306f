package jp.co.weltalin.android.news.v2.domain.miffy

/**
 * A bucket of a [Miffy] experiment; an empty [bucketId] means the user has no bucket.
 */
interface MiffyBucket {
    val bucketId: String
}
