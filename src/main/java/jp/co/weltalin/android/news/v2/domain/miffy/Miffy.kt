/*
 * Lists each experiment with its experiment ID, how a stored bucket ID maps to a bucket, the
 * fallback bucket, and the flavor flags excluded from it. MiffyServiceImpl reads these
 * per-constant members to decide which bucket a user gets.
 */
package jp.co.weltalin.android.news.v2.domain.miffy

import calvotro.BitFlags

enum class Miffy(val experimentId: String) {
    DETAIL_BANNER_AD("mfn_7433") {
        // When the current flavor flags multiplied by these flags is truthy, the service returns
        // Unassigned instead of the stored bucket.
        override val isExcludeFlavorFlags: BitFlags = BitFlags.SENIOR

        override fun createBucket(bucketId: String): MiffyBucket {
            return MiffyAdBucket.from(bucketId)
        }

        override fun defaultBucket(): MiffyBucket {
            return MiffyAdBucket.Unassigned
        }
    },
    COMMENT_SUGGESTED_ARTICLE("mfn_74739") {
        override val isExcludeFlavorFlags: BitFlags = BitFlags.EMPTY

        override fun createBucket(bucketId: String): MiffyBucket {
            return App08Bucket.from(bucketId)
        }

        override fun defaultBucket(): MiffyBucket {
            return App08Bucket.App08DefaultBucket
        }
    },
    COMMENT_TREND_MODULE("mfn_78903") {
        override val isExcludeFlavorFlags: BitFlags = BitFlags.EMPTY

        override fun createBucket(bucketId: String): MiffyBucket {
            return App09Bucket.from(bucketId)
        }

        override fun defaultBucket(): MiffyBucket {
            return App09Bucket.App09DefaultBucket
        }
    };

    abstract fun defaultBucket(): MiffyBucket
    abstract fun createBucket(bucketId: String): MiffyBucket
    abstract val isExcludeFlavorFlags: BitFlags


    companion object {
        /**
         * IDs come out in declaration order, one per constant.
         */
        fun getAllExperimentId(): List<String> {
            return entries.map { it.experimentId }
        }
    }
}
